/*
 * Asks the PullLoadMoreRecyclerView that owns the list for its next page once a downward scroll
 * reaches the last item, if that list's flags allow it.
 */
package com.nortatro.android.base.view.recycleview;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * Scrolling down onto the last item loads more when the list has more and is neither refreshing
 * nor already loading; the loading flag stays set until setPullLoadMoreCompleted clears it.
 */
public class RecyclerViewWebviewOnScroll extends RecyclerView.OnScrollListener {
    private final PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;

    public RecyclerViewWebviewOnScroll(PullLoadMoreRecyclerView pullLoadMoreRecyclerView) {
        mPullLoadMoreRecyclerView = pullLoadMoreRecyclerView;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // -1 stands for no visible item and is the floor that the staggered spans are compared
        // against.
        int lastItem = -1;
        if (layoutManager instanceof LinearLayoutManager) {
            lastItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else {
            // A layout manager that isn't linear is cast to staggered. null lets it build an array
            // with one last position per span, and the largest one wins, e.g. spans ending at 8
            // and 9 give 9.
            for (int last : ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null)) {
                lastItem = Math.max(lastItem, last);
            }
        }
        if (dy > 0 && lastItem == layoutManager.getItemCount() - 1
                && !mPullLoadMoreRecyclerView.isRefresh()
                && mPullLoadMoreRecyclerView.isHasMore()
                && !mPullLoadMoreRecyclerView.isLoadMore()) {
            // The flag is set before loadMore so that scroll events during the load fail the
            // isLoadMore check.
            mPullLoadMoreRecyclerView.setIsLoadMore(true);
            mPullLoadMoreRecyclerView.loadMore();
        }
    }
}
