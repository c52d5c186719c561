/*
 * Sends JSON requests to a Jira REST API through Apache HttpClient and returns the status code and
 * body as a ServiceResponse. A subclass passes host, port, scheme and a Basic auth token to the
 * constructor, then calls start to build the client and target host. The run methods need a
 * client, so they fail until start has been called and again after stop. Both run overloads prefix
 * the path with REST_ENDPOINT, set the default headers, let caller headers replace them, and close
 * the response in a finally block. The first returns the body as a string and logs the call; the
 * second also copies the raw body into a caller-supplied stream.
 */
package jira.api.impl;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.SSLContext;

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
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.ssl.SSLContexts;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;

abstract class HttpService {

	protected HttpHost target;
	protected HttpClient httpClient;
	protected HttpClientContext localContext;
	protected Gson gson = new Gson();
	/**
	 * Base path of the REST API; every run call appends its path to it, so "search" becomes
	 * /rest/api/2/search.
	 */
	public static final String REST_ENDPOINT = "/rest/api/2/";

	protected String host;
	protected int port;
	protected String scheme;
	/**
	 * Headers set on every request before the caller's own; held per instance and filled in the
	 * constructor.
	 */
	private final Map<String, String> DEFAULT_HEADER = new HashMap<String, String>();
	/**
	 * Status codes that isOK accepts; only 200 is added, so 201 and 204 count as not OK there.
	 */
	private static final Set<Integer> OK_CODES = new HashSet<Integer>();
	static {
		OK_CODES.add(200);
		
	}
	/**
	 * The token follows "Basic " in the Authorization header unchanged, so it must already be the
	 * Base64 form of user:password.
	 */
	public HttpService(String host, int port, String scheme,String token) {
		super();
		this.host = host;
		this.port = port;
		this.scheme = scheme;
		DEFAULT_HEADER.clear();
		DEFAULT_HEADER.put("Authorization", "Basic " + token);
		DEFAULT_HEADER.put("Content-Type", "application/json");
	}

	private final Logger LOG = Logger.getLogger(getClass());

	/**
	 * Builds the client with the default SSL context and hostname verifier and fixes the target
	 * host; must be called before either run overload.
	 */
	protected void start() {
		SSLContext sslcontext = SSLContexts.createDefault();
		SSLConnectionSocketFactory sslsf = new SSLConnectionSocketFactory(
				sslcontext,
				SSLConnectionSocketFactory.getDefaultHostnameVerifier());

		httpClient = HttpClients.custom().setSSLSocketFactory(sslsf).build();

		target = new HttpHost(host, port, scheme);
	}
	
	

	/**
	 * Closes the client only if it is a CloseableHttpClient; a close failure is printed, not
	 * thrown, and both fields are nulled anyway, so later calls need start again.
	 */
	protected void stop() {
		if (httpClient != null && httpClient instanceof CloseableHttpClient) {
			try {
				((CloseableHttpClient) httpClient).close();
			} catch (IOException e) {

				e.printStackTrace();
			}
		}
		httpClient = null;
		target = null;
	}
	
	/**
	 * A null code counts as not OK instead of throwing on unboxing.
	 */
	protected boolean isOK(Integer code){
		if(code==null){
			return false;
		}
		return OK_CODES.contains(code);
	}

	/**
	 * Returns status and body without judging the status, so callers decide what counts as
	 * success. A String parameter is sent as it is, any other object is serialized with Gson, and
	 * null sends no body.
	 */
	protected ServiceResponse run(String path, String methodName,
			Map<String, String> headers, Object parameters) throws Exception {
		String data = null;
		if(parameters!=null){
			data = parameters instanceof String?(String)parameters:gson.toJson(parameters);
		}
		// Logs the request body as well, so whatever the parameters hold ends up in the log.
		LOG.info(methodName+" "+path+" "+data);
		HttpRequestBase request = null;
		HttpResponse response = null;
		String api = REST_ENDPOINT + path ;
		ServiceResponse result = new ServiceResponse();
		StringEntity entity = null;
		if (data!=null) {
			entity = new StringEntity(data, ContentType.APPLICATION_JSON);
		}
		// POST and PATCH match case-insensitively, while GET, PUT and DELETE match only in upper
		// case. GET and DELETE carry no body even when parameters are given.
		if ("POST".equalsIgnoreCase(methodName)) {
			HttpPost post = new HttpPost(api);
			if (entity !=null) {
				post.setEntity(entity);
			}
			request = post;
		} else if ("GET".equals(methodName)) {
			request = new HttpGet(api);
		} else if ("PUT".equals(methodName)) {
			HttpPut put = new HttpPut(api);
			if(entity!=null){
				put.setEntity(entity);
			}
			request = put;
		} else if ("DELETE".equals(methodName)) {
			request = new HttpDelete(api);
		}
		if ("PATCH".equalsIgnoreCase(methodName)) {
			HttpPatch patch = new HttpPatch(api);
			if (entity !=null) {
				patch.setEntity(entity);
			}
			request = patch;
		}
		// Default headers go first and caller headers second, so setHeader lets a caller replace
		// Authorization or Content-Type.
		for(String key:DEFAULT_HEADER.keySet()){
			request.setHeader(key, DEFAULT_HEADER.get(key));
		}
		if (headers != null) {
			for (String key : headers.keySet()) {
				request.setHeader(key, headers.get(key));
			}

		}

		try {
			response = httpClient.execute(target, request, localContext);
			String responseData = null;
			if (response.getEntity() != null) {
				// Reads the whole body into a string; a response with no entity leaves the data
				// null.
				responseData = EntityUtils.toString(response.getEntity());

			}
			result.setData(responseData);
			result.setStatusCode(response.getStatusLine().getStatusCode());
			// Makes sure the entity stream is fully read before the response is closed.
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
		LOG.info(methodName+" "+path+" "+result);
		return result;
	}

	/**
	 * Builds the request the same way as the other run, but streams the body into output and also
	 * returns it decoded. This overload does no logging, and PUT is sent without a body.
	 */
	protected ServiceResponse run(String path, String methodName,
			Map<String, String> headers, Object parameters,
			ByteArrayOutputStream output) throws Exception {
		HttpRequestBase request = null;
		HttpResponse response = null;
		String api = REST_ENDPOINT + path;
		ServiceResponse result = new ServiceResponse();
		if ("POST".equalsIgnoreCase(methodName)) {
			HttpPost post = new HttpPost(api);
			if (parameters!=null) {
				post.setEntity(new StringEntity(parameters instanceof String?(String)parameters:gson.toJson(parameters),ContentType.APPLICATION_JSON));
			}
			request = post;
		} else if ("GET".equals(methodName)) {
			request = new HttpGet(api);
		} else if ("PUT".equals(methodName)) {
			request = new HttpPut(api);
		} else if ("DELETE".equals(methodName)) {
			request = new HttpDelete(api);
		}
		if ("PATCH".equalsIgnoreCase(methodName)) {
			HttpPatch patch = new HttpPatch(api);
			if (parameters!=null) {
				patch.setEntity(new StringEntity(parameters instanceof String?(String)parameters:gson.toJson(parameters),ContentType.APPLICATION_JSON));
			}
			request = patch;
		}
		for(String key:DEFAULT_HEADER.keySet()){
			request.setHeader(key, DEFAULT_HEADER.get(key));
		}
		if (headers != null) {
			for (String key : headers.keySet()) {
				request.setHeader(key, headers.get(key));
			}

		}

		try {
			response = httpClient.execute(target, request, localContext);
			String responseData = null;
			if (response.getEntity() != null) {
				// Copies the raw response body into the caller's stream
				// Copies in 1 KB chunks until read returns -1.
				int length = -1;
				byte[] buffer = new byte[1024];
				InputStream in = response.getEntity().getContent();
				while ((length = in.read(buffer)) > -1) {
					output.write(buffer, 0, length);
				}
				// Closing a ByteArrayOutputStream has no effect; toString then decodes everything
				// in output as UTF-8, including bytes the caller wrote before this call.
				output.close();
				responseData = output.toString("UTF-8");
			}

			result.setData(responseData);
			result.setStatusCode(response.getStatusLine().getStatusCode());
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
