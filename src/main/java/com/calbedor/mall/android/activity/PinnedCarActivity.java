/*
 * Shows car brands grouped by first letter and lets the user pick a series. onCreate reads the
 * series already chosen and sets up a drawer that stays locked shut until code opens it. It also
 * wires the letter bar to jump the list and starts getCarBrand. The brand request's callback hands
 * the parsed list to showBrands, which sorts it, builds the section indexer from per-letter counts
 * and installs CarListAdapter. That adapter gets the drawer, its views and the chosen list. The
 * letter bar only scrolls once mIndexer exists, so taps before the brands arrive do nothing.
 */
package com.calbedor.mall.android.activity;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.mall.android.Constants;
import com.calbedor.mall.android.R;
import com.calbedor.mall.android.adapter.CarListAdapter;
import com.calbedor.mall.android.model.CarBrand;
import com.calbedor.mall.android.model.CarSeries;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.nortatro.android.base.network.HttpClientEntity;
import com.nortatro.android.base.network.HttpResultHandler;
import com.nortatro.android.base.view.pinnedlistview.BladeView;
import com.nortatro.android.base.view.pinnedlistview.MySectionIndexer;
import com.nortatro.android.base.view.pinnedlistview.PinnedHeaderListView;

import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择车系: brands (car/brand) by first letter with pinned headers and a letter bar; a tap on a
 * brand opens its series in the drawer (CarListAdapter), and a series not chosen yet returns with
 * result 50 and Bundle `data` holding it. Started with Bundle `data` holding the chosen series.
 */
public class PinnedCarActivity extends BaseActivity {
    /**
     * Built in showBrands from the per-letter counts; it is null until the brand list has loaded,
     * which the letter bar checks.
     */
    private MySectionIndexer mIndexer;
    private CarListAdapter mAdapter;
    /**
     * Series already picked, taken from the starting Intent's Bundle; null when the Intent carries
     * no such Bundle. It is handed unchanged to CarListAdapter.
     */
    private List<CarSeries> chosen;
    private PinnedHeaderListView mListView;
    private DrawerLayout mDrawerLayout;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pinned_car);
        super.onCreate(savedInstanceState);
        setTitle("选择车系");
        topBar_right_layout.setVisibility(View.GONE);
        Bundle bundle = getIntent().getBundleExtra("data");
        // Unchecked cast: whatever Serializable sits under "data" in the Bundle is taken as a list
        // of series.
        chosen = bundle == null ? null : (List<CarSeries>) bundle.getSerializable("data");
        mListView = (PinnedHeaderListView) findViewById(R.id.mListView);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerLayout.setScrimColor(getResources().getColor(R.color.transparent));
        // While locked closed, the drawer cannot be swiped open by the user; it only opens from
        // code.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mDrawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                // Unlocked while open so it can also be swiped shut; onDrawerClosed locks it
                // again.
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }
        });
        findViewById(R.id.drawer_back).setOnClickListener(this);
        ((BladeView) findViewById(R.id.mLetterListView)).setOnItemClickListener(new BladeView.OnItemClickListener() {
            @Override
            public void onItemClick(String s) {
                // Maps the tapped letter to its index in Constants.ALL_CHARACTER and asks the
                // indexer for the first row of that section. A result of -1, including when no
                // indexer exists yet, leaves the list where it is.
                int position = mIndexer == null ? -1 : mIndexer.getPositionForSection(Constants.ALL_CHARACTER.indexOf(s));
                if (position != -1) {
                    mListView.setSelection(position);
                }
            }
        });
        try {
            getCarBrand();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The back text in the drawer closes the end drawer; other clicks go only to the base
        // handler.
        if (v.getId() == R.id.drawer_back) {
            mDrawerLayout.closeDrawer(Gravity.END);
        }
    }

    public void getCarBrand() throws NoSuchAlgorithmException {
        RequestParams params = new RequestParams();
        // No query fields: both the request params and the sorted map stay empty.
        SortedMap<String, String> p = new TreeMap<>();
        HttpClientEntity.get(this, true, params, p, Constants.GET_CAR, new HttpResultHandler() {
            @Override
            public void onResultJson(String json) {
                super.onResultJson(json);
                try {
                    JSONArray result = new JSONObject(json).getJSONArray("result");
                    // The TypeToken keeps the element type, so Gson builds CarBrand objects rather
                    // than generic maps.
                    List<CarBrand> brands = new Gson().fromJson(result.toString(), new TypeToken<List<CarBrand>>() {
                    }.getType());
                    showBrands(brands);
                } catch (JSONException e) {
                    // A body without a "result" array throws before showBrands, so the exception
                    // is only printed and the list stays empty.
                    e.printStackTrace();
                }
            }
        });
    }

    /** Sorts the brands by letter (stable, so server order within a letter) and counts each letter's rows. */
    private void showBrands(List<CarBrand> brands) {
        Collections.sort(brands, new Comparator<CarBrand>() {
            @Override
            public int compare(CarBrand b1, CarBrand b2) {
                return b1.getSort().compareTo(b2.getSort());
            }
        });
        // One slot per section: counts[i] is the number of brands whose sort key is at position i
        // of ALL_CHARACTER. So the two constants must list letters in the same order, and every
        // key must occur in ALL_CHARACTER.
        int[] counts = new int[Constants.sections.length];
        for (CarBrand brand : brands) {
            counts[Constants.ALL_CHARACTER.indexOf(brand.getSort())]++;
        }
        // The indexer receives the section names and their row counts; because the list was just
        // sorted by the same keys, each section's rows lie together in that order.
        mIndexer = new MySectionIndexer(Constants.sections, counts);
        mAdapter = new CarListAdapter(brands, mIndexer, this, mDrawerLayout,
                (ListView) findViewById(R.id.navdrawer), (ListView) findViewById(R.id.navdrawer2),
                (LinearLayout) findViewById(R.id.first), (LinearLayout) findViewById(R.id.second),
                (TextView) findViewById(R.id.drawer_back), chosen);
        mListView.setAdapter(mAdapter);
        // The adapter is also the list's scroll listener, so it is told of every scroll of the
        // pinned-header list.
        mListView.setOnScrollListener(mAdapter);
        // Inflated against the list for its layout params but not attached; the list keeps it as
        // the pinned header view.
        mListView.setPinnedHeaderView(LayoutInflater.from(this).inflate(R.layout.car_group_item, mListView, false));
    }
}
