/*
 * Part of the flyco banner replacement (served by no registry): a page transformer where pages
 * slide as usual and fade as they move away from the centre.
 */
package com.flyco.banner.transform;

import android.support.v4.view.ViewPager;
import android.view.View;

public class FadeSlideTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        page.setAlpha(Math.max(0f, 1 - Math.abs(position)));
    }
}
