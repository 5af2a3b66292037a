/*
 * An activity that shows community topics for one category, chosen by the int extra "type"
 * (default 1). onCreate reads type and then calls init. init requests the pinned topics and
 * category icon through getTop and builds a two-page ViewPager; the selected page becomes the
 * ScrollableLayout's scroll container. init also sets the title and background for the type and
 * wires the floating buttons. The getTop reply decides which buttons show and fills the
 * pinned-topic ListView, whose height is then fixed to fit all rows. Button clicks open login when
 * no user ID is stored and otherwise start a publish screen for a result; a returned result
 * refreshes the first page's list.
 */
package com.calbedor.mall.android.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.mall.android.R;
import com.calbedor.mall.android.activity.CommNormalDetailActivity;
import com.calbedor.mall.android.activity.LoginActivity;
import com.calbedor.mall.android.activity.PublishChoiceActivity;
import com.calbedor.mall.android.activity.PublishNeedActivity;
import com.calbedor.mall.android.activity.PublishNormalActivity;
import com.calbedor.mall.android.adapter.ListTopAdapter;
import com.calbedor.mall.android.data.Preferences;
import com.calbedor.mall.android.model.TopTopicItem;
import com.calbedor.mall.android.model.TopTopicList;
import com.facebook.drawee.view.SimpleDraweeView;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.nortatro.android.base.network.HttpClientEntity;
import com.nortatro.android.base.network.HttpResultHandler;
import com.nortatro.android.base.view.vpheader.MyFragmentPagerAdapter;
import com.nortatro.android.base.view.vpheader.PagerSlidingTabStrip;
import com.nortatro.android.base.view.vpheader.ScrollAbleFragment;
import com.nortatro.android.base.view.vpheader.ScrollableLayout;
import com.umeng.analytics.MobclickAgent;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs as an activity because it extends AppCompatActivity, so it is started with an Intent that
 * carries the int extra "type".
 */
public class CommunityListFragment extends AppCompatActivity {

    private Preferences mPreferences;
    private ScrollableLayout mScrollLayout;
    private RelativeLayout rl_bg;
    private ListView needLayout;
    private LinearLayout topBar_left_layout;
    private SimpleDraweeView img_icon;
    /**
     * Read once in onCreate, and every switch in this class branches on it. A value outside 1 to 5
     * matches no case, so the title, background and analytics page name are all left unset.
     */
    public int type;//每日话题=1；  选车互助=2；  竞品对比=3；  玩车用车=4；  晒单分享=5
    private FloatingActionButton fab1;
    private FloatingActionButton fab2;
    private FloatingActionButton fab3;
    private FloatingActionMenu menuRed;
    /**
     * This screen's two lists; onActivityResult reads cl from here.
     */
    ComLeft cl;
    ComRight cr;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_vpheader);
        // With no "type" extra, 1 is used. It must be set before init, because both getTop and
        // initFragmentPager read it.
        type = getIntent().getIntExtra("type", 1);
        init();//初始化
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each type uses the same page name here as in onPause, so every onPageStart is matched by
        // an onPageEnd with that name.
        switch (type) {
            case 1:
                MobclickAgent.onPageStart("sheqv_meirihuati_pv");
                break;
            case 5:
                MobclickAgent.onPageStart("sheqv_shaidanfenxiang_pv");
                break;

            case 2:
                MobclickAgent.onPageStart("sheqv_xuanchehuzhu_pv");
                break;
            case 3:
                MobclickAgent.onPageStart("sheqv_jingpinduibi_pv");
                break;
            case 4:
                MobclickAgent.onPageStart("sheqv_wancheyongche_pv");
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Must mirror the names in onResume so the analytics page span for this type is closed.
        switch (type) {
            case 1:
                MobclickAgent.onPageEnd("sheqv_meirihuati_pv");
                break;
            case 5:
                MobclickAgent.onPageEnd("sheqv_shaidanfenxiang_pv");
                break;

            case 2:
                MobclickAgent.onPageEnd("sheqv_xuanchehuzhu_pv");
                break;
            case 3:
                MobclickAgent.onPageEnd("sheqv_jingpinduibi_pv");
                break;
            case 4:
                MobclickAgent.onPageEnd("sheqv_wancheyongche_pv");
                break;
        }
    }


    /**
     * 初始化
     */
    public void init() {

        // getTop only declares NoSuchAlgorithmException; it is printed and the rest of init runs
        // anyway, so the screen is built even when the header request never starts.
        try {

            getTop(this);//获取头部不随Tab 移动的 View数据

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        mPreferences = Preferences.getInstance(this);

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        mScrollLayout = (ScrollableLayout) findViewById(R.id.scrollableLayout);
        img_icon = (SimpleDraweeView) findViewById(R.id.img_icon);//分类图标
        needLayout = (ListView) findViewById(R.id.needLayout);//置顶话题
        rl_bg = (RelativeLayout) findViewById(R.id.rl_bg);//根据不同分类显示不同的背景图
        PagerSlidingTabStrip pagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.pagerStrip);
        // Hands both pages the current type, so the lists and the header request use the same
        // category.
        initFragmentPager(viewPager, pagerSlidingTabStrip, mScrollLayout);

        //返回键
        topBar_left_layout = (LinearLayout) findViewById(R.id.topBar_left_layout);
        topBar_left_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();//结束当前页面
            }
        });

        menuRed = (FloatingActionMenu) findViewById(R.id.menu_red);
        TextView topBar_title = (TextView) findViewById(R.id.topBar_title);
        // Picks the title text and header background drawable for type codes 1 to 5.
        switch (type) {
            case 1:
                topBar_title.setText("每日话题");
                rl_bg.setBackgroundResource(R.drawable.bg_listtop_1);
                break;
            case 5:
                topBar_title.setText("晒单分享");
                rl_bg.setBackgroundResource(R.drawable.bg_listtop_5);
                break;

            case 2:
                topBar_title.setText("选车互助");
                rl_bg.setBackgroundResource(R.drawable.bg_listtop_2);
                break;
            case 3:
                topBar_title.setText("竞品对比");
                rl_bg.setBackgroundResource(R.drawable.bg_listtop_3);
                break;
            case 4:
                topBar_title.setText("玩车用车");
                rl_bg.setBackgroundResource(R.drawable.bg_listtop_4);
                break;
        }

        fab1 = (FloatingActionButton) findViewById(R.id.fab1);
        fab2 = (FloatingActionButton) findViewById(R.id.fab2);
        fab3 = (FloatingActionButton) findViewById(R.id.fab3);

        // A tap outside the open menu closes it.
        menuRed.setClosedOnTouchOutside(true);
        menuRed.showMenuButton(true);

        // All three buttons share one listener, which tells them apart by view id.
        fab1.setOnClickListener(clickListener);
        fab2.setOnClickListener(clickListener);
        fab3.setOnClickListener(clickListener);

    }


    /**
     * 初始化可以嵌套滑动的内容
     *
     * @param mViewPager
     * @param pagerSlidingTabStrip
     * @param mScrollableLayout
     */
    public void initFragmentPager(ViewPager mViewPager, PagerSlidingTabStrip pagerSlidingTabStrip, final ScrollableLayout mScrollableLayout) {

        // Final because the page-change listener below looks up pages in it by position. Its order
        // (left page, then right page) must match titleList.
        final ArrayList<ScrollAbleFragment> fragmentList = new ArrayList<ScrollAbleFragment>();
        // A screen the system makes again takes the pages the pager restored and shows; new ones
        // are made only when there are none.
        cl = (ComLeft) getSupportFragmentManager().findFragmentByTag("android:switcher:" + mViewPager.getId() + ":0");
        cr = (ComRight) getSupportFragmentManager().findFragmentByTag("android:switcher:" + mViewPager.getId() + ":1");
        // A new page is created only when the fragment manager has no restored page under the
        // pager's tag.
        if (cl == null) cl = ComLeft.getInstance(CommunityListFragment.this, type);
        if (cr == null) cr = ComRight.getInstance(CommunityListFragment.this, type);

        fragmentList.add(cl);
        fragmentList.add(cr);

        List<String> titleList = new ArrayList<String>();
        titleList.add("最新发布");
        titleList.add("月度最热");


        mViewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList, titleList));
        // Makes the first list the scroll target from the start, matching setCurrentItem(0) below,
        // before any page change happens.
        mScrollableLayout.getHelper().setCurrentScrollableContainer(fragmentList.get(0));

        pagerSlidingTabStrip.setViewPager(mViewPager);
        pagerSlidingTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The position indexes fragmentList, so selecting tab 1 hands nested scrolling to
                // cr and tab 0 hands it back to cl.
                mScrollableLayout.getHelper().setCurrentScrollableContainer(fragmentList.get(position));

                // Position 0 logs one click event, and every other position logs the second one.
                if (position == 0) {
                    MobclickAgent.onEvent(CommunityListFragment.this, "sheqv_liebiao_zuixinfabu_click");
                } else {
                    MobclickAgent.onEvent(CommunityListFragment.this, "sheqv_liebiao_30tianzuire_click");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mViewPager.setCurrentItem(0);
    }


    /**
     * Fetches the pinned topics and category data for the current type. The same type value goes
     * into both params and the key-sorted map bm, and both are passed to HttpClientEntity.get, so
     * any new request parameter must be added to both.
     */
    public void getTop(final Context context) throws NoSuchAlgorithmException {

        final String url = "http://api.example/community/getTopTopicAndClassify";
        final RequestParams params = new RequestParams();

        SortedMap<String, String> bm = new TreeMap<>();
        params.put("type", type);
        bm.put("type", type + "");


        HttpClientEntity.get(context,
                false,
                params,
                bm,
                url,
                new HttpResultHandler() {

                    @Override
                    public void onResultJson(String result) {
                        super.onResultJson(result);
                        try {

                            JSONObject jsonObject = new JSONObject(result);
                            // Only the reply's "result" field is handed to Gson. The null check
                            // below covers a result that Gson turns into nothing.
                            String data = jsonObject.optString("result");

                            TopTopicList mTopTopicList = new Gson().fromJson(data, TopTopicList.class);

                            // The header is updated only when at least one pinned topic arrives.
                            // With an empty list, the buttons, icon and pinned list keep their
                            // state from init.
                            if (mTopTopicList != null && mTopTopicList.topTopicList.size() > 0) {
                                // Types 3 and 2 show the menu and relabel fab1 and fab2. Types 5
                                // and 4 hide the menu and show fab3 alone. Type 1 has no case, so
                                // the menu stays as init left it.
                                switch (type) {
                                    case 3://对比
                                        menuRed.setVisibility(View.VISIBLE);
                                        menuRed.showMenuButton(true);
                                        fab1.setLabelText("图文");
                                        fab2.setLabelText("投票");
                                        break;
                                    case 2://互助
                                        menuRed.setVisibility(View.VISIBLE);
                                        fab1.setLabelText("图文");
                                        fab2.setLabelText("互助");
                                        break;
                                    case 5://晒单
                                        menuRed.setVisibility(View.GONE);
                                        fab3.setVisibility(View.VISIBLE);
                                        break;
                                    case 4://玩车用车
                                        menuRed.setVisibility(View.GONE);
                                        fab3.setVisibility(View.VISIBLE);
                                        break;

                                }
                                // The category icon comes from the classify part of the same
                                // reply.
                                img_icon.setImageURI(Uri.parse(mTopTopicList.classify.icon));
                                ListTopAdapter mListTopAdapter = new ListTopAdapter(CommunityListFragment.this, mTopTopicList.topTopicList);
                                needLayout.setAdapter(mListTopAdapter);
                                // The ListView sits inside the scrolling header, so its height is
                                // fixed to show every pinned row at once.
                                setListViewHeightBasedOnChildren(needLayout);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
        );

    }

    //话题子项
    class topClick implements View.OnClickListener {

        TopTopicItem mTopTopicItem;

        public topClick(TopTopicItem mTopTopicItem) {
            this.mTopTopicItem = mTopTopicItem;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(CommunityListFragment.this,
                    CommNormalDetailActivity.class);
            intent.putExtra("id", mTopTopicItem.topicId);
            startActivity(intent);
        }
    }


    /* 浮动按钮点击事件 */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.fab1:
                    // The click event is logged before the login check, so it is counted even when
                    // the user is sent to log in.
                    MobclickAgent.onEvent(CommunityListFragment.this, "sheqv_liebiao_fabu_tuwen_click");
                    if (!TextUtils.isEmpty(mPreferences.getUserID())) {
                        intentModeTW(type);
                    } else {// 未登录，先去登录
                        Intent intent = new Intent(CommunityListFragment.this, LoginActivity.class);
                        intent.putExtra("notMain", true);
                        startActivity(intent);
                    }
                    break;

                case R.id.fab2:
                    if (!TextUtils.isEmpty(mPreferences.getUserID())) {
                        intentMode(type);
                    } else {// 未登录，先去登录
                        Intent intent = new Intent(CommunityListFragment.this, LoginActivity.class);
                        intent.putExtra("notMain", true);
                        startActivity(intent);
                    }
                    break;


                case R.id.fab3:
                    if (!TextUtils.isEmpty(mPreferences.getUserID())) {
                        // fab3 publishes only for types 5 and 4, and the id extra and the request
                        // code carry the same number: type 5 sends "71" with request code 71. Any
                        // other type starts nothing.
                        switch (type) {
                            case 5:
                                Intent intent6 = new Intent(CommunityListFragment.this, PublishNormalActivity.class);
                                intent6.putExtra("id", "71");
                                startActivityForResult(intent6, 71);
                                break;
                            case 4:
                                Intent intent5 = new Intent(CommunityListFragment.this, PublishNormalActivity.class);
                                intent5.putExtra("id", "61");
                                startActivityForResult(intent5, 61);
                                break;

                        }
                    } else {// 未登录，先去登录
                        Intent intent = new Intent(CommunityListFragment.this, LoginActivity.class);
                        intent.putExtra("notMain", true);
                        startActivity(intent);
                    }

                    break;
            }
        }
    };


    /**
     * Hides fab1 and fab2 and closes the menu, then opens PublishNormalActivity only for numbers 3
     * and 2. For example, 3 sends id "51" with request code 51.
     */
    public void intentModeTW(int number) {
        fab1.hide(true);
        fab2.hide(true);
        menuRed.close(true);
        Intent intent = new Intent(CommunityListFragment.this, PublishNormalActivity.class);
        switch (number) {
            case 3:
                intent.putExtra("id", "51");
                startActivityForResult(intent, 51);
                break;
            case 2:
                intent.putExtra("id", "41");
                startActivityForResult(intent, 41);
                break;
        }

    }
    /**
     * Same hiding step as intentModeTW. Number 3 logs a vote event and opens PublishChoiceActivity
     * with id "50", and number 2 opens PublishNeedActivity with id "40". Each request code equals
     * its id.
     */
    public void intentMode(int number) {

        fab1.hide(true);
        fab2.hide(true);
        menuRed.close(true);


        switch (number) {
            case 3:
                MobclickAgent.onEvent(CommunityListFragment.this, "sheqv_liebiao_fabu_toupiao_click");
                Intent intent2 = new Intent(CommunityListFragment.this, PublishChoiceActivity.class);
                intent2.putExtra("id", "50");
                startActivityForResult(intent2, 50);
                break;
            case 2:
                MobclickAgent.onEvent(CommunityListFragment.this, "sheqv_liebiao_fabu_huzhu_click");
                Intent intent3 = new Intent(CommunityListFragment.this, PublishNeedActivity.class);
                intent3.putExtra("id", "40");
                startActivityForResult(intent3, 40);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            cl.list_ar.refresh();
        }
    }

    /*重新计算listview的高度*/
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        int len = listAdapter.getCount();
        for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
            // Passing null as convertView makes the adapter build a fresh view for each row, just
            // for measuring.
            View listItem = listAdapter.getView(i, null, listView);
            // Both measure specs are 0, which is MeasureSpec.UNSPECIFIED, so each row reports its
            // natural height without a width limit.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }
}
