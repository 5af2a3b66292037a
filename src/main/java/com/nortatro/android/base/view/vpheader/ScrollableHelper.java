package com.nortatro.android.base.view.vpheader;

import android.view.View;

import com.nortatro.android.base.view.recycleview.PullLoadMoreRecyclerView;

/**
 * Tells a ScrollableLayout whether the page on show has its list at the top, so that a downward
 * drag brings the header back only then.
 */
public class ScrollableHelper {

    public interface ScrollableContainer {
        View getScrollableView();
    }

    private ScrollableContainer mCurrentScrollableContainer;

    public void setCurrentScrollableContainer(ScrollableContainer scrollableContainer) {
        mCurrentScrollableContainer = scrollableContainer;
    }

    /** True while the current page's list cannot scroll further up (or there is no list yet). */
    public boolean isTop() {
        View view = mCurrentScrollableContainer == null ? null : mCurrentScrollableContainer.getScrollableView();
        if (view instanceof PullLoadMoreRecyclerView) {
            view = ((PullLoadMoreRecyclerView) view).getRecyclerView();
        }
        return view == null || !view.canScrollVertically(-1);
    }
}
