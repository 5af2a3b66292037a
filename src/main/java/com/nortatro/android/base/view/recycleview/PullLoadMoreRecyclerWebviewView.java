/*
 * Passes the pull_loadmore_webview_layout resource to the PullLoadMoreRecyclerView constructor,
 * then works on the inherited mRecyclerView, mSwipeRefreshLayout, mHandler and mContext.
 * setContentData finds header views and fills them from a CommItem. The other methods swap layout
 * managers, toggle or start pull-refresh, scroll, and post a delayed handler message.
 */
package com.nortatro.android.base.view.recycleview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.TextView;

import com.calbedor.mall.android.R;
import com.calbedor.mall.android.model.CommItem;
import com.nortatro.android.base.util.DateUtils;

/**
 * PullLoadMoreRecyclerView on the layout pull_loadmore_webview_layout, whose swipe-refresh
 * container is a SwipeRefreshLayoutForWeb.
 */
public class PullLoadMoreRecyclerWebviewView extends PullLoadMoreRecyclerView {

    /**
     * These four are assigned only in setContentData and stay null before its first call.
     */
    private WebView txt_detail_content;
    private TextView txt_detail_title;
    private TextView txt_detail_source;
    private TextView txt_detail_time;


    public PullLoadMoreRecyclerWebviewView(Context context) {
        super(context, null, R.layout.pull_loadmore_webview_layout);
    }

    public PullLoadMoreRecyclerWebviewView(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.pull_loadmore_webview_layout);
    }

    /**
     * Fills the header in the list (txt_detail_title, _source, _time and the web view txt_detail_content)
     * with the topic, its content as HTML.
     */
    public void setContentData(final CommItem im) {
        // Views are looked up on every call; if an id is absent from the inflated layout,
        // findViewById returns null and the setText below throws.
        txt_detail_title = (TextView) findViewById(R.id.txt_detail_title);
        txt_detail_source = (TextView) findViewById(R.id.txt_detail_source);
        txt_detail_time = (TextView) findViewById(R.id.txt_detail_time);
        txt_detail_content = (WebView) findViewById(R.id.txt_detail_content);
        txt_detail_title.setText(im.getTitle());
        txt_detail_source.setText(im.getAuthor());
        txt_detail_time.setText(DateUtils.timeFormat(im.getCreatedTime()));
        // Renders the content string as an HTML page, with utf-8 declared in the mime type.
        txt_detail_content.loadData(im.getContent(),
                "text/html; charset=utf-8", "utf-8");

    }

    public void setGridLayout() {
        // Two vertical columns; replaces whatever layout manager the list had.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2);
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        mRecyclerView.setLayoutManager(gridLayoutManager);
    }

    /**
     * Two vertical staggered columns, so items of differing heights pack without aligning into
     * rows.
     */
    public void setStaggeredGridLayout() {
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(
                2, StaggeredGridLayoutManager.VERTICAL);

        mRecyclerView.setLayoutManager(staggeredGridLayoutManager);
    }

    /**
     * Disabling the swipe layout blocks the pull-down refresh gesture; getPullRefreshEnable reads
     * the same flag back.
     */
    public void setPullRefreshEnable(boolean enable) {
        mSwipeRefreshLayout.setEnabled(enable);
    }

    public boolean getPullRefreshEnable() {
        return mSwipeRefreshLayout.isEnabled();
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return mRecyclerView.getLayoutManager();
    }

    public void setPullLoadMoreCompleted1() {
        // Sends message 1 to the inherited mHandler after 600 ms, so its handling runs later, not
        // during this call.
        mHandler.sendEmptyMessageDelayed(1, 600);
    }

    /**
     * Jumps without animation to adapter position end.
     */
    public void scrollTo(int end) {
        mRecyclerView.scrollToPosition(end);
    }

    public void setSwipeRefreshLayoutCut() {
        // Turns the refresh indicator on from code.
        mSwipeRefreshLayout.setRefreshing(true);
    }
}
