/*
 * Part of the flyco banner replacement (served by no registry): a page transformer that turns the
 * pages about their vertical axis as they move, like cards in a flow.
 */
package com.flyco.banner.transform;

import android.support.v4.view.ViewPager;
import android.view.View;

public class FlowTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        page.setRotationY(-30f * Math.max(-1f, Math.min(1f, position)));
    }
}
