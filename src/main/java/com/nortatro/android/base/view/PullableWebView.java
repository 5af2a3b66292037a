package com.nortatro.android.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.jingchen.pulltorefresh.Pullable;

/**
 * A WebView inside a PullToRefreshLayout: it may be pulled down at the top of the page and up at
 * its bottom.
 */
public class PullableWebView extends WebView implements Pullable {

    public PullableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canPullDown() {
        return getScrollY() == 0;
    }

    @Override
    public boolean canPullUp() {
        return getScrollY() >= getContentHeight() * getScale() - getMeasuredHeight();
    }
}
