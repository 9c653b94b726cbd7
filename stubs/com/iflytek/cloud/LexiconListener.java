// Stand-in for the cloud speech recogniser's lexicon callback, written from its callers here.
package com.iflytek.cloud;

public interface LexiconListener {

	void onLexiconUpdated(String lexiconId, SpeechError error);
}
