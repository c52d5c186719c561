/*
 * Static get returns the default platform, whose create opens a Jira connection.
 */
package jira.api;

import jira.api.impl.DefaultJiraPlatformImpl;

public abstract class JiraPlatform {
	
	public abstract Jira create(String url,String username,String password);
	
	public static final JiraPlatform get(){
		return new DefaultJiraPlatformImpl();
	}

}
