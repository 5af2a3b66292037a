/*
 * Shows a two-page community screen whose title and floating publish buttons depend on the integer
 * "type" extra, which defaults to 1. onCreate reads the type and runs init. init sets the title,
 * labels or hides the floating buttons, gathers the two pages into mFragments and builds the tab
 * entries, then tl_3 wires the ViewPager, the sliding tab bar and page-view analytics together.
 * Tapping a floating button opens a publishing screen for a result when a user ID is stored, and
 * the login screen otherwise. Any result that carries data refreshes the first page's list.
 */
package com.calbedor.mall.android.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.mall.android.R;
import com.calbedor.mall.android.activity.LoginActivity;
import com.calbedor.mall.android.activity.MainActivity;
import com.calbedor.mall.android.activity.PublishChoiceActivity;
import com.calbedor.mall.android.activity.PublishNeedActivity;
import com.calbedor.mall.android.activity.PublishNormalActivity;
import com.calbedor.mall.android.data.Preferences;
import com.calbedor.mall.android.entity.TabEntity;
import com.calbedor.ums.UmsAgent;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * An activity, going by its base class; the two pages it hosts sit in cl and cr and, in the same
 * order, in mFragments.
 */
public class CommunityFragment extends AppCompatActivity {

	private Context  context;
	/**
	 * mTitles, mIconSelectIds and mIconUnselectIds are read with the same index i in init, so they
	 * must keep the same length; the icons are a transparent color in both states, so the tabs
	 * show only text.
	 */
	private String[] mTitles = { "最新发布", "月度最热"};
	private int[] mIconUnselectIds = { R.color.transparent, R.color.transparent };
	private int[] mIconSelectIds = { R.color.transparent, R.color.transparent  };
	/**
	 * Filled in init with the first page at index 0 and the second at index 1; the adapter's count
	 * and items come straight from this list, so the tab order follows the add order.
	 */
	private ArrayList<Fragment> mFragments = new ArrayList<>();
	private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
	private SlidingTabLayout tabLayout;
	private ViewPager vp_3;
	private LinearLayout topBar_left_layout;
	private Preferences mPreferences;
	private FloatingActionButton fab1,fab2,fab3;
    /**
     * Set once from the intent in onCreate; values 1 to 5 pick the title and the buttons, and any
     * other value leaves both as laid out.
     */
    public  int type;
	private FloatingActionMenu menuRed;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_customer_comm);
		super.onCreate(savedInstanceState);
        // A missing extra gives 1, which only sets the title and leaves the menu and its labels as
        // laid out.
        type=getIntent().getIntExtra("type",1);
		init();
	}

    public void init() {
        context=this;
		topBar_left_layout = (LinearLayout) findViewById(R.id.topBar_left_layout);
		topBar_left_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
        menuRed=(FloatingActionMenu)findViewById(R.id.menu_red);
        TextView topBar_title =(TextView)findViewById(R.id.topBar_title);
        switch (type){
            case 1:
                topBar_title.setText("每日话题");
                break;
            case 2:
                topBar_title.setText("选车互助");
                break;
            case 3:
                topBar_title.setText("竞品对比");
                break;
            case 4:
                topBar_title.setText("玩车用车");
                break;
            case 5:
                topBar_title.setText("晒单分享");
                break;
        }
        fab1 = (FloatingActionButton) findViewById(R.id.fab1);
        fab2 = (FloatingActionButton) findViewById(R.id.fab2);
        fab3 = (FloatingActionButton) findViewById(R.id.fab3);
        // A touch outside the open menu closes it.
        menuRed.setClosedOnTouchOutside(true);
        menuRed.showMenuButton(true);
        fab1.setOnClickListener(clickListener);
        fab2.setOnClickListener(clickListener);
        fab3.setOnClickListener(clickListener);
        // Types 2 and 3 show the menu and relabel its first two buttons; types 4 and 5 hide the
        // menu and show fab3 alone, which the click listener then routes by type.
        switch (type){
            case 1:
                break;
            case 2:
                menuRed.setVisibility(View.VISIBLE);
                fab1.setLabelText("图文");
                fab2.setLabelText("互助");
                break;
            case 3:
                menuRed.setVisibility(View.VISIBLE);
                menuRed.showMenuButton(true);
                fab1.setLabelText("图文");
                fab2.setLabelText("投票");
                break;
            case 4:
                menuRed.setVisibility(View.GONE);
                fab3.setVisibility(View.VISIBLE);
                break;
            case 5:
                menuRed.setVisibility(View.GONE);
                fab3.setVisibility(View.VISIBLE);
                break;
        }
		mPreferences = Preferences.getInstance(context);
        // A screen the system makes again takes the pages the pager restored and shows; new ones
        // are made only when there are none.
        cl=(ComLeft)getSupportFragmentManager().findFragmentByTag("android:switcher:"+R.id.vp_2+":0");
        cr=(ComRight)getSupportFragmentManager().findFragmentByTag("android:switcher:"+R.id.vp_2+":1");
        if(cl==null) cl=ComLeft.getInstance(((CommunityFragment)context));
        if(cr==null) cr=ComRight.getInstance(((CommunityFragment)context));
		// Adding in this order makes cl position 0 and cr position 1, which matches the tags
		// looked up above and the position checks in tl_3's tab handlers.
		mFragments.add(cl);
		mFragments.add(cr);
		tabLayout = (SlidingTabLayout) findViewById(R.id.tl_2);
		for (int i = 0; i < mTitles.length; i++) {
			mTabEntities.add(new TabEntity(mTitles[i], mIconSelectIds[i], mIconUnselectIds[i]));
		}
		// Must run after mFragments and mTabEntities are filled, since the adapter it sets reads
		// the page list straight away.
		tl_3();
	}

    /**
     * Each button first checks for a stored user ID; an empty or missing one opens LoginActivity
     * with notMain set to true instead of publishing.
     */
    private android.view.View.OnClickListener clickListener= new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()) {
                case R.id.fab1:
                    if(!TextUtils.isEmpty(mPreferences.getUserID())){
                        intentModeTW(type);
                    }else{
                        intent= new Intent(context, LoginActivity.class);
                        intent.putExtra("notMain", true);
                        startActivity(intent);
                    }
                    break;
                case R.id.fab2:
                    if(!TextUtils.isEmpty(mPreferences.getUserID())){
                        intentMode(type);
                    }else{
                        intent= new Intent(context, LoginActivity.class);
                        intent.putExtra("notMain", true);
                        startActivity(intent);
                    }
                    break;
                case R.id.fab3:
                    if(!TextUtils.isEmpty(mPreferences.getUserID())){
                        // Only types 4 and 5 start a screen here, so with any other type a
                        // logged-in tap on fab3 does nothing. The request code equals the id
                        // extra: type 4 sends id "61" with code 61.
                        switch (type) {
                            case 4:
                                intent= new Intent(context, PublishNormalActivity.class);
                                intent.putExtra("id", "61");
                                startActivityForResult(intent, 61);
                                break;
                            case 5:
                                intent= new Intent(context, PublishNormalActivity.class);
                                intent.putExtra("id", "71");
                                startActivityForResult(intent, 71);
                                break;
                        }
                    }else{
                        intent= new Intent(context, LoginActivity.class);
                        intent.putExtra("notMain", true);
                        startActivity(intent);
                    }
                    break;
            }
        }
    };

    /**
     * Hides the two menu buttons and closes the menu before launching, then starts
     * PublishNormalActivity for types 2 and 3 only. Type 2 sends id "41" with request code 41, and
     * type 3 sends "51" with code 51; other types only hide and close.
     */
    public void intentModeTW(int intentMode) {
        fab1.hide(true);
        fab2.hide(true);
        menuRed.close(true);
        Intent intent= new Intent(this, PublishNormalActivity.class);
        switch (intentMode) {
            case 2:
                intent.putExtra("id", "41");
                startActivityForResult(intent, 41);
                break;
            case 3:
                intent.putExtra("id", "51");
                startActivityForResult(intent, 51);
                break;
        }
    }

	/**
	 * Hides and closes the same way as intentModeTW. Type 2 opens PublishNeedActivity with id "40"
	 * and code 40, and type 3 opens PublishChoiceActivity with "50" and code 50; any other type
	 * only hides and closes the menu.
	 */
	public void intentMode(int intentMode) {
		fab1.hide(true);
		fab2.hide(true);
		menuRed.close(true);
		switch (intentMode) {
			case 2:
                Intent mintent= new Intent(this, PublishNeedActivity.class);
                mintent.putExtra("id", "40");
                startActivityForResult(mintent, 40);
                break;
			case 3:
                Intent intent= new Intent(this, PublishChoiceActivity.class);
                intent.putExtra("id", "50");
                startActivityForResult(intent, 50);
				break;
		}
	}

    /**
     * Binds vp_3 to the pager with id vp_2 and links it with the tab bar both ways: tab taps move
     * the pager, and swipes move the selected tab.
     */
    private void tl_3() {
        vp_3 = (ViewPager) findViewById(R.id.vp_2);
        vp_3.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        tabLayout.setViewPager(vp_3);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabReselect(int position) {
                // Tapping the tab that is already shown scrolls that page's list to the top
                // instead of switching pages.
                if(position==0){
                    cl.getList().scrollToTop();
                }else{
                    cr.getList().scrollToTop();
                }
            }
            @Override
            public void onTabSelect(int position) {
                // Selecting a tab starts page-view tracking for its page and ends tracking for the
                // other one. For example, tab 0 starts sheqv_pv and calls closePV(1), which ends
                // sheqv_hot_pv.
                vp_3.setCurrentItem(position);
                if(position==0){
                    MobclickAgent.onPageStart("sheqv_pv");
                    HashMap<String, String> contents = new HashMap<String, String>();
                    contents.put("user_id", mPreferences.getUserID());
                    UmsAgent.postPVBegin(context, "sheqv_pv", "ComLeft", contents, contents);
                    closePV(1);
                }else{
                    MobclickAgent.onPageStart("sheqv_hot_pv");
                    HashMap<String, String> contents = new HashMap<String, String>();
                    contents.put("user_id", mPreferences.getUserID());
                    UmsAgent.postPVBegin(context, "sheqv_hot_pv", "ComRight", contents, contents);
                    closePV(0);
                }
            }
        });
        vp_3.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
            	tabLayout.setCurrentTab(position);
            }
        });
        // isFromAR is a static flag read once here: when set, the screen opens on the second page
        // and the flag is cleared, so the next opening starts on the first page.
        if(MainActivity.isFromAR){
            vp_3.setCurrentItem(1);
            MainActivity.isFromAR = false;
        }else{
            vp_3.setCurrentItem(0);
        }
    }

    /**
     * Holds no pages of its own; count, titles and items all come from the activity's lists, so
     * mTitles must be at least as long as mFragments.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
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
    }

    /**
     * Ends tracking for one page: 0 ends the first page's events in both analytics agents, and any
     * other value ends the second page's.
     */
    public void closePV(int position){
        if(position==0){
            MobclickAgent.onPageEnd("sheqv_pv");
            UmsAgent.postPVEnd(context, "sheqv_pv", "ComLeft");
        }else{
            MobclickAgent.onPageEnd("sheqv_hot_pv");
            UmsAgent.postPVEnd(context, "sheqv_hot_pv", "ComRight");
        }
    }

    ComLeft cl;
    ComRight cr;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned intent refreshes the first page's list, whatever the request or result
        // code; cl is always set by init before a result can arrive.
        if(data!=null){
            cl.list_ar.refresh();
        }
    }
}
