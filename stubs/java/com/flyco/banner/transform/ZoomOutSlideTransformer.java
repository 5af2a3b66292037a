/*
 * Part of the flyco banner replacement (served by no registry): a page transformer where pages
 * shrink and dim as they slide away from the centre.
 */
package com.flyco.banner.transform;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ZoomOutSlideTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        float away = Math.min(1f, Math.abs(position));
        float scale = 1 - 0.15f * away;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1 - 0.5f * away);
    }
}
