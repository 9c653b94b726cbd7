// Stand-in for the cloud speech recogniser's result, written from its callers here.
package com.iflytek.cloud;

public class RecognizerResult {

	private final String resultString;

	RecognizerResult(String resultString) {
		this.resultString = resultString;
	}

	/** The result as JSON: {"ws":[{"cw":[{"w":"..."}]}, ...]}. */
	public String getResultString() {
		return resultString;
	}
}
