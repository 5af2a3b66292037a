/*
 * Part of the flyco banner replacement (served by no registry): a page transformer that swings the
 * pages about their bottom centre as they move.
 */
package com.flyco.banner.transform;

import android.support.v4.view.ViewPager;
import android.view.View;

public class RotateDownTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        page.setPivotX(page.getWidth() * 0.5f);
        page.setPivotY(page.getHeight());
        page.setRotation(20f * Math.max(-1f, Math.min(1f, position)));
    }
}
