/*
 * Keeps one header view that is not among the list's children. It is measured and laid out
 * alongside the list. After each layout, configureHeaderView asks the adapter for the state of the
 * first visible row, then moves and fades the header. dispatchDraw paints it over the rows.
 * Pinning works only once setPinnedHeaderView has a view and the adapter implements
 * PinnedHeaderAdapter.
 */
package com.nortatro.android.base.view.pinnedlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that draws a section header pinned over its top. The adapter tells, for the first
 * visible row, whether the header is hidden (0), shown (1) or pushed up by the next section's
 * first row (2), and fills the header in.
 */
public class PinnedHeaderListView extends ListView {

    public interface PinnedHeaderAdapter {
        int getPinnedHeaderState(int position);

        void configurePinnedHeader(View header, int position, int alpha);
    }

    private static final int MAX_ALPHA = 255;

    private PinnedHeaderAdapter mAdapter;
    private View mHeaderView;
    private boolean mHeaderViewVisible;

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPinnedHeaderView(View view) {
        mHeaderView = view;
        requestLayout();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // Any other adapter leaves mAdapter null, and configureHeaderView then returns at once.
        mAdapter = adapter instanceof PinnedHeaderAdapter ? (PinnedHeaderAdapter) adapter : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mHeaderView != null) {
            // The header is not a child of the list, so it is measured here using the list's own
            // specs.
            measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mHeaderView != null) {
            mHeaderView.layout(0, 0, mHeaderView.getMeasuredWidth(), mHeaderView.getMeasuredHeight());
            configureHeaderView(getFirstVisiblePosition());
        }
    }

    public void configureHeaderView(int position) {
        if (mHeaderView == null || mAdapter == null) {
            return;
        }
        int state = mAdapter.getPinnedHeaderState(position);
        // Any state other than 0 shows the header, and only state 2 can move it.
        mHeaderViewVisible = state != 0;
        if (!mHeaderViewVisible) {
            return;
        }
        int y = 0;
        int alpha = MAX_ALPHA;
        int height = mHeaderView.getMeasuredHeight();
        View first = getChildAt(0);
        // Example: a 60 px header with the first row's bottom at 45 px gives y = -15 and alpha =
        // 255 * 45 / 60 = 191.
        if (state == 2 && first != null && first.getBottom() < height) {
            // The next section's first row pushes the header up and fades it out.
            y = first.getBottom() - height;
            alpha = MAX_ALPHA * (height + y) / height;
        }
        mAdapter.configurePinnedHeader(mHeaderView, position, alpha);
        // The header is laid out again only when its top has changed.
        if (mHeaderView.getTop() != y) {
            mHeaderView.layout(0, y, mHeaderView.getMeasuredWidth(), height + y);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mHeaderViewVisible) {
            // Drawn after the rows, so it covers them.
            drawChild(canvas, mHeaderView, getDrawingTime());
        }
    }
}
