/*
 * Shows a web page in an embedded WebView and links it to native features: URL routing, login,
 * city choice, sharing, VR playback, a device identifier and image upload. onCreate only reads the
 * intent extras and posts SEARCH_EDIT to mHandler; when that message is handled, sptSearch wires
 * the search bar and initWebview configures the view and loads the page. The page calls back
 * through the "accessor" JavaScript interface and through named methods bound on MyWebviewClient.
 * Results that must touch views are posted to mHandler or an AsyncTask so they run on the main
 * thread. Request codes link each startActivityForResult call to a branch of onActivityResult.
 * Pending file-chooser callbacks are held in fields until an image is picked or the activity
 * resumes.
 */
package com.calbedor.mall.android.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.calbedor.mall.android.Constants;
import com.calbedor.mall.android.R;
import com.calbedor.mall.android.entity.ImageListener;
import com.calbedor.mall.android.entity.MyWebviewClient;
import com.calbedor.mall.android.model.PageInfo;
import com.calbedor.mall.android.model.ShareH5;
import com.google.gson.Gson;
import com.luck.picture.lib.model.FunctionConfig;
import com.luck.picture.lib.model.PictureConfig;
import com.md360player4android.activities.VRPlayerActivity;
import com.nortatro.android.base.util.BitmapUtils;
import com.nortatro.android.base.util.DialogUtil;
import com.nortatro.android.base.util.Utils;
import com.pingan.sparta.ActFlighting;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.analytics.MobclickAgent;
import com.yalantis.ucrop.entity.LocalMedia;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车城Webviewactivity加载
 */
public class WebviewActivity extends BaseActivity {
    /**
     * Address taken from the "url" intent extra; initWebview loads it once and also passes it to
     * MyWebviewClient. Inside shouldOverrideUrlLoading a parameter with the same name hides this
     * field.
     */
    private String url;
    private Activity context;
    @BindView(R.id.topBar_title_edit)
    EditText topBar_title_edit;
    private MyWebviewClient mWebViewClient;
    /**
     * When true, every page that finishes loading gets the orders title, and the flag is also
     * handed to MyWebviewClient.
     */
    private boolean isTrade = false;
    /**
     * Fallback city label. getCityName replaces it with the saved preference when that is
     * non-empty, and the city picker result in onActivityResult overwrites it.
     */
    private String cityName = "全国";
    private String cityId, currentUrl;
    /**
     * Raw JSON from the last non-empty JsObject.setValue call. isShareAction offers a share button
     * only when this text contains the substring "shareinfo".
     */
    private String shareinfo = "";
    private PageInfo mPageInfo;//获取网页share网页传过来的json
    /**
     * While true, the back key and the top-left button first leave search mode instead of
     * navigating or closing.
     */
    private boolean isFocus = false;//搜索框状态
    private boolean isScheme = false;//h5打开的scheme地址跳转
    @BindView(R.id.txt_close)
    TextView txt_close;
    @BindView(R.id.rl_research)
    RelativeLayout rl_research;
    @BindView(R.id.img_icon_search)
    ImageView img_icon_search;
    @BindView(R.id.img_icon_delete)
    ImageView img_icon_delete;
    @BindView(R.id.img_search_cancel)
    ImageView img_search_cancel;
    /**
     * The first three values are request codes matched in onActivityResult. INVOKE_SHAREINFO is
     * instead a message code for mHandler, and its value keeps it apart from the 0 to 3 codes on
     * the next line.
     */
    private int INTENT_LOGIN = 99, INTENT_LOGIN_REDRAIN = 98, INTENT_CITY = 91, INVOKE_SHAREINFO = 92;
    /**
     * Message codes for mHandler. They must stay distinct from each other and from
     * INVOKE_SHAREINFO, because handleMessage compares msg.what against all of them in turn.
     */
    private int JS_SHARE_INFO = 0, RELOAD = 1, SEARCH_EDIT = 2, NO_REFRESH = 3;
    @BindView(R.id.topBar_right_layout)
    LinearLayout topBar_right_layout;
    @BindView(R.id.topBar_right_text)
    TextView topBar_right_text;
    /**
     * Pending chooser callbacks from the single-Uri and Uri-array WebView APIs, set by the
     * ImageListener passed to MyWebviewClient. resultCallback answers whichever one is set and
     * clears it. onResume answers any callback still pending with null.
     */
    private ValueCallback<Uri> mUploadMsg;
    public static ValueCallback<Uri> mUploadMessage;
    /**
     * Static callback read by onActivityResultAboveL, which clears it after delivering a result.
     */
    public static ValueCallback<Uri[]> mUploadCallbackAboveL;
    private ValueCallback<Uri[]> mUploadMsg5Plus;
    /**
     * The only request code onActivityResultAboveL accepts.
     */
    private final static int FILECHOOSER_RESULTCODE = 81;
    /**
     * Name of a page function taken from a login URL whose callback contains "receiveRed". It is
     * kept here until the login result arrives and the function is called.
     */
    private String callback = "";

    @BindView(R.id.topBar_left_layout_back)
    LinearLayout topBar_left_layout_back;
    @BindView(R.id.webview)
    WebView webview;
    /**
     * Looked up in initProgressBar and passed to the MyWebviewClient constructor, so it has to be
     * assigned before that constructor runs in initWebview.
     */
    private ProgressBar mPageLoadingProgressBar = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.webview_layout);
        super.onCreate(savedInstanceState);
        context = this;
        // ButterKnife binds the @BindView fields by looking them up in the content view, so this
        // call must come after setContentView.
        ButterKnife.bind(this);
        url = getIntent().getStringExtra("url");
        isTrade = getIntent().getBooleanExtra("isTrade", false);
        isScheme = getIntent().getBooleanExtra("isScheme", false);
        // Posting SEARCH_EDIT defers sptSearch and initWebview until after onCreate returns. By
        // that time url, isTrade and isScheme have already been read from the intent.
        mHandler.sendEmptyMessage(SEARCH_EDIT);
    }

    /**
     * Applies the WebView settings, installs URL routing, the download handler and the bridge
     * methods, sets MyWebviewClient as the chrome client and then loads url. It relies on
     * ButterKnife binding having run and on url having been read.
     */
    public void initWebview() {

        WebSettings mWebSettings = webview.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setDefaultTextEncodingName("UTF-8");
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setAppCacheEnabled(true);
        // With LOAD_NO_CACHE each page is fetched from the network rather than from the HTTP
        // cache.
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setSupportZoom(true);
        mWebSettings.setBuiltInZoomControls(false);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setDatabaseEnabled(true);
        // getDir creates the app-private "database" folder if it is missing, and geolocation
        // permission data is stored there.
        String mDbDir = context.getDir("database", Context.MODE_PRIVATE).getPath();
        mWebSettings.setGeolocationDatabasePath(mDbDir);
        mWebSettings.setGeolocationEnabled(true);
        mWebSettings.setDisplayZoomControls(false);
        JsObject javaScriptObject = new JsObject();
        // The WebView's default user agent is replaced only when Constants.ua is non-empty.
        String newUA = Constants.ua;
        if (!TextUtils.isEmpty(newUA)) {
            mWebSettings.setUserAgentString(newUA);
        }
        // This must run before the MyWebviewClient constructor below, otherwise null would be
        // passed as its progress bar.
        initProgressBar();
        // Page scripts reach JsObject as window.accessor, for example by calling
        // accessor.setValue(json).
        webview.addJavascriptInterface(javaScriptObject, "accessor");
        // Returning true means the app has dealt with the URL itself, and returning false lets the
        // WebView load it. The branches are checked in order, so a URL matching an earlier branch
        // never reaches a later one. The two checks before the branches run for every URL,
        // including URLs that are consumed.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The URL is recorded even when a branch below stops the WebView from loading it.
                currentUrl = url;
                // For example, a URL ending in "?prefix=shoes" puts "shoes" into the search box.
                // That also fires textWatcher, which copies the value into the page's search
                // field.
                if (url.contains("prefix")) {
                    Uri uri = Uri.parse(url);
                    String key = uri.getQueryParameter("prefix");
                    topBar_title_edit.setText(key);
                }
                // Any URL carrying this marker switches the screen to landscape, and nothing in
                // this class switches it back.
                if (url.contains("_ahrotate=1")) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                // The dialer is opened through ACTION_VIEW. If no app can handle it, the exception
                // is only logged, and true is still returned so the WebView never tries to load
                // the tel: URL.
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                } else if (url.startsWith("autohome://ar/main?") || url.startsWith("autohome://nativeaction")) {
                    // 由页面自行处理，不加载
                } else if (url.startsWith("weixin://") || url.startsWith("alipays://")) {
                    // These schemes are handed to the external app registered for them instead of
                    // being loaded in the page.
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                } else if (url.startsWith("autohome://login")) {
                    // Login is opened with the "notMain" extra. A callback name containing
                    // "receiveRed" is stored and uses INTENT_LOGIN_REDRAIN, so the page function
                    // is called after login; any other login uses INTENT_LOGIN, which reloads the
                    // page.
                    Uri uri = Uri.parse(url);
                    String callbackName = uri.getQueryParameter("callback");
                    Intent intent = new Intent(WebviewActivity.this, LoginActivity.class);
                    intent.putExtra("notMain", true);
                    if (!TextUtils.isEmpty(callbackName) && callbackName.contains("receiveRed")) {
                        callback = callbackName;
                        startActivityForResult(intent, INTENT_LOGIN_REDRAIN);
                    } else {
                        startActivityForResult(intent, INTENT_LOGIN);
                    }
                } else if (url.startsWith("autohome://insidebrowser")) {
                    // Opens the target in a new WebviewActivity. When the "url" parameter is
                    // present, the store-home check runs on the raw URL in its plain and
                    // percent-encoded forms before decoding, and a match returns to the main
                    // screen instead. Otherwise the decoded parameter becomes the URL to open.
                    Uri uri = Uri.parse(url);
                    String pageUrl = uri.getQueryParameter("url");
                    String actionType = uri.getQueryParameter("actiontype");
                    String actionName = "notify".equals(actionType) ? uri.getQueryParameter("actionname") : "";
                    if (!TextUtils.isEmpty(pageUrl)) {
                        if (url.contains("m.store.example/index.html?isapp=1") || url.contains("m.store.example%2Findex.html%3Fisapp%3D1") || url.contains("http%3A%2F%2Fm.store" +
                                ".example%3Fisapp%3D1")) {
                            toMainUI();
                            return true;
                        }
                        try {
                            pageUrl = URLDecoder.decode(pageUrl, "UTF-8");
                            url = pageUrl;
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }

                    // A URL containing "finance" but not "isapp=1" is decoded and then tagged. For
                    // example, ".../finance/list" becomes ".../finance/list?isapp=1", and
                    // ".../finance?a=1" becomes ".../finance?a=1&isapp=1".
                    if (!url.contains("isapp=1") && url.contains("finance")) {
                        try {
                            url = URLDecoder.decode(url, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        if (url.contains("?")) {
                            url += "&isapp=1";
                        } else {
                            url += "?isapp=1";
                        }


                    }
                    // Only the "url" extra is passed, so isTrade and isScheme default to false in
                    // the new activity.
                    Intent intent = new Intent(context, WebviewActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                } else if (url.contains("m.store.example/index.html?isapp=1") || url.contains("m.store.example%2Findex.html%3Fisapp%3D1") || url.contains("http%3A%2F%2Fm" +
                        ".store.example%3Fisapp%3D1") || url.equals("http://m.store.example/")) {
                    // The store home page, in any of the matched encodings, sends the user to the
                    // main screen rather than being loaded here.
                    toMainUI();
                } else if (!url.contains("isapp=1") && url.contains("finance")) {
                    // This is the same isapp=1 rewrite as in the branch above, but the result is
                    // loaded in this WebView. true is returned because the load has already been
                    // started by hand.
                    try {
                        url = URLDecoder.decode(url, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    if (url.contains("?")) {
                        url += "&isapp=1";
                    } else {
                        url += "?isapp=1";
                    }
                    webview.loadUrl(url);
                } else {
                    // Every other URL is loaded by the WebView in the usual way.
                    return false;
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // isTrade forces the orders title on every page. Otherwise only customer-service
                // paths change the title, and other pages keep the current one.
                if (isTrade) {
                    setTitle("我的订单");
                } else {
                    if (url.contains("/kefu") || url.contains("/webim")) {
                        setTitle("在线客服");
                    }
                }


                // The script in Constants.JS_MALL_IM is injected after every finished page load,
                // not only the first.
                webview.loadUrl(Constants.JS_MALL_IM);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // The failed page is replaced with an empty document before the toast is shown.
                view.loadData("", "text/html", "UTF-8");
                Utils.showToastShort(context, "网络不稳定，请稍后重试");
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Any certificate error makes the WebView abort that load.
                sslErrorHandler.cancel();
            }

        });
        webview.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // The download URL is handed to whatever app handles ACTION_VIEW for it; the
                // WebView itself downloads nothing.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        // Registers named native methods that page scripts can call. Each one receives its
        // arguments as JSON text and replies through the callback with a returncode, message and
        // result object; returncode 0 means success and 1 means failure.
        MyWebviewClient.BatchBindMethod mBatchBindMethod = new MyWebviewClient.BatchBindMethod() {
            @Override
            public void bind(final WebView view, final MyWebviewClient my) {
                // If the arguments are not valid JSON the fields stay empty strings, and a share
                // sheet still opens. The outcome of the share is reported back to the page through
                // the bridge callback.
                my.bindMethod("h5share", new MyWebviewClient.Method() {
                    @Override
                    public void execute(final Object args, final MyWebviewClient.Callback callback) {
                        String url = "";
                        String title = "";
                        String content = "";
                        String imgurl = "";

                        try {
                            JSONObject data = new JSONObject(args.toString());
                            url = data.optString("url");
                            title = data.optString("title");
                            content = data.optString("content");
                            imgurl = data.optString("imgurl");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        /**
                         * 分享SDK初始化
                         */
                        ShareSDK.initSDK(context);
                        try {
                            url = URLDecoder.decode(url, "UTF-8");
                            imgurl = URLDecoder.decode(imgurl, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        OnekeyShare oks = new OnekeyShare();
                        oks.disableSSOWhenAuthorize();
                        oks.setTitle(title);
                        oks.setTitleUrl(url);
                        oks.setCallback(new PlatformActionListener() {
                            @Override
                            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                                // Success replies with returncode 0. The error and cancel handlers
                                // below both use returncode 1 and differ only in message.
                                String json = "{\n" + "    \"returncode\": 0,\n" + "    \"message\": \"ok\",\n" + "    \"result\": {  }}";
                                try {
                                    callback.execute(new JSONObject(json));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Platform platform, int i, Throwable throwable) {
                                String json = "{\n" + "    \"returncode\": 1,\n" + "    \"message\": \"error\",\n" + "    \"result\": {  }}";
                                try {
                                    callback.execute(new JSONObject(json));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onCancel(Platform platform, int i) {
                                String json = "{\n" + "    \"returncode\": 1,\n" + "    \"message\": \"cancel\",\n" + "    \"result\": {  }}";
                                try {
                                    callback.execute(new JSONObject(json));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        oks.setText(content + url);
                        // When no image URL is given, the app icon is shared instead, using a file
                        // path obtained from BitmapUtils.
                        if (imgurl.length() > 0) {
                            oks.setImageUrl(imgurl);
                        } else {
                            String iconPath = BitmapUtils.getPath(context, R.mipmap.icon_app);
                            oks.setImagePath(iconPath);
                        }
                        oks.setUrl(url);
                        oks.setSite(getString(R.string.app_name));
                        oks.setSiteUrl(url);
                        // 启动分享GUI
                        oks.show(context);
                    }
                });
                // No reply is ever sent through the callback. Invalid JSON is only logged.
                my.bindMethod("playVrVideo", new MyWebviewClient.Method() {
                    @Override
                    public void execute(Object args, MyWebviewClient.Callback callback) {
                        try {
                            JSONObject data = new JSONObject(args.toString());
                            String vUrl = data.optString("vUrl");
                            if (vUrl.startsWith("https")) {
                                // String.replace changes every occurrence of "https" in the
                                // string, not only the scheme.
                                vUrl = vUrl.replace("https", "http");
                            }

                            Utils.showLog(vUrl);
                            // On Wi-Fi playback starts at once. Otherwise initDialog has to run
                            // before showDialogText, because showDialogText writes to the views
                            // that initDialog looks up.
                            if (Utils.isWifi(context)) {
                                VRPlayerActivity.startVideo(WebviewActivity.this, Uri.parse(vUrl));
                            } else {
                                initDialog(vUrl);
                                showDialogText("您正在使用非wifi网络，\n继续使用将产生流量费用", "确定", "取消");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });
                // A missing "title" makes getString throw; the outer catch logs it and no reply is
                // sent. Success needs a non-empty title and the raw argument text containing
                // "share" anywhere in it.
                my.bindMethod("actionbarinfo", new MyWebviewClient.Method() {
                    @Override
                    public void execute(Object args, MyWebviewClient.Callback callback) {

                        try {
                            JSONObject data = new JSONObject(args.toString());
                            String title = data.getString("title");
                            if (!TextUtils.isEmpty(title) && args.toString().contains("share")) {
                                // The task only passes the title through, so that onPostExecute
                                // sets the title and share button on the main thread.
                                new h5ShareTask().execute(title);
                                String json = "{\n" + "    \"returncode\": 0,\n" + "    \"message\": \"ok\",\n" + "    \"result\": {  }}";
                                try {
                                    callback.execute(new JSONObject(json));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                String json = "{\n" + "    \"returncode\": 1,\n" + "    \"message\": \"error\",\n" + "    \"result\": {  }}";
                                try {
                                    callback.execute(new JSONObject(json));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                my.bindMethod("h5safeinfo", new MyWebviewClient.Method() {
                    @Override
                    public void execute(Object args, MyWebviewClient.Callback callback) {
                        // ActFlighting supplies an identifier string. If it throws, af stays null
                        // and the page receives the fail reply.
                        ActFlighting actFlighting = new ActFlighting(context);
                        String af = null;
                        try {
                            af = actFlighting.actflighting();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (af != null) {
                            // The identifier is placed into the JSON text as it is. A double quote
                            // inside it would make the JSONObject constructor throw, which is
                            // logged, and then no reply is sent.
                            String json = "{" + "    \"returncode\": 0,\n" + "    \"message\": \"ok\",\n" + "    \"result\": { \"identifier\":\"" + af + "\" }}";
                            try {
                                callback.execute(new JSONObject(json));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            String json = "{\n" + "    \"returncode\": 1,\n" + "    \"message\": \"fail\",\n" + "    \"result\": {  }}";
                            try {
                                callback.execute(new JSONObject(json));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                });

            }

        };

        // The listener receives file-chooser requests from the page. Each request stores its
        // callback, for the single-Uri or the Uri-array API, and opens the image picker, whose
        // result is delivered by resultCallback.
        mWebViewClient = new MyWebviewClient(context, webview, mBatchBindMethod, mPageLoadingProgressBar, isTrade, topBar_title, url, new ImageListener() {
            @Override
            public void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, String acceptType) {
                mUploadMsg = uploadMsg;
                showOptions();
            }

            @Override
            public void showFileChooserCallBack(ValueCallback<Uri[]> filePathCallback) {
                mUploadMsg5Plus = filePathCallback;
                showOptions();
            }
        });
        mWebViewClient.onJsBridgeReady(new MyWebviewClient.Method() {
            @Override
            public void execute(Object args, MyWebviewClient.Callback callback) {

            }
        });
        // Replies with null so the page learns that the native side has registered its methods.
        mWebViewClient.bindMethod("onBridgeReady", new MyWebviewClient.Method() {
            @Override
            public void execute(Object args, MyWebviewClient.Callback callback) {
                callback.execute(null);
            }
        });
        // The chrome client is set before the first load so progress and file-chooser events from
        // that page reach MyWebviewClient.
        webview.setWebChromeClient(mWebViewClient);
        webview.loadUrl(url);
    }

    /**
     * Wires the search box and the top-bar buttons. It runs before initWebview, which is safe
     * because webview is used only inside listeners that fire on later user actions.
     */
    public void sptSearch() {
        topBar_title_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus runs three navigation scripts and enters search mode. isFocus
                // becomes true and the back-arrow icon replaces the close text until search mode
                // is left.
                if (hasFocus) {
                    webview.loadUrl(Constants.JS_MALL_NAV1);
                    webview.loadUrl(Constants.JS_MALL_NAV2);
                    webview.loadUrl(Constants.JS_MALL_EDIT_FOCUS);
                    isFocus = true;
                    img_search_cancel.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_home_back));
                    txt_close.setVisibility(View.GONE);
                    img_search_cancel.setVisibility(View.VISIBLE);
                }
            }
        });
        topBar_title_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard search action hides the keyboard and runs the page search script.
                // Returning false leaves the editor's default handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imManager = (InputMethodManager) topBar_title_edit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    webview.loadUrl(Constants.JS_MALL_EDIT_SEARCH);

                }
                return false;
            }
        });
        // The first press leaves search mode and restores the close text. Otherwise the activity
        // closes; when it was opened from a scheme, MainActivity is started first.
        topBar_left_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFocus) {
                    isFocus = false;
                    txt_close.setVisibility(View.VISIBLE);
                    img_search_cancel.setVisibility(View.GONE);
                    webview.loadUrl(Constants.JS_MALL_SEARCH_CANCEL);
                    topBar_title_edit.clearFocus();
                    collapseSoftInputMethod();
                } else {
                    if (isScheme) {
                        Intent intent = new Intent(WebviewActivity.this, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                    finish();
                }
            }
        });
        topBar_left_layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back in page history when possible, otherwise closes the activity.
                if (webview != null) {
                    if (webview.canGoBack()) {
                        webview.goBack();
                    } else {
                        finish();
                    }
                }
            }
        });
        topBar_title_edit.addTextChangedListener(textWatcher);
        img_icon_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webview.loadUrl(Constants.JS_MALL_EDIT_SEARCH);
            }
        });
        img_icon_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                topBar_title_edit.setText("");
                img_icon_delete.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Each edit copies the trimmed text into the page's #searchInput and runs JS_MALL_SEARCH_KEY.
     * The delete icon is shown only while the trimmed text is non-empty.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // 转义后放入JS字符串字面量
            String keyword = topBar_title_edit.getText().toString().trim().replace("\\", "\\\\").replace("'", "\\'");
            // Backslashes are escaped before quotes so the backslash added for a quote is not
            // doubled again. For example, it's becomes it\'s and a\b becomes a\\b.
            webview.loadUrl("javascript:$('#searchInput').val('" + keyword + "'); ");
            webview.loadUrl(Constants.JS_MALL_SEARCH_KEY);
            if (!TextUtils.isEmpty(topBar_title_edit.getText().toString().trim())) {
                img_icon_delete.setVisibility(View.VISIBLE);
            } else {
                img_icon_delete.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Hides the keyboard using the search box's window token, so the call works whichever view has
     * focus.
     */
    public void collapseSoftInputMethod() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(topBar_title_edit.getWindowToken(), 0);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Cookies are rebuilt from preferences and the saved city on every resume, so the page
        // sees the latest login and city after returning from those screens.
        Constants.setCookies(preferences, context);
        Constants.setCookies(context, preferences.getCityID());
        // A chooser callback still pending on resume is answered with null, which tells the
        // WebView that nothing was chosen. It is then cleared so it is not answered twice.
        if (mUploadMsg != null) {
            mUploadMsg.onReceiveValue(null);
            mUploadMsg = null;
        }
        if (mUploadMsg5Plus != null) {
            mUploadMsg5Plus.onReceiveValue(null);
            mUploadMsg5Plus = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Utils.showLog(requestCode + ";" + resultCode + "：" + preferences.getCityName());
        // Both login branches require a non-empty saved user id, so a cancelled login changes
        // nothing. The result code is not checked. A plain login reloads the page and resets the
        // search-mode icons.
        if (requestCode == INTENT_LOGIN && !TextUtils.isEmpty(preferences.getUserID())) {
            webview.reload();
            txt_close.setVisibility(View.VISIBLE);
            img_search_cancel.setVisibility(View.GONE);
        } else if (requestCode == INTENT_LOGIN_REDRAIN && !TextUtils.isEmpty(preferences.getUserID())) {
            // the page's callback name goes in as a string, "%" kept from the javascript: URL's decoding
            webview.loadUrl("javascript:window[" + JSONObject.quote(callback).replace("%", "%25") + "]();");
        } else if (requestCode == INTENT_CITY && intent != null) {
            // The picked city is shown, written to cookies and preferences, and then the page is
            // reloaded so it uses the new city.
            cityName = intent.getStringExtra("city");
            topBar_right_text.setText(cityName);
            cityId = intent.getStringExtra("id");
            Constants.setCookies(this, cityId);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.getCookie(url);
            preferences.setCityID(cityId);
            preferences.setCityName(cityName);
            webview.reload();
        }


    }

    /**
     * A non-empty saved city wins and is cached in cityName; otherwise the last value, the default
     * label at first, is returned.
     */
    public String getCityName() {
        String cityNa = preferences.getCityName();
        if (!TextUtils.isEmpty(cityNa)) {
            cityName = cityNa;
        }
        return cityName;
    }

    /**
     * setValue is called by page scripts and does not run on the main thread. It parses the JSON
     * into PageInfo and posts JS_SHARE_INFO so isShareAction changes views on the main thread.
     * Empty input is ignored.
     */
    class JsObject {
        @JavascriptInterface
        public void setValue(String share) {
            if (!TextUtils.isEmpty(share)) {
                shareinfo = share;
                Gson gson = new Gson();
                mPageInfo = gson.fromJson(share, PageInfo.class);
                mHandler.sendEmptyMessage(JS_SHARE_INFO);
            }
        }
    }

    /**
     * h5分享
     */
    private void showShare(ShareH5 shareH5) {
        /**
         * 分享SDK初始化
         */
        ShareSDK.initSDK(this);
        // Both fields are URL-decoded before use. The share outcome is sent to the page's
        // "nativesharefinish" handler below, and that handler's reply is ignored.
        String url = "";
        String imgUrl = "";
        try {
            url = URLDecoder.decode(shareH5.url, "UTF-8");
            imgUrl = URLDecoder.decode(shareH5.imgurl, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        // title标题
        oks.setTitle(shareH5.title);
        // 标题的超链接
        oks.setTitleUrl(url);
        // The title and the URL are joined with no separator, as in the h5share method.
        oks.setText(shareH5.title + url);
        // The outcome is reported with the same returncode convention as the bridge methods: 0 for
        // success, 1 with "error" or "cancel".
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                String json = "{\n" + "    \"returncode\": 0,\n" + "    \"message\": \"ok\",\n" + "    \"result\": {  }}";
                try {
                    mWebViewClient.invoke("nativesharefinish", new JSONObject(json), new MyWebviewClient.Callback() {
                        @Override
                        public void execute(Object res) {
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                String json = "{\n" + "    \"returncode\": 1,\n" + "    \"message\": \"error\",\n" + "    \"result\": {  }}";
                try {
                    mWebViewClient.invoke("nativesharefinish", new JSONObject(json), new MyWebviewClient.Callback() {
                        @Override
                        public void execute(Object res) {
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel(Platform platform, int i) {
                String json = "{\n" + "    \"returncode\": 1,\n" + "    \"message\": \"cancel\",\n" + "    \"result\": {  }}";
                try {
                    mWebViewClient.invoke("nativesharefinish", new JSONObject(json), new MyWebviewClient.Callback() {
                        @Override
                        public void execute(Object res) {
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        if (imgUrl.length() > 0) {
            oks.setImageUrl(imgUrl);
        } else {
            String iconPath = BitmapUtils.getPath(context, R.mipmap.icon_app);
            oks.setImagePath(iconPath);
        }
        oks.setUrl(url);
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl(url);
        // 启动分享GUI
        oks.show(this);
    }

    /**
     * Takes every share field from pageInfo.getShareinfo(). Unlike the ShareH5 version, no
     * callback is set, so the page is not told the outcome.
     */
    private void showShare(PageInfo pageInfo) {
        /**
         * 分享SDK初始化
         */
        ShareSDK.initSDK(this);
        String url = "";
        String imgUrl = "";
        try {
            url = URLDecoder.decode(pageInfo.getShareinfo().getShareurl(), "UTF-8");
            imgUrl = URLDecoder.decode(pageInfo.getShareinfo().getShareicon(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();

        // title标题
        oks.setTitle(pageInfo.getShareinfo().getSharetitle());
        // 标题的超链接
        oks.setTitleUrl(url);
        oks.setText(pageInfo.getShareinfo().getSharetitle() + url);

        if (imgUrl.length() > 0) {
            oks.setImageUrl(imgUrl);
        } else {
            String iconPath = BitmapUtils.getPath(context, R.mipmap.icon_app);
            oks.setImagePath(iconPath);
        }
        oks.setUrl(url);
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl(url);
        // 启动分享GUI
        oks.show(this);
    }

    /**
     * Back first leaves search mode, then steps back in history, then closes the activity. When
     * opened from a scheme, MainActivity is started before closing. The back key is always
     * consumed, and other keys return false without calling super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isFocus) {
                isFocus = false;
                txt_close.setVisibility(View.VISIBLE);
                img_search_cancel.setVisibility(View.GONE);
                webview.loadUrl(Constants.JS_MALL_SEARCH_CANCEL);
                topBar_title_edit.clearFocus();
                collapseSoftInputMethod();
            } else {
                if (webview.canGoBack()) {
                    // On these pages back closes the activity even though history exists.
                    if (webview.getUrl().startsWith("http://app.orders.example/") ||
                            webview.getUrl().startsWith("http://loan.example/loan/loan/order") || webview.getUrl().startsWith("http://app.store.example/kefu/im.html")) {
                        finish();
                    } else {
                        webview.goBack();
                    }
                } else {
                    if (isScheme) {
                        Intent intent = new Intent(WebviewActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                    finish();
                }
            }

            return true;
        }


        return false;
    }

    /**
     * A page name containing "malllist" shows the search bar and a city button that opens the
     * picker with INTENT_CITY. Otherwise, only JSON containing "shareinfo" turns the right button
     * into a share button, and any other page leaves the top bar unchanged.
     */
    public void isShareAction(PageInfo pageInfo) {
        if (pageInfo.getName().contains("malllist")) {
            rl_research.setVisibility(View.VISIBLE);
            topBar_title.setVisibility(View.GONE);
            topBar_right_layout.setVisibility(View.VISIBLE);
            topBar_right_text.setText(getCityName());
            topBar_right_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent filterIntent = new Intent(WebviewActivity.this, PinnedLocationActivity.class);
                    startActivityForResult(filterIntent, INTENT_CITY);
                }
            });
        } else {
            if (shareinfo.contains("shareinfo")) {
                rl_research.setVisibility(View.GONE);
                topBar_title.setVisibility(View.VISIBLE);
                topBar_right_layout.setVisibility(View.VISIBLE);
                topBar_right_text.setText("分享");
                topBar_right_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showShare(pageInfo);
                        // An analytics event is recorded when the share URL has "/vr" in plain or
                        // percent-encoded form.
                        String vrKey = pageInfo.getShareinfo().getShareurl();
                        if ((vrKey.contains("/vr") || vrKey.contains("%2Fvr"))) {
                            MobclickAgent.onEvent(context, "video_H5_share_click");
                        }
                    }
                });
            }
        }
    }

    /**
     * Shows a share button. Pressing it posts INVOKE_SHAREINFO, and mHandler then asks the page
     * for its share data.
     */
    public void getH5ShareInfo() {
        topBar_right_layout.setVisibility(View.VISIBLE);
        topBar_right_text.setText("分享");
        topBar_right_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.sendEmptyMessage(INVOKE_SHAREINFO);
            }
        });
    }

    /**
     * Created during field initialisation on the main thread, so every branch runs on the main
     * thread and may touch views.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == JS_SHARE_INFO) {
                isShareAction(mPageInfo);
            } else if (msg.what == RELOAD) {
                webview.reload();
            } else if (msg.what == SEARCH_EDIT) {
                sptSearch();
                initWebview();
            } else if (msg.what == NO_REFRESH) {
                webview.scrollTo(0, 1);
            } else if (msg.what == INVOKE_SHAREINFO) {
                //要执行invoke的js方法
                JSONObject jsonObject = null;
                // org.json accepts the unquoted keys here. The page's "getshareinfo" reply is
                // parsed by Gson into ShareH5 and shared when parsing yields an object.
                String json = "{returncode:0,message:\"nativesharefinish\",result:{}}";
                try {
                    jsonObject = new JSONObject(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                mWebViewClient.invoke("getshareinfo", jsonObject, new MyWebviewClient.Callback() {
                    @Override
                    public void execute(Object res) {
                        ShareH5 shareH5 = new Gson().fromJson(res.toString(), ShareH5.class);
                        if (shareH5 != null) {
                            showShare(shareH5);
                        }
                    }
                });
            }
        }
    };

    /**
     * Used only to move work to the main thread. doInBackground returns the title unchanged, and
     * onPostExecute shows the share button and sets that title.
     */
    private class h5ShareTask extends AsyncTask<Object, Object, Object> {
        @Override
        protected Object doInBackground(Object... params) {
            return params[0];
        }

        @Override
        protected void onPostExecute(Object object) {
            getH5ShareInfo();
            setTitle(object.toString());
            super.onPostExecute(object);
        }
    }

    private void initProgressBar() {
        mPageLoadingProgressBar = (ProgressBar) findViewById(R.id.progressBar1);
        // A maximum of 100 matches the 0 to 100 progress percentage that the WebView reports.
        mPageLoadingProgressBar.setMax(100);
        mPageLoadingProgressBar.setProgressDrawable(this.getResources().getDrawable(R.drawable.color_progressbar));
    }

    /**
     * Builds the Uri array for the newer chooser API. Clip items are collected first, but a data
     * string replaces them, so three clip items plus a data string deliver one Uri. A cancel or a
     * null intent delivers null, and the callback is cleared afterwards.
     */
    @TargetApi(21)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILECHOOSER_RESULTCODE || mUploadCallbackAboveL == null) {
            return;
        }
        String dataString = null;
        ClipData clipData = null;
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK && intent != null) {
            dataString = intent.getDataString();
            clipData = intent.getClipData();
            if (clipData != null) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    results[i] = item.getUri();
                }
            }

            if (dataString != null) {
                results = new Uri[]{Uri.parse(dataString)};
            }
        }
        mUploadCallbackAboveL.onReceiveValue(results);
        mUploadCallbackAboveL = null;
    }

    /**
     * Filled by initDialog and used by showDialogText and dismissDialog.
     */
    private Dialog commonDialog;
    private TextView confirm_ok;
    private TextView confirm_cancel;
    private TextView confirm_content;

    /**
     * Creates a new dialog on each call. Confirming starts the VR player with the captured vrUrl
     * and then dismisses the dialog.
     */
    public void initDialog(final String vrUrl) {
        commonDialog = DialogUtil.createDialog(context, R.layout.common_dialog, R.style.CustomDialog);
        confirm_content = (TextView) commonDialog.findViewById(R.id.confirm_content);
        confirm_ok = (TextView) commonDialog.findViewById(R.id.confirm_ok);
        confirm_cancel = (TextView) commonDialog.findViewById(R.id.confirm_cancel);
        confirm_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VRPlayerActivity.startVideo(WebviewActivity.this, Uri.parse(vrUrl));
                dismissDialog();
            }
        });

        confirm_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        // Sizes the dialog using the width margin dimension.
        DialogUtil.setDialogParams(context, commonDialog, R.dimen.dialog_width_margin);
    }

    /**
     * Requires initDialog to have run, since it writes to the views that initDialog looked up.
     */
    @Override
    public void showDialogText(String content, String ok, String cancel) {
        confirm_content.setText(content);
        confirm_ok.setText(ok);
        confirm_cancel.setText(cancel);
        commonDialog.show();

    }

    @Override
    public void dismissDialog() {
        if (commonDialog != null && commonDialog.isShowing()) {
            commonDialog.dismiss();
        }
    }

    /**
     * Only the first picked item is used. Its path is turned into a file Uri and delivered to the
     * single-Uri callback if one is pending, otherwise to the Uri-array callback, which is then
     * cleared.
     */
    private PictureConfig.OnSelectResultCallback resultCallback = new PictureConfig.OnSelectResultCallback() {
        @Override
        public void onSelectSuccess(List<LocalMedia> resultList) {
            if (resultList != null) {
                File uploadImgFile = new File(resultList.get(0).getPath());
                Uri uri = Uri.fromFile(uploadImgFile);
                if (mUploadMsg != null) {
                    mUploadMsg.onReceiveValue(uri);
                    mUploadMsg = null;
                } else {
                    mUploadMsg5Plus.onReceiveValue(new Uri[]{uri});
                    mUploadMsg5Plus = null;
                }

            }
        }
    };

    public void showOptions() {

        // 打开相册选择图片，显示相机，不裁剪，不压缩
        FunctionConfig config = new FunctionConfig();
        config.setType(1);
        config.setSelectMode(2);
        config.setShowCamera(true);
        config.setEnableCrop(false);
        config.setCopyMode(0);
        config.setCompress(false);
        config.setCompressFlag(1);


        // The configuration is installed with init before openPhoto, which then reports the
        // selection to resultCallback.
        PictureConfig.init(config);
        PictureConfig.getPictureConfig().openPhoto(context, resultCallback);


    }


}
