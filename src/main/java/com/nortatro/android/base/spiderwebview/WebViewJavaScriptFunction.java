/*
 * Callback with one method that receives a tag string.
 */
package com.nortatro.android.base.spiderwebview;

public interface WebViewJavaScriptFunction {

    void onJsFunctionCalled(String tag);

}
