// Stand-in for the xUtils HTTP client's failure type, written from its callers here.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	public HttpException(String message, Throwable cause) {
		super(message, cause);
	}
}
