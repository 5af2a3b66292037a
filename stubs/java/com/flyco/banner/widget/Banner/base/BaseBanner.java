/*
 * Small working replacement for the flyco banner's BaseBanner (served by no registry): the base of
 * the project's own banners. Pages come from the source list through onCreateItemView in a
 * ViewPager; a bar of indicator dots (width/height/gap/corner setters, barPadding) marks the
 * current page and plays the select animation on it; a page transformer class may be given;
 * startScroll turns the pages every five seconds (held while touched); a tap on a page goes to
 * OnItemClickL. Sizes are in dp. The setters return the subclass for chaining.
 */
package com.flyco.banner.widget.Banner.base;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.flyco.banner.anim.BaseAnimator;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the source list as pages of a plain ViewPager with a row of rounded dots centred along the
 * bottom. After startScroll, the banner moves to the next page every five seconds. A touch holds
 * that until the finger lifts, and leaving the window stops it until the view is attached again.
 */
public abstract class BaseBanner<E, T extends BaseBanner<E, T>> extends RelativeLayout {
    private static final long SCROLL_DELAY = 5000;
    private static final int SELECTED_COLOR = 0xFFFF6600;
    private static final int UNSELECTED_COLOR = 0xFFCCCCCC;

    protected final Context mContext;
    protected final ViewPager mViewPager;
    protected List<E> mDatas = new ArrayList<>();

    private final LinearLayout indicatorBar;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private float indicatorWidth = 6;
    private float indicatorHeight = 6;
    private float indicatorGap = 8;
    private float indicatorCornerRadius = 3;
    private Class<? extends BaseAnimator> selectAnimClass;
    private OnItemClickL onItemClickL;
    private boolean autoScroll;

    private final Runnable scrollNext = new Runnable() {
        @Override
        public void run() {
            int count = mDatas.size();
            if (count > 1) {
                int next = (mViewPager.getCurrentItem() + 1) % count;
                // After the last page this jumps back to page 0 without the slide animation; with
                // two pages shown at page 1, (1 + 1) % 2 gives 0.
                mViewPager.setCurrentItem(next, next != 0);
            }
            handler.postDelayed(this, SCROLL_DELAY);
        }
    };

    public interface OnItemClickL {
        void onItemClick(int position);
    }

    public BaseBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorBar = new LinearLayout(context);
        LayoutParams barParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        barParams.addRule(ALIGN_PARENT_BOTTOM);
        barParams.addRule(CENTER_HORIZONTAL);
        addView(indicatorBar, barParams);
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mDatas.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                View item = onCreateItemView(position);
                item.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickL != null) {
                            onItemClickL.onItemClick(position);
                        }
                    }
                });
                container.addView(item);
                return item;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectIndicator(position, true);
            }
        });
    }

    /** The page view for the source item at position. */
    public abstract View onCreateItemView(int position);

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    /**
     * The dots are built here from the sizes set so far, so a width, height or gap set after
     * setSource shows only at the next setSource; the corner radius is read again at each page
     * change.
     */
    public T setSource(List<E> list) {
        mDatas = list == null ? new ArrayList<E>() : list;
        mViewPager.getAdapter().notifyDataSetChanged();
        indicatorBar.removeAllViews();
        for (int i = 0; i < mDatas.size(); i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(indicatorWidth), dp(indicatorHeight));
            params.leftMargin = i == 0 ? 0 : dp(indicatorGap);
            indicatorBar.addView(new View(mContext), params);
        }
        selectIndicator(mViewPager.getCurrentItem(), false);
        return self();
    }

    public T setIndicatorWidth(float width) {
        indicatorWidth = width;
        return self();
    }

    public T setIndicatorHeight(float height) {
        indicatorHeight = height;
        return self();
    }

    public T setIndicatorGap(float gap) {
        indicatorGap = gap;
        return self();
    }

    public T setIndicatorCornerRadius(float radius) {
        indicatorCornerRadius = radius;
        return self();
    }

    public T setSelectAnimClass(Class<? extends BaseAnimator> animClass) {
        selectAnimClass = animClass;
        return self();
    }

    /** null leaves the pager's own slide. */
    public T setTransformerClass(Class<? extends ViewPager.PageTransformer> transformerClass) {
        mViewPager.setPageTransformer(true, transformerClass == null ? null : create(transformerClass));
        return self();
    }

    public T barPadding(float left, float top, float right, float bottom) {
        indicatorBar.setPadding(dp(left), dp(top), dp(right), dp(bottom));
        return self();
    }

    public void setOnItemClickL(OnItemClickL listener) {
        onItemClickL = listener;
    }

    public void startScroll() {
        autoScroll = true;
        handler.removeCallbacks(scrollNext);
        handler.postDelayed(scrollNext, SCROLL_DELAY);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            handler.removeCallbacks(scrollNext);
        } else if (autoScroll && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            handler.removeCallbacks(scrollNext);
            handler.postDelayed(scrollNext, SCROLL_DELAY);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoScroll) {
            handler.removeCallbacks(scrollNext);
            handler.postDelayed(scrollNext, SCROLL_DELAY);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(scrollNext);
        super.onDetachedFromWindow();
    }

    private void selectIndicator(int position, boolean animate) {
        for (int i = 0; i < indicatorBar.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setCornerRadius(dp(indicatorCornerRadius));
            dot.setColor(i == position ? SELECTED_COLOR : UNSELECTED_COLOR);
            indicatorBar.getChildAt(i).setBackground(dot);
        }
        View selected = indicatorBar.getChildAt(position);
        if (animate && selected != null && selectAnimClass != null) {
            create(selectAnimClass).create(selected).start();
        }
    }

    /**
     * The class needs a public no-argument constructor; any reflective failure comes back as
     * IllegalArgumentException naming the class.
     */
    private static <C> C create(Class<? extends C> type) {
        try {
            return type.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(type.getName(), e);
        }
    }

    private int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics()));
    }
}
