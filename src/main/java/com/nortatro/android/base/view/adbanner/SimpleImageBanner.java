/*
 * Each page is a SimpleDraweeView that loads the image of the CommHomeAD at that position in
 * mDatas. This class sets no click handling and no scale type.
 */
package com.nortatro.android.base.view.adbanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.calbedor.mall.android.model.CommHomeAD;
import com.facebook.drawee.view.SimpleDraweeView;
import com.flyco.banner.widget.Banner.base.BaseBanner;

/**
 * Ad banner: one page per CommHomeAD, showing its image.
 */
public class SimpleImageBanner extends BaseBanner<CommHomeAD, SimpleImageBanner> {

    public SimpleImageBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public View onCreateItemView(int position) {
        // A new view is made on every call; nothing is kept or reused.
        SimpleDraweeView image = new SimpleDraweeView(mContext);
        image.setImageURI(mDatas.get(position).getImage());
        return image;
    }
}
