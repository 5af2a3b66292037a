package com.nortatro.android.base.view.recycleview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.mall.android.R;
import com.calbedor.mall.android.model.CommItem;
import com.nortatro.android.base.util.DateUtils;
import com.nortatro.android.base.view.SwipeRefreshLayoutForWeb;

/**
 * Wraps an inflated layout holding a swipe-refresh container, a RecyclerView and two footers. The
 * flags below gate refresh and load-more.
 */
public class PullLoadMoreRecyclerWebviewView extends LinearLayout {

    private Context mContext;

    private RecyclerView mRecyclerView;

    private SwipeRefreshLayoutForWeb mSwipeRefreshLayout;

    private LinearLayout mFooterView;

    private LinearLayout layout_footer;
    private LinearLayout layout_footer2;

    private WebView txt_detail_content;
    private TextView txt_detail_title;
    private TextView txt_detail_source;
    private TextView txt_detail_time;


    public PullLoadMoreRecyclerWebviewView(Context context) {
        super(context);
        initView(context);
    }

    public PullLoadMoreRecyclerWebviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * hasMore starts true, so loadMore works before the first setHasMore call.
     */
    private boolean hasMore = true;
    private boolean isRefresh = false;
    private boolean isLoadMore = false;
    private boolean visableFoot;

    /**
     * Bound to the constructing thread's looper. Message 0 ends both refresh and load-more;
     * message 1 ends only load-more and leaves the spinner as it is.
     */
    Handler mHandler = new Handler() {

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

    private void initView(Context context) {
        mContext = context;
        // Inflated without a parent, so the root's own layout params are dropped; addView below
        // attaches it with default params.
        View content = LayoutInflater.from(context).inflate(R.layout.pull_loadmore_webview_layout, null);
        layout_footer = content.findViewById(R.id.layout_footer);
        layout_footer2 = content.findViewById(R.id.layout_footer2);
        mSwipeRefreshLayout = content.findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_red,
                R.color.color_red, R.color.color_red);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshWebviewLayoutOnRefresh(this));

        mRecyclerView = content.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context,
                LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setVerticalScrollBarEnabled(true);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addOnScrollListener(new RecyclerViewWebviewOnScroll(this));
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
        // Stays hidden until loadMore shows it; both completion messages hide it again.
        mFooterView.setVisibility(GONE);

        addView(content);
    }

    public void setContentData(final CommItem im) {
        txt_detail_title.setText(im.getTitle());
        txt_detail_source.setText(im.getAuthor());
        txt_detail_time.setText(DateUtils.timeFormat(im.getCreatedTime()));
        // The charset in the MIME type makes non-ASCII HTML decode as UTF-8.
        txt_detail_content.loadData(im.getContent(),
                "text/html; charset=utf-8", "utf-8");

    }

    public void setLinearLayout() {
        LinearLayoutManager ms = new LinearLayoutManager(mContext);
        ms.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(ms);

    }

    public void setGridLayout() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2);
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        mRecyclerView.setLayoutManager(gridLayoutManager);
    }

    public void setStaggeredGridLayout() {
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(
                2, StaggeredGridLayoutManager.VERTICAL);

        mRecyclerView.setLayoutManager(staggeredGridLayoutManager);
    }

    public void setPullRefreshEnable(boolean enable) {
        mSwipeRefreshLayout.setEnabled(enable);
    }

    public boolean getPullRefreshEnable() {
        return mSwipeRefreshLayout.isEnabled();
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return mRecyclerView.getLayoutManager();
    }

    /**
     * Needs both a listener and hasMore. isLoadMore is not checked, so each call shows the footer
     * and calls onLoadMore again.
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
        // The 600 ms delay keeps the spinner and footer on screen before message 0 clears them and
        // both flags.
        mHandler.sendEmptyMessageDelayed(0, 600);
    }

    public void setPullLoadMoreCompleted1() {
        // Same delay, but isRefresh and the swipe spinner stay untouched.
        mHandler.sendEmptyMessageDelayed(1, 600);
    }

    /**
     * Showing is posted so it runs after pending layout; hiding waits 1500 ms. A hide followed
     * within 1500 ms by a show ends hidden, because the delayed hide runs last.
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
     * Makes the list visible again after setFooterVisable hid it, but does not set isRefresh.
     */
    public void refresh() {
        mRecyclerView.setVisibility(View.VISIBLE);
        if (mPullLoadMoreListener != null) {
            mPullLoadMoreListener.onRefresh();
        }
    }

    public void scrollToTop() {
        // Targets adapter position 1 rather than 0.
        mRecyclerView.scrollToPosition(1);

    }

    public void scrollTo(int end) {
        mRecyclerView.scrollToPosition(end);
    }

    /**
     * A null adapter is ignored and the current one stays attached.
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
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
        // The footer replaces the list: showing it hides the RecyclerView, and setFooterGone
        // reverses both.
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
        // Same swap using layout_footer2; layout_footer is left unchanged.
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

    /**
     * Sets the spinner directly, without posting and without setting isRefresh.
     */
    public void setSwipeRefreshLayoutCut() {
        mSwipeRefreshLayout.setRefreshing(true);
    }

    public boolean isRefresh() {
        return isRefresh;
    }

    /**
     * isRefresh blocks touches on the list; within this class only message 0 clears it.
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
