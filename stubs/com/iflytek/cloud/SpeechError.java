// Stand-in for the cloud speech recogniser's error, written from its callers here.
package com.iflytek.cloud;

public class SpeechError extends Exception {

	private final int errorCode;

	SpeechError(int errorCode, String description) {
		super(description);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorDescription() {
		return getMessage();
	}
}
