// Stand-in for the xUtils response holder, written from its callers here.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

	/** The response body. */
	public T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
