/*
 * Small working replacement for the jingchen pull-to-refresh layout (served by no registry). Its
 * content view (the child from the layout, a Pullable) can be pulled down past the header's height
 * to refresh, or, when setPullUpEnable(true), up past the footer's height to load more; the
 * OnPullListener is told, and refreshFinish/loadmoreFinish (0 success, else failure) show the
 * result for a second and close the header/footer. setGifRefreshView puts a picture in the header.
 */
package com.jingchen.pulltorefresh;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Lays the first child over the whole area, with the header just above it and the footer just
 * below, and moves all three by one offset. A drag moves it by half the finger's distance.
 * Releasing beyond the header's 60dp height starts a refresh or a load, which holds the offset
 * until the matching finish call.
 */
public class PullToRefreshLayout extends FrameLayout {
    private static final int SUCCEED = 0;

    private static final int INIT = 0;
    private static final int RELEASE_TO_REFRESH = 1;
    private static final int REFRESHING = 2;
    private static final int RELEASE_TO_LOAD = 3;
    private static final int LOADING = 4;
    private static final int DONE = 5;
    private static final float RESISTANCE = 0.5f;
    private static final long RESULT_SHOWN_MS = 1000;

    private final LinearLayout header;
    private final ImageView headerImage;
    private final TextView headerText;
    private final TextView footer;
    private final int headerHeight;
    private View content;
    private OnPullListener onPullListener;
    private boolean pullUpEnable = true;
    private int state = INIT;
    /** The content's offset: above 0 pulled down, below 0 pulled up. */
    private float offset;
    private float lastY;
    private boolean pulling;

    public interface OnPullListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerHeight = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics()));
        header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER);
        headerImage = new ImageView(context);
        headerImage.setVisibility(GONE);
        headerText = new TextView(context);
        header.addView(headerImage, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        header.addView(headerText);
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The content is the first child from the layout, and the header and footer are made in
        // code, where the jingchen layout expects the header, content and footer as its three
        // children.
        content = getChildAt(0);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));
        showState(INIT);
    }

    public void setOnPullListener(OnPullListener listener) {
        onPullListener = listener;
    }

    public void setPullUpEnable(boolean enable) {
        pullUpEnable = enable;
    }

    public void setGifRefreshView(Drawable drawable) {
        headerImage.setImageDrawable(drawable);
        headerImage.setVisibility(drawable == null ? GONE : VISIBLE);
    }

    public void refreshFinish(int refreshResult) {
        finish(REFRESHING, refreshResult == SUCCEED ? "刷新成功" : "刷新失败");
    }

    public void loadmoreFinish(int loadResult) {
        finish(LOADING, loadResult == SUCCEED ? "加载成功" : "加载失败");
    }

    private void finish(int from, String result) {
        // A finish call outside the matching refreshing or loading state is ignored.
        if (state != from) {
            return;
        }
        state = DONE;
        headerText.setText(result);
        footer.setText(result);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (state == DONE) {
                    offset = 0;
                    showState(INIT);
                    applyOffset();
                }
            }
        }, RESULT_SHOWN_MS);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = (ev.getY() - lastY) * RESISTANCE;
                lastY = ev.getY();
                if (state == INIT || state == RELEASE_TO_REFRESH || state == RELEASE_TO_LOAD) {
                    Pullable pullable = content instanceof Pullable ? (Pullable) content : null;
                    // A content view that is not a Pullable never starts a pull.
                    if (offset > 0 || (offset == 0 && dy > 0 && pullable != null && pullable.canPullDown())) {
                        offset = Math.max(0, offset + dy);
                        showState(offset >= headerHeight ? RELEASE_TO_REFRESH : INIT);
                    } else if (pullUpEnable && (offset < 0 || (offset == 0 && dy < 0 && pullable != null && pullable.canPullUp()))) {
                        offset = Math.min(0, offset + dy);
                        showState(-offset >= headerHeight ? RELEASE_TO_LOAD : INIT);
                    }
                    if (offset != 0) {
                        if (!pulling) {
                            pulling = true;
                            MotionEvent cancel = MotionEvent.obtain(ev);
                            cancel.setAction(MotionEvent.ACTION_CANCEL);
                            super.dispatchTouchEvent(cancel);
                            cancel.recycle();
                        }
                        applyOffset();
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    release();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void release() {
        if (state == RELEASE_TO_REFRESH) {
            offset = headerHeight;
            showState(REFRESHING);
            if (onPullListener != null) {
                onPullListener.onRefresh(this);
            }
        } else if (state == RELEASE_TO_LOAD) {
            offset = -headerHeight;
            showState(LOADING);
            if (onPullListener != null) {
                onPullListener.onLoadMore(this);
            }
        } else {
            offset = 0;
            showState(INIT);
        }
        applyOffset();
    }

    private void showState(int newState) {
        state = newState;
        switch (newState) {
            case RELEASE_TO_REFRESH:
                headerText.setText("释放立即刷新");
                break;
            case REFRESHING:
                headerText.setText("正在刷新...");
                break;
            case RELEASE_TO_LOAD:
                footer.setText("释放立即加载");
                break;
            case LOADING:
                footer.setText("正在加载...");
                break;
            default:
                headerText.setText("下拉刷新");
                footer.setText("上拉加载更多");
                break;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        if (content != null) {
            content.layout(0, 0, width, height);
        }
        header.layout(0, -headerHeight, width, 0);
        footer.layout(0, height, width, height + headerHeight);
        applyOffset();
    }

    /** Moves the content, header and footer by the pulled distance. */
    private void applyOffset() {
        for (View view : new View[]{content, header, footer}) {
            if (view != null) {
                view.setTranslationY(offset);
            }
        }
    }
}
