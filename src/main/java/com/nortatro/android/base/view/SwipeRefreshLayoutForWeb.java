package com.nortatro.android.base.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * SwipeRefreshLayout around web content: a drag that starts more sideways than downwards stays with
 * the page (sliders and wide tables in it), so only a mainly vertical pull can start a refresh.
 */
public class SwipeRefreshLayoutForWeb extends SwipeRefreshLayout {
    private final int mTouchSlop;
    private float mDownX, mDownY;
    private boolean mSideways;

    public SwipeRefreshLayoutForWeb(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mSideways = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - mDownX);
                if (mSideways || (dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY))) {
                    mSideways = true;
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
