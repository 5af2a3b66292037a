/*
 * Shows a paged list of community topics for one user in a pull-to-refresh recycler view inside a
 * scrollable header container. onCreateView wires the refresh and load-more callbacks, which set
 * the page index and call getDataCustomer. Its response handler replaces the adapter on refresh or
 * the first page, appends rows on load-more, and toggles the two empty-state layouts. mCount is
 * shared between the callbacks and the handler, and getScrollableView hands the list to the
 * container.
 */
package com.calbedor.mall.android.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calbedor.mall.android.R;
import com.calbedor.mall.android.adapter.CommAdapter;
import com.calbedor.mall.android.model.CommList;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.nortatro.android.base.network.HttpClientEntity;
import com.nortatro.android.base.network.HttpResultHandler;
import com.nortatro.android.base.view.recycleview.PullLoadMoreRecyclerView;
import com.nortatro.android.base.view.vpheader.ScrollAbleFragment;
import com.nortatro.android.base.view.vpheader.ScrollableHelper;

import java.security.NoSuchAlgorithmException;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances come from getInstance, which also keeps userId in the arguments. onCreate takes context
 * and userId again from the attached activity and the arguments, so a fragment the system
 * recreates through the no-argument constructor has them too.
 */
@SuppressLint("ValidFragment")
public class ActionLeft extends ScrollAbleFragment implements ScrollableHelper.ScrollableContainer {

    /**
     * Stays null until the first non-empty response; while it is null, an empty first page shows
     * layout_null_root instead of the no-data layout.
     */
    public CommAdapter mRecyclerViewAdapter;
    public PullLoadMoreRecyclerView list_ar;
    private CommList mCommList;

    /**
     * One-based page index. onRefresh resets it to 1, and onLoadMore raises it before the request
     * goes out; a failed load-more lowers it again.
     */
    private int mCount = 1;
    /**
     * Rows requested per page, sent as pageSize.
     */
    private int mSize = 10;
    /**
     * Sent to the server as type and passed to CommAdapter; it is 0 here, where ActionRight uses
     * 1.
     */
    private int type = 0;

    /**
     * layout_notdata_root shows after parse errors, failures, empty refreshes and the end of the
     * list; layout_null_root shows only when the load with no adapter yet returns no rows.
     */
    private LinearLayout layout_notdata_root;
    private LinearLayout layout_null_root;

    private String userId;

    public PullLoadMoreRecyclerView getList() {
        return (list_ar);
    }

    public static ActionLeft getInstance(AppCompatActivity context, String userId) {
        ActionLeft sf = new ActionLeft();
        // Setting the fields directly makes them usable before onCreate, which then overwrites
        // both from the activity and the arguments.
        sf.context = context;
        sf.userId = userId;
        Bundle args = new Bundle();
        args.putString("userId", userId);
        sf.setArguments(args);
        return sf;
    }

    private AppCompatActivity context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = (AppCompatActivity) getActivity();
        userId = getArguments().getString("userId");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the fragment resumes, load-more is enabled again, even if an empty later page
        // had switched it off.
        list_ar.setHasMore(true);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout parameters of the root view are not applied
        // from container.
        View v = inflater.inflate(R.layout.fragment_comm, null);
        list_ar = (PullLoadMoreRecyclerView) v.findViewById(R.id.list_ar);
        layout_notdata_root = (LinearLayout) v.findViewById(R.id.layout_notdata_root);
        layout_null_root = (LinearLayout) v.findViewById(R.id.layout_null_root);
        list_ar.setLinearLayout();
        // Both callbacks change mCount before getDataCustomer reads it, because the request sends
        // mCount as pageIndex.
        list_ar.setPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                try {
                    mCount = 1;
                    getDataCustomer(true);
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
                // Load-more is enabled again on every refresh, even one that returns no rows.
                list_ar.setHasMore(true);
            }

            @Override
            public void onLoadMore() {
                try {
                    mCount++;
                    getDataCustomer(false);
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
            }
        });
        // Called only after the listener and both empty-state layouts are set, because the
        // response handler uses list_ar and both layouts.
        list_ar.setRefreshing(true);
        list_ar.refresh();
        return v;
    }

    /**
     * Builds the query for page mCount and sends it; isFresh tells the handler whether to replace
     * the shown rows or append to them. Example: after two load-mores the request carries
     * pageIndex=3, pageSize=10, type=0 and isnew=1.
     */
    public void getDataCustomer(final boolean isFresh) throws NoSuchAlgorithmException {
        String url = "http://api.shop.example/community/getTopicListByParm";
        RequestParams params = new RequestParams();

        // p holds the same five values as strings in a TreeMap, so they iterate in key order
        // isnew, pageIndex, pageSize, type, userId; it goes to HttpClientEntity.get beside params.
        SortedMap<String, String> p = new TreeMap<String, String>();
        params.put("type", type);
        params.put("isnew", 1);
        params.put("pageIndex", mCount);
        params.put("pageSize", mSize);
        params.put("userId", userId);


        p.put("type", type + "");
        p.put("isnew", "1");
        p.put("pageIndex", mCount + "");
        p.put("pageSize", mSize + "");
        p.put("userId", userId);

        HttpClientEntity.get(context, true, params, p, url, new HttpResultHandler() {
            @Override
            public void onResultJson(String json) {
                super.onResultJson(json);
                list_ar.setRefreshing(false);
                try {
                    // Parsing into a JSONObject first means text that is not a JSON object throws
                    // JSONException and shows the no-data layout; a valid object is re-serialized
                    // for Gson.
                    JSONObject jsonObject = new JSONObject(json);
                    mCommList = new Gson().fromJson(jsonObject.toString(), CommList.class);
                    if (mCommList.getResult().size() > 0) {
                        list_ar.setFooterGone();
                        if (mRecyclerViewAdapter == null) {
                            mRecyclerViewAdapter = new CommAdapter(context, list_ar, mCommList.getResult(), true, type);
                            list_ar.setAdapter(mRecyclerViewAdapter);
                        } else {
                            if (isFresh) {
                                // The old adapter's list is cleared before a new adapter is built
                                // from the fresh rows, so no earlier page survives a refresh.
                                mRecyclerViewAdapter.getDataList().clear();
                                mRecyclerViewAdapter = new CommAdapter(context, list_ar, mCommList.getResult(), true, type);
                                list_ar.setAdapter(mRecyclerViewAdapter);
                                mRecyclerViewAdapter.notifyDataSetChanged();
                            } else {
                                // Load-more keeps the adapter and appends the new page to the
                                // adapter's own list.
                                mRecyclerViewAdapter.getDataList().addAll(mCommList.getResult());
                                mRecyclerViewAdapter.notifyDataSetChanged();
                            }
                        }
                        layout_notdata_root.setVisibility(View.GONE);
                        layout_null_root.setVisibility(View.GONE);
                    } else {
                        // An empty first load shows the empty layout; an empty refresh after rows
                        // were shown swaps in an empty list and shows the no-data layout.
                        if (mCount == 1) {
                            if (mRecyclerViewAdapter == null) {
                                layout_null_root.setVisibility(View.VISIBLE);
                                // Ends the pull state here because the early return skips the
                                // completion call at the end of the handler.
                                list_ar.setPullLoadMoreCompleted();
                                return;
                            }
                            if (isFresh) {
                                mRecyclerViewAdapter = new CommAdapter(context, list_ar, mCommList.getResult(), true, type);
                                list_ar.setAdapter(mRecyclerViewAdapter);
                                mRecyclerViewAdapter.notifyDataSetChanged();
                            }
                            layout_notdata_root.setVisibility(View.VISIBLE);
                        } else {
                            // An empty page after the first stops further load-more calls until a
                            // refresh or resume enables them again.
                            list_ar.setHasMore(false);
                            layout_notdata_root.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    layout_notdata_root.setVisibility(View.VISIBLE);
                }
                // Ends the refresh or load-more indicator on every path, including a parse error,
                // except the early return, which ends it itself.
                list_ar.setPullLoadMoreCompleted();
            }

            @Override
            public void onResultFail() {
                super.onResultFail();
                // A failed load-more asks for the same page next time.
                if (!isFresh) mCount--;
                list_ar.setPullLoadMoreCompleted();
                layout_notdata_root.setVisibility(View.VISIBLE);
            }

        });


    }

    /**
     * Exposes list_ar through ScrollableHelper.ScrollableContainer; it is null until onCreateView
     * has run.
     */
    @Override
    public View getScrollableView() {
        return this.list_ar;
    }
}
