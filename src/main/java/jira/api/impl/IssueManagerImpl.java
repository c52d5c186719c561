/*
 * Carries out issue operations as HTTP calls on the issue resource, using HttpService for
 * transport. The constructor splits the URL into host, port and scheme and starts the client at
 * once. Each method calls run, checks for one expected status (200 for reads, transitions and
 * search, 201 for create, 204 for updates and transitions), then parses the JSON with Gson. Any
 * failure, including the JiraException thrown for a wrong status, is passed to a new JiraException
 * by the catch.
 */
package jira.api.impl;

import com.google.gson.Gson;

import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jira.api.IssueManager;
import jira.api.model.Issue;
import jira.api.model.IssueStatus;
import jira.api.model.IssueTransition;
import jira.api.model.JiraException;
import jira.api.model.UpdateFields;

public class IssueManagerImpl extends HttpService implements IssueManager {

	public IssueManagerImpl(URL url, String token) {
		// URL.getPort gives -1 when the URL has no explicit port, and that value goes on to the
		// target host as it is.
		super(url.getHost(), url.getPort(), url.getProtocol(),token);
		start();
	}

	@Override
	public Issue get(String id) {
		try {
			// The id path becomes issue/<id> through the overridden run.
			ServiceResponse response = run(id, "GET", null, null);
			if (response.getStatusCode() != 200) {
				throw new JiraException(response.getData(), response.getStatusCode());
			}
			return new Gson().fromJson(response.getData(), Issue.class);
		} catch (Exception e) {
			throw new JiraException(e);
		}
	}

	@Override
	public Issue create(Issue issue) {
		try {
			// A null path leaves the resource at issue, so the new issue is POSTed to
			// /rest/api/2/issue.
			ServiceResponse response = run(null, "POST", null, issue);
			if(response.getStatusCode()!=201){
				throw new JiraException(response.getData(), response.getStatusCode());
			}
			return new Gson().fromJson(response.getData(),Issue.class);
		} catch (Exception e) {
			throw new JiraException(e);
		}
	}

	@Override
	public void update(String id, UpdateFields fields) {
		try {
			// Wraps the fields under an update key, so the body serializes as {"update": ...}.
			Map<String,UpdateFields> body = new HashMap<String,UpdateFields>();
			body.put("update", fields);
			ServiceResponse response = run(id, "PUT", null, body);
			if(response.getStatusCode()!=204){
				throw new JiraException(response.getData(), response.getStatusCode());
			}
		} catch (Exception e) {
			throw new JiraException(e);
		}

	}

	// Resolves the given path relative to the issue resource
	@Override
	protected ServiceResponse run(String path, String methodName,
			Map<String, String> headers, Object parameters) throws Exception {
		// A null or blank path gives just issue; otherwise id 10001 gives issue/10001, and
		// 10001/transitions gives issue/10001/transitions.
		String api = "issue";
		if(path!=null&&!path.trim().isEmpty()){
			api=api+"/"+path;
		}
		return super.run(api, methodName, headers, parameters);
	}

	@Override
	public void update(String id, IssueStatus toStatus) {
		try {
			
			 // Picks the first transition whose target status name is toStatus; if none matches, a
			 // JiraException with code 400 is raised before any POST.
			 List<IssueTransition> transitions = getTransitions(id);
			 IssueTransition tran = null;
			 for(IssueTransition transition:transitions){
				 if(transition.getTo().getName()==toStatus){
					 tran=transition;
					 break;
				 }
			 }
			 if(tran==null){
				 throw new JiraException("Bad request,can't move to "+toStatus,400);
			 }
			 Map<String,IssueTransition> body = new HashMap<String,IssueTransition>();
			 body.put("transition", tran);
			 // POSTs {"transition": ...} to issue/<id>/transitions; success here is 204.
			 ServiceResponse response = run(id+"/transitions", "POST", null, body);
			 if(response.getStatusCode()!=204){
				 throw new JiraException(response.getData(),response.getStatusCode());
			 }
		} catch (Exception e) {
			throw new JiraException(e);
		}
		
	}
	/**
	 * Does the same transition lookup and POST as the two-argument update.
	 */
	@Override
	public void update(String id, IssueStatus toStatus, boolean force) {
		try {
			
			 List<IssueTransition> transitions = getTransitions(id);
			 IssueTransition tran = null;
			 for(IssueTransition transition:transitions){
				 if(transition.getTo().getName()==toStatus){
					 tran=transition;
					 break;
				 }
			 }
			 if(tran==null){
				 throw new JiraException("Bad request,can't move to "+toStatus,400);
			 }
			 Map<String,IssueTransition> body = new HashMap<String,IssueTransition>();
			 body.put("transition", tran);
			 ServiceResponse response = run(id+"/transitions", "POST", null, body);
			 if(response.getStatusCode()!=204){
				 throw new JiraException(response.getData(),response.getStatusCode());
			 }
		} catch (Exception e) {
			throw new JiraException(e);
		}
		
	}
	
	@Override
	public List<IssueTransition> getTransitions(String id) {
		try {
			ServiceResponse response = run(id+"/transitions", "GET", null, null);
			if(response.getStatusCode()!=200){
				throw new JiraException(response.getData(),response.getStatusCode());
			}
			// The reply wraps the list in a transitions field; a reply without that field yields
			// null.
			return new Gson().fromJson(response.getData(),TransitionsResponse.class).transitions;
		} catch (Exception e) {
			throw new JiraException(e);
		}
	}

	/**
	 * Shape of the transitions reply; Gson fills the field by its name.
	 */
	private class TransitionsResponse{
		List<IssueTransition> transitions;
	}
	/**
	 * Shape of the search reply, read through the field named issues.
	 */
	private class IssuesResponse{
		List<Issue> issues;
	}
	public List<Issue> search(String jql){
		try {
			Map<String,Object> body = new HashMap<String,Object>();
			body.put("jql", jql);
			// Calls super.run to skip the issue prefix, so the request goes to /rest/api/2/search
			// with body {"jql": jql}.
			ServiceResponse response = super.run("search", "POST", null, body);
			if(response.getStatusCode()!=200){
				throw new JiraException(response.getData(),response.getStatusCode());
			}
			return new Gson().fromJson(response.getData(),IssuesResponse.class).issues;
		} catch (Exception e) {
			throw new JiraException(e);
		}
	}
	
}
