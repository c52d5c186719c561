/*
 * Holds a base URL and a Basic auth token built from the username and password. Each
 * getIssueManager call builds a new, already started IssueManagerImpl.
 */
package jira.api.impl;

import java.net.MalformedURLException;
import java.net.URL;

import jira.api.IssueManager;
import jira.api.Jira;

import org.apache.commons.codec.binary.Base64;

class JiraImpl implements Jira {

	private String url;
	private String token = null;

	public JiraImpl(String url, String username, String password) {
		this.url = url;
		String authStr = username + ":" + password;
		// Base64 of username:password, encoded with the platform default charset.
		token = new Base64().encodeAsString(authStr.getBytes());
	}

	@Override
	public String getVersion() {
		return null;
	}

	@Override
	public IssueManager getIssueManager() {

		try {
			return new IssueManagerImpl(new URL(url), token);
		} catch (MalformedURLException e) {
			throw new RuntimeException(e);
		}
	}

}
