// Stand-in for the cloud speech recogniser's init callback, written from its callers here.
package com.iflytek.cloud;

public interface InitListener {

	void onInit(int code);
}
