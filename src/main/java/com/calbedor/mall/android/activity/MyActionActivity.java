/*
 * Shows a user's profile header above a two-tab pager of that user's topics and comments, with the
 * user id, avatar URI and name taken from the launching intent. onCreate reads the extras before
 * init, because init and initFragmentPager use userId and header. init wires the views and back
 * buttons, builds the pager through initFragmentPager, and shows a compact toolbar once the
 * scrollable header has moved far enough. The two page fragments sit in static fields, so
 * onActivityResult can remove a deleted row from the left page's list.
 */
package com.calbedor.mall.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.mall.android.R;
import com.calbedor.mall.android.data.Preferences;
import com.calbedor.mall.android.fragment.ActionLeft;
import com.calbedor.mall.android.fragment.ActionRight;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nortatro.android.base.view.vpheader.MyFragmentPagerAdapter;
import com.nortatro.android.base.view.vpheader.PagerSlidingTabStrip;
import com.nortatro.android.base.view.vpheader.ScrollAbleFragment;
import com.nortatro.android.base.view.vpheader.ScrollableLayout;

import java.util.ArrayList;
import java.util.List;

public class MyActionActivity extends AppCompatActivity{

    private SimpleDraweeView img_header;
    private TextView txt_name;
    private LinearLayout topBar_left_layout;
    private LinearLayout topBar_left_layout_header;
    private ScrollableLayout mScrollLayout;
    /**
     * Set in initFragmentPager and read by onActivityResult, which edits cl's adapter data
     * directly.
     */
    static ActionLeft cl;
    static ActionRight cr;
    public String userId;
    public String header;
    public String name;
    /**
     * Records whether layout_toolbar is shown, so the scroll listener changes visibility only when
     * the threshold is crossed, not on every scroll event.
     */
    private boolean isVis = false;
    private Preferences mPreferences;
    private LinearLayout layout_toolbar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_aciton);
        // Any of these extras may be absent and come back null: header is checked before use, name
        // is passed to setText as is, and userId goes on to the fragments and the title test.
        userId = getIntent().getStringExtra("userId");
        header = getIntent().getStringExtra("header");
        name = getIntent().getStringExtra("name");
        init();
    }
    public void init() {
        // Must be assigned before initFragmentPager runs, because that method reads the stored
        // user id to choose the tab titles.
        mPreferences = Preferences.getInstance(this);
        final ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        mScrollLayout = (ScrollableLayout) findViewById(R.id.scrollableLayout);
        mScrollLayout.setActionColumn(120);
        layout_toolbar = (LinearLayout) findViewById(R.id.layout_toolbar);
        img_header = (SimpleDraweeView) findViewById(R.id.img_header);
        txt_name = (TextView) findViewById(R.id.txt_name);
        TextView topBar_title = (TextView) findViewById(R.id.topBar_title);
        PagerSlidingTabStrip pagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.pagerStrip);
        initFragmentPager(viewPager, pagerSlidingTabStrip, mScrollLayout);
        topBar_left_layout = (LinearLayout) findViewById(R.id.topBar_left_layout);
        topBar_left_layout_header = (LinearLayout) findViewById(R.id.topBar_left_layout_header);
        // The back button in the expanded header and the one in the toolbar both just close the
        // screen.
        topBar_left_layout_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        topBar_left_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // An empty or missing header leaves the image view as the layout defines it.
        if (!TextUtils.isEmpty(header))
            img_header.setImageURI(Uri.parse(header));
        txt_name.setText(name);
        topBar_title.setText(name);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        // The toolbar shows once currentY reaches 100 and hides below 100. For example, scrolling
        // from 90 to 120 shows it once and scrolling from 120 to 80 hides it, while moves that
        // stay on one side do nothing because isVis already matches.
        mScrollLayout.setOnScrollListener(new ScrollableLayout.OnScrollListener() {
            @Override
            public void onScroll(int currentY, int maxY) {
                if (currentY >= 100 && !isVis) {
                    layout_toolbar.setVisibility(View.VISIBLE);
                    isVis = true;
                } else if (currentY < 100 && isVis) {
                    layout_toolbar.setVisibility(View.GONE);
                    isVis = false;
                }
            }
        });
    }

    /**
     * Builds the two pages, chooses the tab titles, and attaches the adapter and tab strip. It
     * also keeps the scroll layout's current scrollable container in step with the selected page,
     * so header scrolling follows the visible list.
     */
    public void initFragmentPager(final ViewPager viewPager, PagerSlidingTabStrip pagerSlidingTabStrip, final ScrollableLayout mScrollLayout) {
        final ArrayList<ScrollAbleFragment> fragmentList = new ArrayList<>();
        // A screen the system makes again takes the pages the pager restored and shows; new ones
        // are made only when there are none.
        cl = (ActionLeft) getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":0");
        cr = (ActionRight) getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":1");
        if (cl == null) cl = ActionLeft.getInstance(this, userId);
        if (cr == null) cr = ActionRight.getInstance(this, userId);
        // List order fixes page order: index 0 is cl and index 1 is cr, and both the titles and
        // the page listener rely on that.
        fragmentList.add(cl);
        fragmentList.add(cr);
        // Titles are added in the same order as fragmentList, so title i labels page i.
        List<String> titleList = new ArrayList<>();
        // This is an equality test. When a user is logged in, userId must be
        // non-null here. A match gives first-person tab titles; otherwise third-person ones are
        // used.
        if (!TextUtils.isEmpty(mPreferences.getUserID()) && (userId.equals(mPreferences.getUserID()))) {
            titleList.add("我的话题");
            titleList.add("我的评论");
        }else{
            titleList.add("Ta的话题");
            titleList.add("Ta的评论");
        }
        viewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList, titleList));
        // The pager opens on page 0, so that fragment becomes the container right away;
        // onPageSelected updates it on later page changes.
        mScrollLayout.getHelper().setCurrentScrollableContainer(fragmentList.get(0));
        pagerSlidingTabStrip.setViewPager(viewPager);
        pagerSlidingTabStrip.setOnPageChangeListener
                (new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int i, float v, int i1) {

                    }

                    @Override
                    public void onPageSelected(int i) {
                        // The selected index maps straight into fragmentList; for example,
                        // selecting tab 1 makes cr the container.
                        mScrollLayout.getHelper().setCurrentScrollableContainer
                                (fragmentList.get(i));
                    }

                    @Override
                    public void onPageScrollStateChanged(int i) {

                    }
                });
        // Selects the first page explicitly, matching the container set above.
        viewPager.setCurrentItem(0);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 33 with data is handled. The position extra names the row to drop from
        // the left page, and -1, the default, means none was sent.
        if (resultCode == 33 && data != null) {
            int position = data.getIntExtra("position", -1);
            if (position != -1) {
                // Removes the row by index from the adapter's own list, so position 2 in a list of
                // 5 leaves 4 rows. When the removal empties the list, list_ar is asked to refresh.
                cl.mRecyclerViewAdapter.getDataList().remove(position);
                cl.mRecyclerViewAdapter.notifyDataSetChanged();
                if (cl.mRecyclerViewAdapter.getDataList().size() == 0) {
                    cl.list_ar.refresh();
                }
            }
        }
    }
}
