// Stand-in for the cloud speech recogniser's error, written from its callers here.
package com.iflytek.cloud;

public class SpeechError extends Exception {

	SpeechError(int errorCode, String description) {
		super(errorCode + ": " + description);
	}
}
