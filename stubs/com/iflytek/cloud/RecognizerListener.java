// Stand-in for the cloud speech recogniser's listener, written from its callers here.
package com.iflytek.cloud;

import android.os.Bundle;

public interface RecognizerListener {

	void onResult(RecognizerResult results, boolean isLast);

	void onError(SpeechError error);

	void onBeginOfSpeech();

	void onVolumeChanged(int volume, byte[] data);

	void onEndOfSpeech();

	void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
