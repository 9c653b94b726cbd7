// Stand-in for the xUtils request type, written from its callers here: only the method names are used.
package com.lidroid.xutils.http.client;

public class HttpRequest {

	public enum HttpMethod {
		POST
	}
}
