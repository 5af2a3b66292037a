/*
 * Shows one news article chosen by the id in the launching intent. A locally cached copy is
 * displayed at once if it has content, and a network request for the same id fills the screen only
 * when the cache had none. Display goes through setData, which fills the text views and posts
 * message 0 to mHandler; the handler then calls loadData, which renders the HTML in the WebView
 * and writes the tags and content back to the database. Page-view timing is reported as a
 * begin/end pair in onResume and onPause.
 */
package com.calbedor.mall.android.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calbedor.mall.android.R;
import com.calbedor.mall.android.data.News;
import com.calbedor.ums.UmsAgent;
import com.loopj.android.http.RequestParams;
import com.nortatro.android.base.network.HttpClientEntity;
import com.nortatro.android.base.network.HttpResultHandler;
import com.umeng.analytics.MobclickAgent;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ToutiaoDetailActivity extends BaseActivity {

    @BindView(R.id.txt_detail_title)
    TextView txt_detail_title;
    @BindView(R.id.txt_detail_source)
    TextView txt_detail_source;
    @BindView(R.id.txt_detail_time)
    TextView txt_detail_time;
    @BindView(R.id.txt_detail_content)
    WebView txt_detail_content;
    @BindView(R.id.pb)
    ProgressBar pb;
    /**
     * Shared by the cache lookup, the network callback and loadData; it stays null until the
     * database or the response supplies an article.
     */
    private News toutiaoDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_toutiaodetail);
        super.onCreate(savedInstanceState);
        // Binding comes after setContentView so the annotated views exist in the inflated layout,
        // and the WebView must be bound before initWebview uses it.
        ButterKnife.bind(this);
        String _id = getIntent().getStringExtra("id");
        initWebview();
        toutiaoDetail = mDataBaseManager.queryDataNews(_id);
        if (toutiaoDetail != null && !TextUtils.isEmpty(toutiaoDetail.content)) {
            setData();
        }
        // The request is sent even when the cached copy was shown; its callback then leaves that
        // article untouched.
        try {
            getData(this, _id);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        MobclickAgent.onEvent(this, "toutiao_detail_pv");
    }

    @Override
    protected void onResume() {
        super.onResume();
        UmsAgent.onResume(this);
        HashMap<String, String> contents = new HashMap<String, String>();
        contents.put("user_id", preferences.getUserID());
        UmsAgent.postPVBegin(this, "toutiao_detail_pv", "ToutiaoDetailActivity", contents, contents);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmsAgent.onPause(this);
        UmsAgent.postPVEnd(this, "toutiao_detail_pv", "ToutiaoDetailActivity");
    }

    public void initWebview() {
        txt_detail_content.setVerticalScrollBarEnabled(false);
        WebSettings mWebSettings = txt_detail_content.getSettings();
        mWebSettings.setJavaScriptEnabled(false);
        mWebSettings.setDefaultTextEncodingName("UTF-8");
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setSupportZoom(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        } else {
            mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }
        mWebSettings.setBuiltInZoomControls(false);
        // Together with the wide viewport mode, this zooms the page out so its full width fits the
        // screen.
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setGeolocationEnabled(true);// 地理定位
        mWebSettings.setDisplayZoomControls(false);// 隐藏缩放工具
    }

    public void getData(Context context, final String _id) throws NoSuchAlgorithmException {
        String url = "https://api.shop.example/crawler/getNewsInfo";
        RequestParams params = new RequestParams();
        // The same two parameters are also kept in a map sorted by key, so newsId comes before
        // userId, and that map is passed to the client alongside the request params.
        SortedMap<String, String> p = new TreeMap<String, String>();
        params.put("newsId", _id);
        params.put("userId", preferences.getUserID());
        p.put("newsId", _id);
        p.put("userId", preferences.getUserID());
        HttpClientEntity.get(context, true, params, p, url, new HttpResultHandler() {
            @Override
            public void onResultJson(String json) {
                super.onResultJson(json);
                try {
                    JSONObject root = new JSONObject(json);
                    JSONObject result = root.getJSONObject("result");
                    // Only an article without cached content is replaced, so a response never
                    // overwrites what the database already supplied; title and source come from
                    // the response, but pub_time does not.
                    if (toutiaoDetail == null || TextUtils.isEmpty(toutiaoDetail.content)) {
                        if (toutiaoDetail == null) toutiaoDetail = new News();
                        toutiaoDetail.content = result.optString("content");
                        toutiaoDetail.title = result.optString("title");
                        toutiaoDetail.source = result.optString("source");
                        setData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The handler is created on the main thread, so loadData runs there from the message queue
     * after setData returns.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    loadData(toutiaoDetail.content);
                    break;
                default:
                    break;
            }
        }
    };

    public void loadData(String content) {
        txt_detail_content.loadData(content, "text/html; charset=utf-8", "utf-8");
        // Empty content leaves the progress bar visible.
        if (content.length() > 0) {
            pb.setVisibility(View.GONE);
        }
        // Content is written back here even when it came from the cache, so each display refreshes
        // the stored row.
        mDataBaseManager.insertDataTag(toutiaoDetail.tags);
        mDataBaseManager.updateNewsContent(toutiaoDetail._id, toutiaoDetail.content);
    }

    public void setData() {
        txt_detail_title.setText(toutiaoDetail.title);
        txt_detail_source.setText(toutiaoDetail.source);
        txt_detail_time.setText(toutiaoDetail.pub_time);
        mHandler.sendEmptyMessage(0);
    }

}
