/*
 * Calls IssueManagerImpl.run directly, building the manager from the JiraStandIn URL and the
 * Base64 of user:password that Basic auth expects. The body must both land in the stream and come
 * back as the response data.
 */
package jira.api.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.net.URL;

import org.apache.commons.codec.binary.Base64;
import org.junit.Test;

import standin.JiraStandIn;

/**
 * The overload of run that writes the response body into a stream.
 */
public class HttpServiceTest {

	@Test
	public void runWritesTheBodyToTheStreamAndReturnsIt() throws Exception {
		JiraStandIn jira = new JiraStandIn(0, "release", "secret");
		try {
			IssueManagerImpl manager = new IssueManagerImpl(new URL("http://localhost:" + jira.getPort()),
					Base64.encodeBase64String("release:secret".getBytes()));
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			// A 200 shows run places the relative path "issue/WF-3" under JiraStandIn's
			// /rest/api/2/ context.
			ServiceResponse response = manager.run("issue/WF-3", "GET", null, null, output);
			assertEquals(200, response.getStatusCode());
			assertEquals(output.toString("UTF-8"), response.getData());
			assertTrue(response.getData(), response.getData().contains("Close idle connections"));
		} finally {
			jira.stop();
		}
	}
}
