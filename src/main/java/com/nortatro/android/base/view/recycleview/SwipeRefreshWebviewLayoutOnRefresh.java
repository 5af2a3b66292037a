package com.nortatro.android.base.view.recycleview;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * A pull on the swipe container refreshes the list unless a refresh is already running; the flag
 * stays set until setPullLoadMoreCompleted clears it.
 */
public class SwipeRefreshWebviewLayoutOnRefresh implements SwipeRefreshLayout.OnRefreshListener {
    private final PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;

    public SwipeRefreshWebviewLayoutOnRefresh(PullLoadMoreRecyclerView pullLoadMoreRecyclerView) {
        mPullLoadMoreRecyclerView = pullLoadMoreRecyclerView;
    }

    @Override
    public void onRefresh() {
        if (!mPullLoadMoreRecyclerView.isRefresh()) {
            mPullLoadMoreRecyclerView.setIsRefresh(true);
            mPullLoadMoreRecyclerView.refresh();
        }
    }
}
