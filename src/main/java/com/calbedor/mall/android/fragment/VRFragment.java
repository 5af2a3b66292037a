/*
 * Shows two child pages in a swipeable pager under a sliding tab strip, and reports page views to
 * two analytics services while MainActivity.index is 3. onCreateView inflates the layout and calls
 * init. init builds the page list once, adds one tab entry per title, and then calls
 * setupViewPager to bind the pager, the adapter and the tabs. The pager is kept in a static field,
 * so changeViewPagerItem can switch pages without a VRFragment instance.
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
import com.calbedor.mall.android.data.Preferences;
import com.calbedor.mall.android.entity.TabEntity;
import com.calbedor.ums.UmsAgent;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Hosts two child pages in a ViewPager under a sliding tab strip. Tab position i shows
 * mTitles[i] over mFragments.get(i), so the two must stay in the same order and length.
 */
public class VRFragment extends Fragment{
	private String[] mTitles = { "车剧场", "逛店" };
	
    /**
     * Read by tab index in init, so each icon array needs at least as many entries as
     * mTitles.
     */
    private int[] mIconUnselectIds = {
    		R.color.transparent, R.color.transparent};
    private int[] mIconSelectIds = {
    		R.color.transparent, R.color.transparent};

    /**
     * Filled only while empty, so the same two page instances survive view re-creation for as long
     * as this fragment instance lives.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    /**
     * Set in onCreateView; onResume and onPause use it, which relies on onCreateView having run
     * before them.
     */
    private MainActivity context;
    private SlidingTabLayout tabLayout;
	
    /**
     * Gains one entry per title on each call to init.
     */
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
	
	/**
	 * Static, so the instances fetched most recently by any VRFragment's init are shared by all of
	 * them.
	 */
	static CustomerLeft cl;
    static CustomerRight cr;
    
    private Preferences mPreferences;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null parent, the layout params on the root of the layout file are not applied;
		// the fragment manager attaches the returned view itself.
		View view = inflater.inflate(R.layout.fragment_customer, null);
		// The cast throws ClassCastException if the host activity is not a MainActivity.
		context = (MainActivity) getActivity();
		mPreferences = Preferences.getInstance(context);
		init(view);
		return view;
	}
	@Override
	public void onResume() {
		super.onResume();
		// Page-view start events go out only when MainActivity.index equals 3; onPause ends them
		// under the same test.
		if (MainActivity.index == 3) {
			MobclickAgent.onPageStart("vr");
			MobclickAgent.onEvent(context, "arkanche_pv");
			// The same empty map is passed as both map arguments of postPVBegin.
			HashMap<String, String> contents = new HashMap<String, String>();
			MobclickAgent.onEvent(context, "ARkanche_pv");
			UmsAgent.postPVBegin(context, "ARkanche_pv", "VRFragment", contents, contents);
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		if (MainActivity.index == 3) {
			MobclickAgent.onPageEnd("vr");
			UmsAgent.postPVEnd(context, "ARkanche_pv", "VRFragment");
		}
	}

	public void init(View view) {
		// The pages are made once; the pager finds them again when the view is made again.
		if (mFragments.isEmpty()) {
			cl = CustomerLeft.getInstance(context);
			cr = CustomerRight.getInstance(context);
			// cr is added first, so it is position 0 under mTitles[0], and cl is position 1.
			mFragments.add(cr);
			mFragments.add(cl);
		}
		tabLayout = (SlidingTabLayout) view.findViewById(R.id.tl_2);
        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i], mIconSelectIds[i], mIconUnselectIds[i]));
        }
		// Must come after tabLayout is assigned, because setupViewPager attaches the pager to it.
		setupViewPager(view);
	}
	private static ViewPager viewPager;
    private void setupViewPager(View view) {
        // The static field is overwritten with this view's pager each time, so changeViewPagerItem
        // acts on the pager of the most recently created view.
        viewPager = (ViewPager) view.findViewById(R.id.vp_2);
        // The child fragment manager makes the pages belong to this fragment rather than to the
        // activity.
        viewPager.setAdapter(new MyPagerAdapter(getChildFragmentManager()));
        tabLayout.setViewPager(viewPager);
        // Tab taps move the pager, and the page listener below moves the tab indicator, so both
        // stay on the same index whichever one the user touches.
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
			@Override
			public void onTabSelect(int position) {
					viewPager.setCurrentItem(position);
			}

			@Override
			public void onTabReselect(int position) {
			}
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
                tabLayout.setCurrentTab(position);
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}  
			@Override
			public void onPageScrollStateChanged(int status) {
			}
        });
        // Coming from the AR page opens the second tab once
        if(MainActivity.isFromAR){
            // Index 1 is cl, the second page added in init.
            viewPager.setCurrentItem(1);
            MainActivity.isFromAR = false;
        }else{
            viewPager.setCurrentItem(0);
        }  
    }
    /**
     * Works only after setupViewPager has run; before that the static field is null and the call
     * throws NullPointerException. num should be 0 or 1, the two pages the adapter holds.
     */
    public static void changeViewPagerItem(int num){
      viewPager.setCurrentItem(num);
    }
	private class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The count follows mFragments, which init fills with two pages before the adapter is
            // set.
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // position must stay below mTitles.length.
            return mTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instance; FragmentPagerAdapter calls this only when its
            // fragment manager has no stored page for that position.
            return mFragments.get(position);
        }
    }
}
