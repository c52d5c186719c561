/*
 * Result of IssueManagerImpl's run. HttpServiceTest expects data to hold the same body that run
 * writes to its stream.
 */
package jira.api.impl;

/**
 * Status code and body of one HTTP call.
 */
public class ServiceResponse {

	private int statusCode;
	private String data;

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "ServiceResponse [statusCode=" + statusCode + ", data=" + data + "]";
	}
}
