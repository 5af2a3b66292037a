/*
 * Adds pull-to-refresh and load-more to a vertical RecyclerView, with the paging calls forwarded
 * to one PullLoadMoreListener. A pull on the swipe container sets isRefresh and calls refresh(),
 * which asks the listener to reload. A loadMore() call shows the footer and asks for the next page
 * while hasMore is set. The caller then calls setPullLoadMoreCompleted(), and 600 ms later both
 * flags are cleared, the spinner stops and the footer hides. The list ignores touches for as long
 * as isRefresh stays set.
 */
package com.nortatro.android.base.view.recycleview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.calbedor.mall.android.R;

/**
 * Wraps an inflated layout holding a swipe-refresh container, a RecyclerView and two footers. The
 * flags below gate refresh and load-more. PullLoadMoreRecyclerWebviewView is the same view with
 * its own layout.
 */
public class PullLoadMoreRecyclerView extends LinearLayout {

    protected Context mContext;

    protected RecyclerView mRecyclerView;

    protected SwipeRefreshLayout mSwipeRefreshLayout;

    private LinearLayout mFooterView;

    private LinearLayout layout_footer;
    private LinearLayout layout_footer2;

    public PullLoadMoreRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, R.layout.pull_loadmore_layout);
    }

    /**
     * Subclasses pass a layout of their own; it must hold every id that initView looks up, or
     * initView throws a NullPointerException on the first one it cannot find.
     */
    protected PullLoadMoreRecyclerView(Context context, AttributeSet attrs, int layout) {
        super(context, attrs);
        initView(context, layout);
    }

    /**
     * hasMore starts true, so the first loadMore call goes through. isRefresh gates both the
     * list's touches and a new swipe refresh.
     */
    private boolean hasMore = true;
    private boolean isRefresh = false;
    private boolean isLoadMore = false;

    /**
     * what 0 ends both a refresh and a load-more. what 1 ends only the load-more and leaves a
     * refresh, with its touch block, in place.
     */
    protected Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    isRefresh = false;
                    mSwipeRefreshLayout.setRefreshing(false);
                    isLoadMore = false;
                    mFooterView.setVisibility(GONE);
                    break;
                case 1:
                    isLoadMore = false;
                    mFooterView.setVisibility(GONE);
                    break;
                default:
                    break;
            }
        }
    };

    private PullLoadMoreListener mPullLoadMoreListener;

    private void initView(Context context, int layout) {
        mContext = context;
        // With a null root, the layout params in the root's XML are not applied; addView below
        // gives the content this LinearLayout's defaults.
        View content = LayoutInflater.from(context).inflate(layout, null);
        layout_footer = content.findViewById(R.id.layout_footer);
        layout_footer2 = content.findViewById(R.id.layout_footer2);
        mSwipeRefreshLayout = content.findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_red,
                R.color.color_red, R.color.color_red);
        // That listener calls refresh() only when isRefresh is false, so a second pull during a
        // refresh does nothing.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshWebviewLayoutOnRefresh(this));

        mRecyclerView = content.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context,
                LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setVerticalScrollBarEnabled(true);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addOnScrollListener(new RecyclerViewWebviewOnScroll(this));
        // Returning true consumes the event, so the RecyclerView neither scrolls nor clicks until
        // isRefresh is cleared.
        mRecyclerView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Block touches on the list while refreshing
                if (!isRefresh)
                    return false;
                else
                    return true;
            }
        });

        mFooterView = content.findViewById(R.id.footer_linearlayout);
        mFooterView.setVisibility(GONE);

        addView(content);
    }

    /**
     * Replaces the vertical manager set in initView with an equivalent one. The RecyclerView then
     * lays out its items again from that new manager.
     */
    public void setLinearLayout() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);

    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    /**
     * Calls onLoadMore only when a listener is set and hasMore is true. Otherwise the footer stays
     * as it was and nothing is requested.
     */
    public void loadMore() {
        if (mPullLoadMoreListener != null) {
            if (hasMore) {
                mFooterView.setVisibility(VISIBLE);
                mPullLoadMoreListener.onLoadMore();
            }
        }
    }

    public void setPullLoadMoreCompleted() {
        // Each call queues its own delayed message, so two calls run the same reset twice.
        mHandler.sendEmptyMessageDelayed(0, 600);
    }

    /**
     * Touches only the spinner, never isRefresh. Showing it is posted so it runs after pending
     * layout, and hiding it waits 1500 ms.
     */
    public void setRefreshing(final boolean isRefreshing) {
        if (isRefreshing) {
            mSwipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(isRefreshing);
                }
            });
        } else {
            mSwipeRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(isRefreshing);
                }
            }, 1500);
        }
    }

    public void setPullLoadMoreListener(PullLoadMoreListener listener) {
        mPullLoadMoreListener = listener;
    }

    /**
     * Makes the list visible again in case a setFooter... call hid it.
     */
    public void refresh() {
        mRecyclerView.setVisibility(View.VISIBLE);
        if (mPullLoadMoreListener != null) {
            mPullLoadMoreListener.onRefresh();
        }
    }

    public void scrollToTop() {
        mRecyclerView.scrollToPosition(1);

    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        // A null adapter is ignored and the current one stays.
        if (adapter != null) {
            mRecyclerView.setAdapter(adapter);
        }
    }

    public interface PullLoadMoreListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * 显示底部正在更新图标
     */
    public void setFooterVisable() {
        // The footer and the list swap places: showing the footer hides the list, and the matching
        // Gone call shows the list again.
        layout_footer.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
    }

    /**
     * 隐藏底部正在更新图标
     */
    public void setFooterGone() {
        layout_footer.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * 显示底部正在更新图标
     */
    public void setFooterVisableNews() {
        layout_footer2.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
    }

    /**
     * 隐藏底部正在更新图标
     */
    public void setFooterGoneNews() {
        layout_footer2.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
    }

    public boolean isLoadMore() {
        return isLoadMore;
    }

    public void setIsLoadMore(boolean isLoadMore) {
        this.isLoadMore = isLoadMore;
    }

    public boolean isRefresh() {
        return isRefresh;
    }

    /**
     * Setting true without a later setPullLoadMoreCompleted leaves the list blocking touches and
     * swipe refreshes.
     */
    public void setIsRefresh(boolean isRefresh) {
        this.isRefresh = isRefresh;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

}
