package com.nortatro.android.base.view.vpheader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A vertical layout whose first child is a header that scrolls away: an upward drag first scrolls
 * the header out, then goes to the list of the page on show; a downward drag goes to that list
 * until it is at its top (see ScrollableHelper), then brings the header back. The children after
 * the header get the layout's own height to share (one of them matching the parent), so the pages
 * fill the screen once the header is gone.
 */
public class ScrollableLayout extends LinearLayout {

    public interface OnScrollListener {
        void onScroll(int currentY, int maxY);
    }

    private final ScrollableHelper mHelper = new ScrollableHelper();
    private final int mTouchSlop;
    private OnScrollListener mOnScrollListener;
    private int mActionColumn;
    private int mMaxY;
    private float mDownX, mDownY, mLastY;
    private boolean mDecided, mVertical, mChildCancelled;

    public ScrollableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public ScrollableHelper getHelper() {
        return mHelper;
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        mOnScrollListener = onScrollListener;
    }

    /**
     * The height in pixels of the header's bottom part that never scrolls away: it stays on show
     * under a bar laid over the top of the screen.
     */
    public void setActionColumn(int actionColumn) {
        mActionColumn = actionColumn;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View header = getChildAt(0);
        if (header != null) {
            measureChildWithMargins(header, widthMeasureSpec, 0,
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0);
            mMaxY = Math.max(0, header.getMeasuredHeight() - mActionColumn);
        }
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                MeasureSpec.getSize(heightMeasureSpec) + mMaxY, MeasureSpec.EXACTLY));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mDownY = mLastY = y;
                mDecided = mVertical = mChildCancelled = false;
                super.dispatchTouchEvent(ev);
                // Taken even over a header that consumes nothing, so the drag comes here.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDecided && Math.max(Math.abs(x - mDownX), Math.abs(y - mDownY)) > mTouchSlop) {
                    mDecided = true;
                    mVertical = Math.abs(y - mDownY) > Math.abs(x - mDownX);
                }
                int dy = (int) (mLastY - y);
                if (mVertical && dy != 0) {
                    mLastY = y;
                    int scrollY = getScrollY();
                    if ((dy > 0 && scrollY < mMaxY) || (dy < 0 && scrollY > 0 && mHelper.isTop())) {
                        scrollBy(0, dy);
                        if (!mChildCancelled) {
                            mChildCancelled = true;
                            dispatchAs(ev, MotionEvent.ACTION_CANCEL);
                        }
                        return true;
                    }
                    if (mChildCancelled) {
                        // The header is done moving: the list starts a drag of its own from here.
                        mChildCancelled = false;
                        dispatchAs(ev, MotionEvent.ACTION_DOWN);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mChildCancelled) {
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void dispatchAs(MotionEvent ev, int action) {
        MotionEvent copy = MotionEvent.obtain(ev);
        copy.setAction(action);
        super.dispatchTouchEvent(copy);
        copy.recycle();
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, Math.max(0, Math.min(y, mMaxY)));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(t, mMaxY);
        }
    }
}
