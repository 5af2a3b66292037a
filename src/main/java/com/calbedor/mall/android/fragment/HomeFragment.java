/*
 * Hosts the mall home page in a pull-to-refresh WebView and drives it from a native top bar.
 * Top-bar listeners are set in js(), which runs from a queued handler message after onCreateView
 * returns. They reach the page by loading javascript: URLs that set fields, call page functions or
 * click page elements. Each link the page follows is handed to WebviewActivity, or to the dialer
 * for tel:, so this WebView stays on its home URL. Each page load starts a countdown in setTimer
 * that stops loading unless onPageFinished or an error cancels it first. The isFocus flag marks
 * search mode and is shared by the focus listener, the left button, onResume and pull-to-refresh.
 */
package com.calbedor.mall.android.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calbedor.mall.android.Constants;
import com.calbedor.mall.android.R;
import com.calbedor.mall.android.activity.LoginActivity;
import com.calbedor.mall.android.activity.MSGActivity;
import com.calbedor.mall.android.activity.MainActivity;
import com.calbedor.mall.android.activity.WebviewActivity;
import com.calbedor.mall.android.data.Preferences;
import com.calbedor.ums.UmsAgent;
import com.calbedor.ums.common.CommonUtil;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.jingchen.pulltorefresh.PullToRefreshLayout.OnPullListener;
import com.nortatro.android.base.util.Des3Utils;
import com.nortatro.android.base.util.Utils;
import com.nortatro.android.base.view.PullableWebView;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import pl.droidsonroids.gif.GifDrawable;

public class HomeFragment extends Fragment {

    private MainActivity context;
    private Preferences preferences;
    private PullableWebView mWebView;
    private RelativeLayout topBar_left_image_parent, topBar_right_image_parent;
    private EditText topBar_title_edit;
    private ImageView img_topbar_left, img_icon_search, img_icon_delete;
    private PullToRefreshLayout ptrl;
    /**
     * True while the top-bar search box is in search mode; while true, the left button acts as
     * "back" and shows the back icon.
     */
    private boolean isFocus = false;
    private ProgressBar mPageLoadingProgressBar = null;
    private Timer timer;
    /**
     * Stays true until the first onPageFinished; after that onProgressChanged stops driving the
     * progress bar, so refreshes show only the pull header.
     */
    private boolean isFirstIn = true;
    /**
     * Public so other code can show the unread badge; the message-center click hides it again.
     */
    public TextView unread_mess_sign;
    /**
     * Message codes for mHandler; they only need to differ from each other.
     */
    private int WEBVIEW_SCROLL = 0;
    private int INIT_JS = 1;
    /**
     * Runs scroll and setup work as queued messages, so they run after the code that sent them has
     * returned.
     */
    Handler mHandler = new Handler() {
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (msg.what == WEBVIEW_SCROLL) {
                mWebView.scrollTo(0, 1);
            } else if (msg.what == INIT_JS) {
                js();
            }
        }
    };
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence chars, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence chars, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable chars) {

            // 转义后再放入JS字符串
            String keyword = topBar_title_edit.getText().toString().trim().replace("\\", "\\\\").replace("'", "\\'");
            mWebView.loadUrl("javascript:$('#searchInput').val('" + keyword + "'); ");
            mWebView.loadUrl("javascript:thinkWithKeyWord();");

            // The delete icon is shown only while the trimmed text is non-empty, so typing only
            // spaces keeps it hidden.
            if (!TextUtils.isEmpty(topBar_title_edit.getText().toString().trim())) {
                img_icon_delete.setVisibility(View.VISIBLE);
            } else {
                img_icon_delete.setVisibility(View.GONE);
            }

        }
    };

    /**
     * recLen counts down once per second from time; cancelTimer puts it back to time, so each load
     * gets the full 30 seconds.
     */
    private int time = 30, recLen = time;    //倒数30秒

    /**
     * The context argument is not stored; onCreateView takes the activity from getActivity()
     * instead.
     */
    public static HomeFragment getInstance(MainActivity context) {
        HomeFragment fragment = new HomeFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_home, null);
        // Assumes the hosting activity is a MainActivity; any other host fails this cast.
        context = (MainActivity) getActivity();
        preferences = Preferences.getInstance(context);

        mWebView = (PullableWebView) v.findViewById(R.id.web_home);
        topBar_title_edit = (EditText) v.findViewById(R.id.topBar_title_edit);
        img_topbar_left = (ImageView) v.findViewById(R.id.img_topbar_left);
        img_icon_search = (ImageView) v.findViewById(R.id.img_icon_search);
        img_icon_delete = (ImageView) v.findViewById(R.id.img_icon_delete);
        unread_mess_sign = (TextView) v.findViewById(R.id.unread_mess_sign);
        topBar_left_image_parent = (RelativeLayout) v.findViewById(R.id.topBar_left_image_parent);
        topBar_right_image_parent = (RelativeLayout) v.findViewById(R.id.topBar_right_image_parent);
        ptrl = ((PullToRefreshLayout) v.findViewById(R.id.content_view));
        // Only pull-down refresh is enabled; onLoadMore still finishes a load-more after 500 ms if
        // one is ever started.
        ptrl.setPullUpEnable(false);
        ptrl.setOnPullListener(new MyPullListener());
        try {
            ptrl.setGifRefreshView(new GifDrawable(getResources(), R.drawable.home_header));
        } catch (Resources.NotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        // Queued before webviewInit runs, so js() wires the listeners only after onCreateView has
        // returned and every view field is set.
        mHandler.sendEmptyMessage(INIT_JS);
        webviewInit(v);
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();

        // Closes any page overlay each time the fragment comes back.
        mWebView.loadUrl("javascript:$('#layer-closebtn').click()");

        // Leaving search mode here undoes what the focus listener did: it restores the option
        // icon, clicks the page's find-car icon, drops focus, hides the keyboard and clears the
        // text. Clearing the text also fires textWatcher, which sends the empty keyword to the
        // page.
        if (isFocus) {
            isFocus = false;
            img_topbar_left.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_home_option));
            mWebView.loadUrl("javascript:$('#btnFindCarIcon').click();");
            topBar_title_edit.clearFocus();
            collapseSoftInputMethod();
            topBar_title_edit.setText("");
        }

        // Cookies are applied again on every resume, not only at setup.
        Constants.setCookies(preferences, context);
        // Analytics page tracking starts only when the static MainActivity.index is 0; onPause
        // ends it under the same test, so starts and ends stay paired.
        if (MainActivity.index == 0) {
            MobclickAgent.onPageStart("mall");
            HashMap<String, String> contents = new HashMap<>();
            contents.put("user_id", preferences.getUserID());
            UmsAgent.onResume(context);
            UmsAgent.postPVBegin(context, "mall_pv", "HomeFragment", contents, contents);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (MainActivity.index == 0) {
            MobclickAgent.onPageEnd("mall");
            UmsAgent.postPVEnd(context, "mall_pv", "HomeFragment");
            UmsAgent.onPause(context);
            // The load countdown is cancelled on pause only under the same index test; otherwise
            // it keeps running.
            cancelTimer();
        }
    }

    /**
     * Sets every top-bar listener. It must run after onCreateView has set the view fields, which
     * the INIT_JS message in onCreateView ensures.
     */
    public void js() {
        img_icon_delete.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                topBar_title_edit.setText("");
                img_icon_delete.setVisibility(View.GONE);
            }
        });
        //消息中心
        topBar_right_image_parent.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, "mall_message_click");
                UmsAgent.postEvent(context, "mall_message_click", "HomeFragment");
                // A non-empty user ID counts as logged in. Otherwise the login screen opens,
                // flagged with notMain.
                if (!TextUtils.isEmpty(preferences.getUserID())) {
                    Intent intent = new Intent(context, MSGActivity.class);
                    startActivity(intent);
                    unread_mess_sign.setVisibility(View.GONE);
                } else {
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.putExtra("notMain", true);
                    startActivity(intent);
                }
            }
        });
        //获取EditText焦点事件
        topBar_title_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On gaining focus it hides the page's brand and series filter menus, closes any
                // overlay, focuses the page's own search input and enters search mode. Losing
                // focus does nothing here; search mode is left only through the left button,
                // onResume or refresh.
                if (hasFocus) {
                    UmsAgent.postEvent(context, "mall_sousuo_click", "HomeFragment");
                    mWebView.loadUrl("javascript:var nav1 = $(\"#filterBrand\").data(\"nav\");var nav2 = $(\"#filterSeries\").data(\"nav\");nav1.hide();nav2.hide();");
                    mWebView.loadUrl("javascript:$('#layer-closebtn').click()");
                    mWebView.loadUrl("javascript:$('#searchInput').trigger('focus');");
                    isFocus = true;
                    img_topbar_left.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_home_back));
                }
            }
        });
        //键盘搜索键
        topBar_title_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action runs the page search. Returning false lets the
                // default editor handling run as well.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) topBar_title_edit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    mWebView.loadUrl("javascript:searchContent();");

                }
                return false;
            }
        });
        /** 左侧按钮：搜索时返回，否则找车 */
        topBar_left_image_parent.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // In search mode the button exits search like onResume does but keeps the typed
                // text. Otherwise, only when a network is present, it clicks the page's find-car
                // button and logs the click.
                if (isFocus) {
                    isFocus = false;
                    img_topbar_left.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_home_option));
                    mWebView.loadUrl("javascript:$('#btnFindCarIcon').click();");
                    topBar_title_edit.clearFocus();
                    collapseSoftInputMethod();
                } else {
                    boolean isNetwork = Utils.isNetwork(context);
                    if (isNetwork) {
                        // The scroll is posted as a message, so it runs after this click handler
                        // returns.
                        if (mWebView.getScrollY() == 0) {
                            // When the page sits at the top, it is moved to y = 1.
                            mHandler.sendEmptyMessage(WEBVIEW_SCROLL);
                        }
                        mWebView.loadUrl("javascript:$('#btnFindCar').click();");
                        MobclickAgent.onEvent(context, "mall_zhaoche_click");
                        UmsAgent.postEvent(context, "mall_zhaoche_click", "HomeFragment");
                    }
                }
            }
        });
        //EditText文字变化
        topBar_title_edit.addTextChangedListener(textWatcher);
        //搜索
        img_icon_search.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mWebView.loadUrl("javascript:searchContent();");

            }
        });
    }

    /**
     * Configures the WebView, attaches the clients, then loads the home URL last, so the first
     * load already reports to the timer, progress and pull-to-refresh code below.
     */
    public void webviewInit(View v) {

        Constants.setCookies(preferences, context);
        WebSettings mWebSettings = mWebView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setDefaultTextEncodingName("UTF-8");
        mWebSettings.setAppCacheEnabled(true);
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setSupportZoom(true);
        mWebSettings.setBuiltInZoomControls(false);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setDatabaseEnabled(true);
        // The geolocation database sits in the app-private directory named database.
        String mDbDir = context.getDir("database", Context.MODE_PRIVATE).getPath();
        mWebSettings.setGeolocationDatabasePath(mDbDir);
        mWebSettings.setGeolocationEnabled(true);
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setDisplayZoomControls(false);
        mWebView.setVerticalScrollBarEnabled(false);
        setUA(mWebSettings);

        initProgressBar(v);
        mWebView.setWebViewClient(new WebViewClient() {

            // Always returns true, so the home WebView never navigates itself. The offline toast
            // does not stop routing: the link is still passed on.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String message;
                boolean isNetwork = Utils.isNetwork(context);
                if (!isNetwork) {
                    message = "网络连接不可用，请联网后重试";
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }

                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } else {
                    Uri uri = Uri.parse(url);
                    // Links of this scheme carry the real target in the url query parameter. It is
                    // URL-decoded and opened; if it is missing or empty, the scheme URL itself is
                    // passed on.
                    if (url.startsWith("autohome://insidebrowser")) {
                        String tempUrl = uri.getQueryParameter("url");
                        String actionType = uri.getQueryParameter("actiontype");
                        if ("notify".equals(actionType)) {
                            uri.getQueryParameter("actionname");
                        }
                        if (!TextUtils.isEmpty(tempUrl)) {
                            try {
                                url = URLDecoder.decode(tempUrl, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                        Intent intent = new Intent(context, WebviewActivity.class);
                        intent.putExtra("url", url);
                        startActivity(intent);
                    } else if (url.contains(".carshop.example/list/")) {

                        Intent intent = new Intent(context, WebviewActivity.class);
                        intent.putExtra("url", url);
                        startActivity(intent);
                    } else {
                        // Only links without isapp=1 that contain finance are changed: the link is
                        // URL-decoded, then isapp=1 is appended with & if a query already exists,
                        // else with ?. Example: a link ending in finance?a=1 becomes
                        // finance?a=1&isapp=1, and one ending in finance becomes finance?isapp=1.
                        if (!url.contains("isapp=1")) {
                            if (url.contains("finance")) {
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
                        }

                        Intent intent = new Intent(context, WebviewActivity.class);
                        intent.putExtra("url", url);
                        startActivity(intent);
                    }
                }

                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each page start, including redirects, restarts the countdown from its full
                // value.
                setTimer();

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                cancelTimer();
                if (isFirstIn) {
                    isFirstIn = false;
                }

                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.getCookie(url);
                // Code 0 ends the pull header as a success; onReceivedError and the countdown use
                // 1 for failure.
                ptrl.refreshFinish(0);
                mPageLoadingProgressBar.setVisibility(View.GONE);

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                cancelTimer();
                // Replaces the browser's error page with an empty document before the failure
                // toast.
                view.loadData("", "text/html", "UTF-8");
                ptrl.refreshFinish(1);
                Utils.showToastShort(context, "网络不稳定，请稍后重试");
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load, so such pages never display; the
                // countdown then ends the refresh state.
                handler.cancel();
            }

        });
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress is shown only during the first load. The bar stays visible below 100
                // and hides at 100.
                if (isFirstIn) {
                    mPageLoadingProgressBar.setProgress(newProgress);
                    if (mPageLoadingProgressBar != null) {
                        if (newProgress != 100) {
                            mPageLoadingProgressBar.setVisibility(View.VISIBLE);
                        } else {
                            mPageLoadingProgressBar.setVisibility(View.GONE);
                        }
                    } else {
                        if (mPageLoadingProgressBar != null)
                            mPageLoadingProgressBar.setVisibility(View.GONE);
                    }

                }

            }
        });

        // The isapp=1 query is sent on the home URL here and again on refresh.
        mWebView.loadUrl("https://m.mall.carshop.example?isapp=1");

    }

    private void initProgressBar(View v) {
        mPageLoadingProgressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        // Max of 100 matches WebChromeClient's progress range of 0 to 100.
        mPageLoadingProgressBar.setMax(100);
        mPageLoadingProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.color_progressbar));
    }

    class MyPullListener implements OnPullListener {

        /**
         * 刷新
         **/
        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {

            // A zero-delay message on a new handler runs the refresh on the next pass of the main
            // loop, not inside the pull callback.
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    boolean isNetwork = Utils.isNetwork(context);
                    // Offline, the header ends as failed and the page is kept. Online, the home
                    // URL reloads and search mode is reset. The header is then ended by
                    // onPageFinished, onReceivedError or the countdown.
                    if (!isNetwork) {
                        String message = "网络连接不可用，请联网后重试";
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        pullToRefreshLayout.refreshFinish(1);
                    } else {
                        mWebView.loadUrl("https://m.mall.carshop.example?isapp=1");
                        isFocus = false;
                        img_topbar_left.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_home_option));
                        topBar_title_edit.clearFocus();
                        collapseSoftInputMethod();

                    }
                }
            }.sendEmptyMessageDelayed(0, 0);
        }

        /**
         * 加载
         **/
        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
            // 加载操作
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // Ends any load-more as a success after 500 ms without loading anything.
                    pullToRefreshLayout.loadmoreFinish(0);
                }
            }.sendEmptyMessageDelayed(0, 500);

        }
    }

    /**
     * 收起软件盘
     */
    public void collapseSoftInputMethod() {
        // Uses the search box's window token, so it works even when another view holds focus.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(topBar_title_edit.getWindowToken(), 0);
    }

    /**
     * Appends an app tag to the default user agent: a semicolon-separated group of app version,
     * getSecret(), OS release and device model. Release and model are URL-encoded first, so spaces
     * or semicolons in them cannot split the group. If encoding fails, the default string is still
     * stored and set unchanged.
     */
    public void setUA(WebSettings mWebSettings) {
        String oldUA = mWebSettings.getUserAgentString();
        try {
            String version_num = URLEncoder.encode(Build.VERSION.RELEASE, "UTF-8");
            String phone_model = URLEncoder.encode(Build.MODEL, "UTF-8");
            oldUA = oldUA + " autohomeapp/1.0 (mall_android;" + Constants.version + ";" + getSecret()
                    + ";" + version_num + ";" + phone_model + ";)";
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Kept in Constants.ua so other code can reuse the same string.
        Constants.ua = oldUA;
        mWebSettings.setUserAgentString(oldUA);
    }

    /**
     * Joins four preference values, the device ID and a fixed token of "0" with semicolons, in
     * that order, and returns Des3Utils.getSecret of the joined string.
     */
    public String getSecret() {
        String deviceId = CommonUtil.getDeviceID(context);
        String token = "0";
        String str = preferences.getUAPID() + ";" + preferences.getUACID() + ";" + preferences.getUAGPSPID() + ";" + preferences.getUAGPSCID()
                + ";" + deviceId + ";"
                + token;
        return Des3Utils.getSecret(str);

    }

    /**
     * Ticks first after 10 ms and then every second. Starting from 30, the 30th tick comes near 29
     * seconds and stops the load, ends the header as failed and hides the progress bar.
     */
    public void setTimer() {
        // A page that starts again before it finished (a redirect) ends the earlier countdown.
        cancelTimer();
        timer = new Timer();
        timer.schedule(new TimerTask() {


            @Override
            public void run() {
                context.runOnUiThread(new Runnable() {      // UI thread
                    @Override
                    public void run() {
                        // The count changes on the UI thread, so it runs in step with cancelTimer,
                        // which resets it on the same thread.
                        recLen--;
                        if (recLen <= 0) {
                            // Cancelling here also resets recLen, so a later load starts again
                            // from 30.
                            cancelTimer();
                            ptrl.refreshFinish(1);
                            mPageLoadingProgressBar.setVisibility(View.GONE);
                            mWebView.stopLoading();

                        }
                    }
                });
            }
        }, 10, 1000);

    }

    public void cancelTimer() {
        // Only a live timer is cancelled and reset; with none running, recLen is left as it is.
        if (timer != null) {
            timer.cancel(); // 将原任务从队列中移除
            // purge drops the cancelled tasks from the timer's queue before the reference is
            // released.
            timer.purge();
            timer = null;
            recLen = time;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown, so it cannot tick against views of a destroyed fragment.
        cancelTimer();
    }
}
