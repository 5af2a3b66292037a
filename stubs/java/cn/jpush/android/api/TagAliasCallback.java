/*
 * Stand-in for JPush's alias/tag answer (the push SDK is served by no registry; see JPushInterface).
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
