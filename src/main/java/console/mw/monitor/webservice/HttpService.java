/*
 * Abstract base that wraps an Apache HttpClient bound to one host, port and scheme. start must run
 * before run, because run uses the client and target that start creates. stop closes the client
 * and clears both fields, so run needs another start after it. run builds a request from a method
 * name, path, optional headers and body. It executes the request and returns the status code and
 * body text in a ServiceResponse.
 */
package console.mw.monitor.webservice;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPatch;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

/**
 * http service with apache http client
 */
public abstract class HttpService {

	protected HttpHost target;

	protected HttpClient httpClient;
	
	/**
	 * This stays null unless a subclass sets it, and run passes it to execute as it is.
	 */
	protected HttpClientContext localContext;

	/**
	 * Used by run to serialise any body that is not a String.
	 */
	protected Gson gson = new Gson();

	protected String host;
	protected int port;
	protected String scheme;

	public HttpService(String host, int port, String scheme) {
		this.host = host;
		this.port = port;
		this.scheme = scheme;
	}

	protected void start() {
		httpClient = HttpClients.createDefault();
		target = new HttpHost(this.host, this.port, this.scheme);
	}

	/**
	 * Both fields are cleared even when close throws, since that IOException is only printed.
	 */
	protected void stop() {
		if (httpClient != null) {
			if (httpClient instanceof CloseableHttpClient) {
				try {
					((CloseableHttpClient) httpClient).close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		httpClient = null;
		target = null;
	}

	/**
	 * Calls the given http method on the target host.
	 * 
	 * @param api
	 *            path of the request
	 * @param methodName
	 *            POST, GET, PUT, DELETE or PATCH
	 * @param headers
	 *            request headers, may be null
	 * @param parameters
	 *            request body, sent as is if a String, otherwise as json
	 * @return status code and response body
	 */
	public ServiceResponse run(String api, String methodName, Map<String, String> headers, Object parameters) throws Exception {
		HttpRequestBase request = null;
		HttpResponse response = null;
		ServiceResponse result = new ServiceResponse();

		StringEntity entity = null;
		// A String body is sent unchanged and anything else as JSON. Either way it is labelled
		// form-urlencoded. For example, "payload=..." goes out exactly as given.
		if (parameters != null) {
			entity = new StringEntity(parameters instanceof String ? (String) parameters : gson.toJson(parameters),
					ContentType.APPLICATION_FORM_URLENCODED);
		}
		// POST and PATCH are matched case-insensitively, but GET, PUT and DELETE only in upper
		// case. GET and DELETE never carry the body.
		if ("POST".equalsIgnoreCase(methodName)) {
			HttpPost post = new HttpPost(api);
			if (entity != null) {
				post.setEntity(entity);
			}
			request = post;
		} else if ("GET".equals(methodName)) {
			request = new HttpGet(api);
		} else if ("PUT".equals(methodName)) {
			HttpPut put = new HttpPut(api);
			if (entity != null) {
				put.setEntity(entity);
			}
			request = put;
		} else if ("DELETE".equals(methodName)) {
			request = new HttpDelete(api);
		}
		// This sits outside the else-if chain. No earlier branch matches PATCH, so only this one
		// sets the request for it.
		if ("PATCH".equalsIgnoreCase(methodName)) {
			HttpPatch patch = new HttpPatch(api);
			if (entity != null) {
				patch.setEntity(entity);
			}
			request = patch;
		} 
		// Specify the headers
		if (headers != null) {
			// setHeader replaces any header of the same name already on the request.
			for (String key : headers.keySet()) {
				request.setHeader(key, headers.get(key));
			}
		}
		try {
			// run method
			response = httpClient.execute(target, request, localContext);

			// get response string
			String responseData = null;
			// A response without an entity leaves the data null.
			if (response.getEntity() != null) {
				responseData = EntityUtils.toString(response.getEntity());
			}
			result.setData(responseData);
			result.setStatusCode(response.getStatusLine().getStatusCode());
			// consume releases the entity after it has been read. The finally block then closes
			// the response even when reading throws, and close errors are only printed.
			EntityUtils.consume(response.getEntity());
		} finally {
			try {
				if (response instanceof CloseableHttpResponse) {
					((CloseableHttpResponse) response).close();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		return result;
	}
}
