/*
 * Builds each guide page as a FrameLayout holding a centre-cropped drawable taken from the
 * banner's data list. The page at the last position also gets a red button near the bottom. Its
 * click calls the listener stored by setOnJumpClickL, if one is set. The listener is read at click
 * time, so setting it after the pages are built still takes effect.
 */
package com.nortatro.android.base.view.adbanner;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.banner.widget.Banner.base.BaseBanner;

/**
 * Guide pages, one picture (a drawable id) each; the last page carries a button that leaves the
 * guide through OnJumpClickL.
 */
public class SimpleGuideBanner extends BaseBanner<Integer, SimpleGuideBanner> {

    public interface OnJumpClickL {
        void onJumpClick();
    }

    private OnJumpClickL onJumpClickL;

    public SimpleGuideBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnJumpClickL(OnJumpClickL onJumpClickL) {
        this.onJumpClickL = onJumpClickL;
    }

    @Override
    public View onCreateItemView(int position) {
        FrameLayout page = new FrameLayout(mContext);
        ImageView image = new ImageView(mContext);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // mDatas holds drawable resource ids, which is the Integer type argument of the banner.
        image.setImageResource(mDatas.get(position));
        page.addView(image, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Only the last position gets the button, so with a single item that one page carries it.
        if (position == mDatas.size() - 1) {
            TextView jump = new TextView(mContext);
            jump.setText("立即体验");
            jump.setTextColor(Color.WHITE);
            jump.setBackgroundColor(0xFFE60012);
            // pad is 12 dp in pixels. The button is padded 24 dp sideways and 12 dp vertically,
            // and it sits 60 dp above the page's bottom edge.
            int pad = (int) (12 * getResources().getDisplayMetrics().density);
            jump.setPadding(2 * pad, pad, 2 * pad, pad);
            jump.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onJumpClickL != null) {
                        onJumpClickL.onJumpClick();
                    }
                }
            });
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            params.bottomMargin = 5 * pad;
            page.addView(jump, params);
        }
        return page;
    }
}
