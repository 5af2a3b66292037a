/*
 * Supplies static banner data: six ViewPager page-transformer classes and the mipmap ids of four
 * guide images.
 */
package com.nortatro.android.base.view.adbanner;

import android.support.v4.view.ViewPager;

import com.calbedor.mall.android.R;
import com.flyco.banner.transform.DepthTransformer;
import com.flyco.banner.transform.FadeSlideTransformer;
import com.flyco.banner.transform.FlowTransformer;
import com.flyco.banner.transform.RotateDownTransformer;
import com.flyco.banner.transform.RotateUpTransformer;
import com.flyco.banner.transform.ZoomOutSlideTransformer;

import java.util.ArrayList;

public class DataProvider {

    /**
     * Holds Class objects, not instances, so a transformer must be instantiated from one before
     * use; the raw new Class[] is an unchecked assignment.
     */
    public static Class<? extends ViewPager.PageTransformer>[] transformers = new Class[]{
            DepthTransformer.class,
            FadeSlideTransformer.class,
            FlowTransformer.class,
            RotateDownTransformer.class,
            RotateUpTransformer.class,
            ZoomOutSlideTransformer.class
    };

    public static ArrayList<Integer> getUserGuides() {
        // Builds a new list on each call, so a caller can change it without affecting other
        // callers.
        ArrayList<Integer> list = new ArrayList<>();
        list.add(R.mipmap.xin1);
        list.add(R.mipmap.xin2);
        list.add(R.mipmap.xin3);
        list.add(R.mipmap.xin4);
        return list;
    }

}
