/*
 * Connects a web page and the app as a chrome client. A JavascriptInterface object, exposed to the
 * page as "bridge", takes calls and answers from the page, while loadJs runs script in the page to
 * send invocations and replies back. Handlers registered with bindMethod wait in methods until the
 * page calls them by name. invoke stores its callback in callbacks under a generated id until the
 * page answers with that id. The client also moves the progress bar, sets the title and passes
 * file-chooser requests to the ImageListener.
 */
package com.calbedor.mall.android.entity;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.HashMap;
import java.util.Map;

/**
 * The web view's chrome client with the page bridge.
 * <p>
 * Page to app: the page calls {@code window.bridge.call(name, argsJson, callbackId)}; the method bound
 * under that name runs on the UI thread with the parsed arguments, and its answer comes back as
 * {@code onBridgeCallback(callbackId, result)}. A call of "onBridgeReady" first runs the method given
 * to {@link #onJsBridgeReady}.
 * <p>
 * App to page: {@link #invoke} runs {@code onBridgeInvoke(name, data, callbackId)} in the page; the page
 * answers with {@code window.bridge.callback(callbackId, resultJson)}.
 * <p>
 * It also drives the loading bar and the title, and hands file-chooser requests to the ImageListener.
 */
public class MyWebviewClient extends WebChromeClient {
    public static final String BRIDGE = "bridge";

    public interface BatchBindMethod {
        void bind(WebView view, MyWebviewClient client);
    }

    public interface Method {
        void execute(Object args, Callback callback);
    }

    public interface Callback {
        void execute(Object res);
    }

    private final Activity activity;
    private final WebView webView;
    private final ProgressBar progressBar;
    private final boolean isTrade;
    private final TextView title;
    private final String url;
    private final ImageListener imageListener;
    private final Map<String, Method> methods = new HashMap<>();
    private final Map<String, Callback> callbacks = new HashMap<>();
    private Method readyMethod;
    /**
     * The counter goes up before it is used, so the first outgoing id is "native_1" and the third
     * is "native_3".
     */
    private int nextId;

    public MyWebviewClient(Activity activity, WebView webView, BatchBindMethod batchBindMethod, ProgressBar progressBar,
                           boolean isTrade, TextView title, String url, ImageListener imageListener) {
        this.activity = activity;
        this.webView = webView;
        this.progressBar = progressBar;
        this.isTrade = isTrade;
        this.title = title;
        this.url = url;
        this.imageListener = imageListener;
        webView.addJavascriptInterface(new JsBridge(), BRIDGE);
        // batchBindMethod is optional; when it is given, it may call bindMethod or onJsBridgeReady
        // on this client during construction.
        if (batchBindMethod != null) {
            batchBindMethod.bind(webView, this);
        }
    }

    public void bindMethod(String name, Method method) {
        // Binding a second method under the same name replaces the first, because methods is a map
        // keyed by name.
        methods.put(name, method);
    }

    public void onJsBridgeReady(Method method) {
        readyMethod = method;
    }

    /** Calls the page's handler of name with data; callback gets the page's answer. */
    public void invoke(final String name, final JSONObject data, Callback callback) {
        final String id = "native_" + (++nextId);
        // Without a callback the page still receives an id, but its answer is dropped because
        // nothing is stored under that id.
        if (callback != null) {
            callbacks.put(id, callback);
        }
        // The name and id become quoted JavaScript strings, and data goes through toJs, so null
        // data reaches the page as null.
        loadJs("onBridgeInvoke(" + JSONObject.quote(name) + "," + toJs(data) + "," + JSONObject.quote(id) + ")");
    }

    /** The object the page reaches as window.bridge. */
    public class JsBridge {
        @JavascriptInterface
        public void call(final String name, final String argsJson, final String callbackId) {
            // JavascriptInterface methods are called off the UI thread, so the work is posted
            // there before any handler runs.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Callback answer = new Callback() {
                        @Override
                        public void execute(Object res) {
                            // A null or empty callbackId means the page wants no answer, so
                            // nothing is sent back.
                            if (!TextUtils.isEmpty(callbackId)) {
                                loadJs("onBridgeCallback(" + JSONObject.quote(callbackId) + "," + toJs(res) + ")");
                            }
                        }
                    };
                    Object args = parse(argsJson);
                    // The ready method gets a callback that does nothing, so its result never
                    // reaches the page; a method bound as "onBridgeReady" still runs afterwards.
                    if ("onBridgeReady".equals(name) && readyMethod != null) {
                        readyMethod.execute(args, new Callback() {
                            @Override
                            public void execute(Object res) {
                            }
                        });
                    }
                    Method method = methods.get(name);
                    // A name with no bound method is ignored, and the page then gets no answer.
                    if (method != null) {
                        method.execute(args, answer);
                    }
                }
            });
        }

        @JavascriptInterface
        public void callback(final String callbackId, final String resultJson) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Removing the callback makes each one run at most once, and an unknown or
                    // repeated id does nothing.
                    Callback callback = callbacks.remove(callbackId);
                    if (callback != null) {
                        callback.execute(parse(resultJson));
                    }
                }
            });
        }
    }

    private void loadJs(final String js) {
        // The script is posted to the UI thread because the web view is driven from there, while
        // invoke and the answers may start on other threads.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:" + js);
            }
        });
    }

    private static Object parse(String json) {
        // Null or empty text becomes JSONObject.NULL, "5" becomes an Integer and object text
        // becomes a JSONObject; text that fails to parse, such as "{", is returned as the raw
        // string.
        if (TextUtils.isEmpty(json)) {
            return JSONObject.NULL;
        }
        try {
            return new JSONTokener(json).nextValue();
        } catch (Exception e) {
            return json;
        }
    }

    private static String toJs(Object value) {
        // JSON objects, arrays, numbers and booleans are written as they are, and anything else
        // becomes a quoted string, so 3 gives 3 and hi gives "hi".
        if (value == null || value == JSONObject.NULL) {
            return "null";
        }
        if (value instanceof JSONObject || value instanceof JSONArray || value instanceof Number || value instanceof Boolean) {
            return value.toString();
        }
        return JSONObject.quote(value.toString());
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (progressBar != null) {
            progressBar.setProgress(newProgress);
            // The bar hides once loading reaches 100.
            progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
        }
    }

    /** The page's title, except on screens with a fixed title (orders, customer service). */
    @Override
    public void onReceivedTitle(WebView view, String pageTitle) {
        super.onReceivedTitle(view, pageTitle);
        // The title is left alone when there is no title view, on trade screens, when the page
        // title is empty, or when the url contains /kefu or /webim.
        if (title == null || isTrade || TextUtils.isEmpty(pageTitle)
                || (url != null && (url.contains("/kefu") || url.contains("/webim")))) {
            return;
        }
        title.setText(pageTitle);
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        imageListener.openFileChooserCallBack(uploadMsg, acceptType);
    }

    @Override
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
        imageListener.showFileChooserCallBack(filePathCallback);
        // Returning true means the chosen files must reach the page through filePathCallback,
        // which the ImageListener now holds.
        return true;
    }
}
