/*
 * Shows a web page in an X5WebView, loading the URL passed in the intent's "url" extra. Page
 * titles become the screen title, and a progress bar is shown while a page loads. initProgressBar
 * runs before the chrome client is set and before loadUrl, because onProgressChanged writes to the
 * bar.
 */
package com.calbedor.mall.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.calbedor.mall.android.R;
import com.nortatro.android.base.spiderwebview.X5WebView;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

public class VRShowActivity extends BaseActivity {
    private X5WebView mX5WebView;
    private ProgressBar mPageLoadingProgressBar = null;// 页面载入滚动条

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_arshow);
        super.onCreate(savedInstanceState);
        mX5WebView = (X5WebView) findViewById(R.id.webview_x5);
        initProgressBar();
        final String url = getIntent().getStringExtra("url");

        mX5WebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The page title is applied only when a url extra was supplied.
                if (url != null) {
                    setTitle(title);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mPageLoadingProgressBar.setProgress(newProgress);

                // The bar is visible for any progress below 100 and hidden at 100, so a later load
                // shows it again.
                if (null != mPageLoadingProgressBar && newProgress != 100) {
                    mPageLoadingProgressBar.setVisibility(View.VISIBLE);
                } else if (null != mPageLoadingProgressBar) {
                    mPageLoadingProgressBar.setVisibility(View.GONE);
                }
            }
        });

        mX5WebView.loadUrl(url);
    }

    // progressbar
    private void initProgressBar() {
        // A maximum of 100 matches the 0 to 100 progress values the chrome client reports.
        mPageLoadingProgressBar = (ProgressBar) findViewById(R.id.progressBar1);
        mPageLoadingProgressBar.setMax(100);
        mPageLoadingProgressBar.setProgressDrawable(this.getResources()
                .getDrawable(R.drawable.color_progressbar));
    }
}
