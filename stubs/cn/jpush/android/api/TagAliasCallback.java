// Stand-in for the push service's alias callback, written from its callers here.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

	void gotResult(int code, String alias, Set<String> tags);
}
