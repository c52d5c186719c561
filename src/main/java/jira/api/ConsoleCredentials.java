/*
 * Supplies an email and password pair for console use.
 */
package jira.api;

public interface ConsoleCredentials {

	public String getEmail();
	public String getPassword();
}
