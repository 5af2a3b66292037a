/*
 * Runs the community tab as a pull-to-refresh, paged list that needs two requests. A refresh
 * resets the page to 1 and fetches the header first, and only a parsed header starts the topic
 * request that builds a new adapter around it. Loading more raises mCount and appends the next
 * page, taking the count back when the request fails. The static isInit flag is true only while
 * the view exists, and onActivityResult drops a row that a detail screen reports as deleted.
 */
package com.calbedor.mall.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calbedor.mall.android.Constants;
import com.calbedor.mall.android.R;
import com.calbedor.mall.android.adapter.CommTwoAdapter;
import com.calbedor.mall.android.data.Preferences;
import com.calbedor.mall.android.model.CommHome;
import com.calbedor.mall.android.model.CommList;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.nortatro.android.base.network.HttpClientEntity;
import com.nortatro.android.base.network.HttpResultHandler;
import com.nortatro.android.base.view.recycleview.PullLoadMoreRecyclerView;

import java.security.NoSuchAlgorithmException;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Community tab: the banner and the five categories (community/getHomePageAdv) over the topic list
 * (community/getHomePageTopic), pulled to refresh and paged. A topic detail that deleted its topic
 * answers 33 with the row's "position", which MainActivity forwards here.
 */
public class CommTwoFragment extends Fragment {

    /** Set once the list exists, so MainActivity refreshes it when the tab is entered again. */
    public static boolean isInit = false;

    private Activity context;
    private Preferences preferences;
    private PullLoadMoreRecyclerView list_ar;
    private LinearLayout layout_notdata_root;
    private CommTwoAdapter mRecyclerViewAdapter;
    private CommHome mCommHome;
    /**
     * getDataCustomer sets these, and every later refresh and page request reuses them.
     */
    private String userId = "";
    private String version = "";
    /**
     * Pages are counted from 1, with 10 topics to a page.
     */
    private int mCount = 1;
    private int mSize = 10;

    public CommTwoFragment() {
        // A new fragment (a new main screen) is not set up until its view exists.
        isInit = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_commtwo, null);
        context = getActivity();
        preferences = Preferences.getInstance(context);
        list_ar = (PullLoadMoreRecyclerView) v.findViewById(R.id.list_ar);
        layout_notdata_root = (LinearLayout) v.findViewById(R.id.layout_notdata_root);
        list_ar.setLinearLayout();
        list_ar.setPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // A refresh always starts again from page 1.
                mCount = 1;
                try {
                    getHome();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
                // Turns load-more back on after an empty page turned it off.
                list_ar.setHasMore(true);
            }

            @Override
            public void onLoadMore() {
                // The page number goes up before the request, and the failure handler takes it
                // back.
                mCount++;
                try {
                    getTopics(false);
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
            }
        });
        isInit = true;
        getDataCustomer(preferences.getUserID(), "" + preferences.getProductVersion());
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared here so that a list without a view is not refreshed.
        isInit = false;
    }

    /** Reloads the header and the first page of topics for this user. */
    public void getDataCustomer(String userId, String version) {
        this.userId = userId;
        this.version = version;
        list_ar.setRefreshing(true);
        list_ar.refresh();
    }

    /** The header first: the topics are shown with it once it came. */
    private void getHome() throws NoSuchAlgorithmException {
        RequestParams params = new RequestParams();
        SortedMap<String, String> p = new TreeMap<String, String>();
        // Each key goes into both params and p with the same value; p is a TreeMap, so its keys
        // are kept in sorted order.
        params.put("userId", userId);
        params.put("version", version);
        p.put("userId", userId);
        p.put("version", version);
        HttpClientEntity.get(context, true, params, p, Constants.GET_COMM_HOME, new HttpResultHandler() {
            @Override
            public void onResultJson(String json) {
                super.onResultJson(json);
                try {
                    // If "result" is absent, optJSONObject returns null and the toString call
                    // throws, which the catch turns into failed().
                    mCommHome = new Gson().fromJson(new JSONObject(json).optJSONObject("result").toString(), CommHome.class);
                    // Topics are asked for only after the header is parsed, so the new adapter is
                    // built with the current header.
                    getTopics(true);
                } catch (Exception e) {
                    e.printStackTrace();
                    failed();
                }
            }

            @Override
            public void onResultFail() {
                super.onResultFail();
                failed();
            }
        });
    }

    /** One page of topics: isFresh starts the list over with its header, else the page is appended. */
    private void getTopics(final boolean isFresh) throws NoSuchAlgorithmException {
        RequestParams params = new RequestParams();
        SortedMap<String, String> p = new TreeMap<String, String>();
        params.put("userId", userId);
        params.put("pageIndex", mCount);
        params.put("pageSize", mSize);
        p.put("userId", userId);
        // p holds strings, so the numbers are turned into text here.
        p.put("pageIndex", mCount + "");
        p.put("pageSize", mSize + "");
        HttpClientEntity.get(context, true, params, p, Constants.GET_COMM_HOME_LIST, new HttpResultHandler() {
            @Override
            public void onResultJson(String json) {
                super.onResultJson(json);
                // The spinner stops as soon as any answer arrives, before it is parsed.
                list_ar.setRefreshing(false);
                try {
                    CommList commList = new Gson().fromJson(new JSONObject(json).toString(), CommList.class);
                    // A new adapter is also built when none exists yet, even for a load-more.
                    if (isFresh || mRecyclerViewAdapter == null) {
                        mRecyclerViewAdapter = new CommTwoAdapter(context, list_ar, mCommHome, commList.getResult(), false);
                        mRecyclerViewAdapter.setHeaderView();
                        list_ar.setAdapter(mRecyclerViewAdapter);
                    } else if (commList.getResult().size() > 0) {
                        mRecyclerViewAdapter.getDataList().addAll(commList.getResult());
                        mRecyclerViewAdapter.notifyDataSetChanged();
                    } else {
                        list_ar.setHasMore(false);
                    }
                    // The empty view is hidden whenever the answer parses, even if it holds no
                    // topics.
                    layout_notdata_root.setVisibility(View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                    layout_notdata_root.setVisibility(View.VISIBLE);
                }
                // The pull state ends whether the parse worked or not.
                list_ar.setPullLoadMoreCompleted();
            }

            @Override
            public void onResultFail() {
                super.onResultFail();
                // A failed load-more asks for the same page next time.
                if (!isFresh) mCount--;
                failed();
            }
        });
    }

    private void failed() {
        list_ar.setRefreshing(false);
        list_ar.setPullLoadMoreCompleted();
        // The empty view appears only if nothing has been shown yet, so a list already on screen
        // stays visible after a failure.
        if (mRecyclerViewAdapter == null) {
            layout_notdata_root.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 33: the detail deleted its topic; "position" is its index in the list.
        if (resultCode == 33 && data != null && mRecyclerViewAdapter != null) {
            int position = data.getIntExtra("position", -1);
            // Positions out of range are ignored, including the -1 default used when the extra is
            // missing.
            if (position >= 0 && position < mRecyclerViewAdapter.getDataList().size()) {
                mRecyclerViewAdapter.getDataList().remove(position);
                mRecyclerViewAdapter.notifyDataSetChanged();
            }
        }
    }
}
