/*
 * Part of the flyco banner replacement (served by no registry): a page transformer where the
 * page leaving to the left slides off while the next one rises from behind, fading in and growing.
 */
package com.flyco.banner.transform;

import android.support.v4.view.ViewPager;
import android.view.View;

public class DepthTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        if (position > 0 && position < 1) {
            float scale = 0.75f + 0.25f * (1 - position);
            page.setAlpha(1 - position);
            page.setTranslationX(-page.getWidth() * position);
            page.setScaleX(scale);
            page.setScaleY(scale);
        } else {
            page.setAlpha(position <= -1 || position >= 1 ? 0f : 1f);
            page.setTranslationX(0);
            page.setScaleX(1);
            page.setScaleY(1);
        }
    }
}
