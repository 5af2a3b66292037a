/*
 * Hosts five news pages in a ViewPager under a sliding tab strip, and keeps the strip and the
 * pager in step in both directions. init makes or recovers the five pages once per tab fragment
 * instance and keeps them in static fields. It then builds the tab entries and wires the pager,
 * and onTabReselect uses those statics to scroll a page's list to the top. The pager is static
 * too, so changeViewPagerItem can switch pages from outside once setupViewPager has run. onResume
 * and onPause send paired page-view analytics only while MainActivity.index is 3.
 */
package com.calbedor.mall.android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.mall.android.R;
import com.calbedor.mall.android.activity.MainActivity;
import com.calbedor.mall.android.entity.TabEntity;
import com.calbedor.ums.UmsAgent;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class ToutiaoTabFragment extends Fragment
{
    /**
     * Static so that onTabReselect can reach the pages. The first call to init of a tab fragment
     * sets them, to the pages its pager restored if any; a view made again keeps the same pages.
     */
    static ToutiaoFragment tabItem1;
    static ToutiaoNewFragment tabItem2;
    static ToutiaoNaviFragment tabItem3;
    static ToutiaoTestFragment tabItem4;
    static ToutiaoUseFragment tabItem5;



    private MainActivity context;
    /**
     * Position i of mTitles, of both icon arrays and of mFragments all describe the same tab, so
     * all four must keep length five and the same order.
     */
    private String[] mTitles = {"推荐", "新闻", "导购","评测","用车"};
    private SlidingTabLayout tabLayout;
    /**
     * Every selected and unselected icon id is the same transparent colour resource.
     */
    private int[] mIconUnselectIds = {
            R.color.transparent, R.color.transparent,
            R.color.transparent, R.color.transparent,
            R.color.transparent};
    private int[] mIconSelectIds = {
            R.color.transparent, R.color.transparent,
            R.color.transparent, R.color.transparent,
            R.color.transparent};
    /**
     * Filled once by init and served by MyPagerAdapter; its size is the page count.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
    private static ViewPager viewPager;

    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<CustomTabEntity>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_customer_comm, null);
        context = (MainActivity) getActivity();
        init(v);
        return v;
    }


    @Override
    public void onResume() {
        super.onResume();
        // onPause checks the same index, so the begin and end calls only pair up if index does not
        // change between resume and pause.
        if (MainActivity.index==3) {
            MobclickAgent.onPageStart("vr");
            MobclickAgent.onEvent(context, "arkanche_pv");
            // The same empty map is passed as both content arguments.
            HashMap<String, String> contents = new HashMap<String, String>();
            MobclickAgent.onEvent(context, "ARkanche_pv");
            UmsAgent.postPVBegin(context,"ARkanche_pv","VRFragment",contents,contents);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (MainActivity.index==3) {
            MobclickAgent.onPageEnd("vr");
            UmsAgent.postPVEnd(context,"ARkanche_pv","VRFragment");
        }
    }


    public void init(View v) {
        // The pages are made once; the pager finds them again when the view is made again. A tab
        // fragment the system makes again takes the pages its pager restored and shows.
        if (mFragments.isEmpty()) {
            FragmentManager fm = getChildFragmentManager();
            // FragmentPagerAdapter tags each page it adds as "android:switcher:", then the pager's
            // view id, then ":" and the position. These lookups therefore find pages restored for
            // positions 0 to 4, and each cast assumes the page at that position has that type.
            tabItem1= (ToutiaoFragment) fm.findFragmentByTag("android:switcher:" + R.id.vp_2 + ":0");
            tabItem2= (ToutiaoNewFragment) fm.findFragmentByTag("android:switcher:" + R.id.vp_2 + ":1");
            tabItem3= (ToutiaoNaviFragment) fm.findFragmentByTag("android:switcher:" + R.id.vp_2 + ":2");
            tabItem4= (ToutiaoTestFragment) fm.findFragmentByTag("android:switcher:" + R.id.vp_2 + ":3");
            tabItem5= (ToutiaoUseFragment) fm.findFragmentByTag("android:switcher:" + R.id.vp_2 + ":4");
            // Only positions with no restored page get a new instance.
            if (tabItem1 == null) tabItem1= ToutiaoFragment.getInstance(context);
            if (tabItem2 == null) tabItem2= ToutiaoNewFragment.getInstance(context);
            if (tabItem3 == null) tabItem3= ToutiaoNaviFragment.getInstance(context);
            if (tabItem4 == null) tabItem4= ToutiaoTestFragment.getInstance(context);
            if (tabItem5 == null) tabItem5= ToutiaoUseFragment.getInstance(context);
            mFragments.add(tabItem1);
            mFragments.add(tabItem2);
            mFragments.add(tabItem3);
            mFragments.add(tabItem4);
            mFragments.add(tabItem5);
        }

        tabLayout = (SlidingTabLayout) v.findViewById(R.id.tl_2);


        // Builds one tab entry per title, paired with the icon ids at the same index.
        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i], mIconSelectIds[i], mIconUnselectIds[i]));
        }

        setupViewPager(v);

    }

    private void setupViewPager(View v) {
        viewPager = (ViewPager) v.findViewById(R.id.vp_2);
        // The pager uses the child fragment manager, the same one that init searched, so restored
        // pages are found under those tags.
        viewPager.setAdapter(new MyPagerAdapter(getChildFragmentManager()));
        tabLayout.setViewPager(viewPager);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                viewPager.setCurrentItem(position);

            }

            @Override
            public void onTabReselect(int position) {
                // Positions 0 to 4 map to tabItem1 to tabItem5, and any other position does
                // nothing.
                switch (position) {
                    case 0:
                        tabItem1.getList().scrollToTop();
                        break;
                    case 1:
                        tabItem2.getList().scrollToTop();
                        break;
                    case 2:
                        tabItem3.getList().scrollToTop();
                        break;
                    case 3:
                        tabItem4.getList().scrollToTop();
                        break;
                    case 4:
                        tabItem5.getList().scrollToTop();
                        break;
                    default:
                        break;
                }
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Moves the strip when the page changes by swipe; onTabSelect covers the other
                // direction.
                tabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Each new view starts on the first tab.
        viewPager.setCurrentItem(0);

    }

    /**
     * Uses the pager from the most recent setupViewPager; viewPager is null until setupViewPager
     * has run once.
     */
    public static void changeViewPagerItem(int num) {
        viewPager.setCurrentItem(num);
    }

    private class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Five after init, matching the length of mTitles that getPageTitle indexes.
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        // Pages are kept alive instead of being destroyed
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }

}
