/*
 * Default platform: create builds a JiraImpl from the URL, username and password as given.
 */
package jira.api.impl;

import jira.api.Jira;
import jira.api.JiraPlatform;

public class DefaultJiraPlatformImpl extends JiraPlatform {

	@Override
	public Jira create(String url, String username, String password) {
		return new JiraImpl(url, username, password);
	}

	

}
