/*
 * Part of the flyco banner replacement (served by no registry): a page transformer that swings the
 * pages about their top centre as they move.
 */
package com.flyco.banner.transform;

import android.support.v4.view.ViewPager;
import android.view.View;

public class RotateUpTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        page.setPivotX(page.getWidth() * 0.5f);
        page.setPivotY(0);
        page.setRotation(-20f * Math.max(-1f, Math.min(1f, position)));
    }
}
