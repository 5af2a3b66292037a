/*
 * Shows the guide pages from DataProvider in an auto-scrolling banner with small rounded
 * indicators. Tapping the banner's jump control clears the stored first-run flag and closes the
 * screen. onCreate must set the layout and take the window's decor view before calling sgb(),
 * because the banner is looked up inside that view.
 */
package com.calbedor.mall.android.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.calbedor.mall.android.R;
import com.calbedor.mall.android.data.Preferences;
import com.flyco.banner.anim.select.ZoomInEnter;
import com.nortatro.android.base.view.adbanner.DataProvider;
import com.nortatro.android.base.view.adbanner.SimpleGuideBanner;
import com.nortatro.android.base.view.adbanner.ViewFindUtils;

public class FirstGuideActivity extends Activity {
    private Context context = this;
    Preferences preferences;
    private Class<? extends ViewPager.PageTransformer> transformerClass;
    private View decorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        // Kept in a field because sgb() finds the banner inside it, so it must be read after
        // setContentView and before sgb().
        decorView = getWindow().getDecorView();
        preferences = Preferences.getInstance(this);
        sgb();
    }


    /**
     * 使用常用API
     */
    private void sgb() {
        SimpleGuideBanner sgb = ViewFindUtils.find(decorView, R.id.sgb);
        sgb
                .setIndicatorWidth(12)
                .setIndicatorHeight(6)
                .setIndicatorGap(12)
                .setIndicatorCornerRadius(6)
                .setSelectAnimClass(ZoomInEnter.class)
                .setTransformerClass(transformerClass)
                .barPadding(0, 10, 0, 10)
                .setSource(DataProvider.getUserGuides())
                .startScroll();
        sgb.setOnJumpClickL(new SimpleGuideBanner.OnJumpClickL() {
            @Override
            public void onJumpClick() {
                // The flag is written only while it is still true; the screen closes either way.
                if (preferences.getFirstRunning()) {
                    preferences.setFirstRunning(false);
                }
                finish();

            }
        });

    }


}
