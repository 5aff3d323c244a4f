/*
 * Stores the URL, user name and password given to the constructor and returns them through
 * getters; nothing here opens a connection or checks the values.
 */
package com.elbedor.contentnode.activiti.session;

public class RestClientManagerImpl implements RestClientManager {
	private final String url;
	private final String username;
	private final String password;

	public RestClientManagerImpl(String url, String username, String password) {
		this.url = url;
		this.username = username;
		this.password = password;
	}

	public String getUrl() {
		return url;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}
}
