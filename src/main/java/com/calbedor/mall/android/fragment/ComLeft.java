/*
 * Shows one page at a time of community topics filtered with "isnew" and lets the user pull to
 * refresh or scroll to load more. onCreateView builds the list and requests its first refresh. The
 * refresh listener resets mCount to 1 and the load-more listener raises it, and both call
 * getDataCustomer, whose result handler parses a CommList and creates, replaces or extends
 * mRecyclerViewAdapter. mCount, mRecyclerViewAdapter and the no-data layout are shared by the
 * listeners, the handler and onActivityResult, which removes a row when a screen returns one.
 */
package com.calbedor.mall.android.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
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
 * Created through getInstance, which keeps type in the arguments as well. onCreate takes context
 * and type again from the attached activity and the arguments, so a fragment the system recreates
 * through the no-argument constructor has them too.
 */
@SuppressLint("ValidFragment")
public class ComLeft extends ScrollAbleFragment implements ScrollableHelper.ScrollableContainer {
    /**
     * Public, and also handed out by getList and getScrollableView; it stays null until
     * onCreateView runs.
     */
    public PullLoadMoreRecyclerView list_ar;
    private LinearLayout layout_notdata_root;

    public PullLoadMoreRecyclerView getList() {
        return list_ar;
    }


    /**
     * Sent as "type" in every request and passed to every CommAdapter; it is 0 unless getInstance
     * or the arguments set it.
     */
    private int type;

    /**
     * This overload sets no arguments, so type keeps its default 0 both now and after onCreate
     * runs.
     */
    public static ComLeft getInstance(CommunityFragment activity) {
        ComLeft sf = new ComLeft();
        sf.context = activity;
        return sf;
    }


    public static ComLeft getInstance(AppCompatActivity activity, int type) {
        ComLeft sf = new ComLeft();
        sf.context = activity;
        sf.type = type;
        Bundle args = new Bundle();
        args.putInt("type", type);
        sf.setArguments(args);
        return sf;
    }


    private AppCompatActivity context;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast needs the host to be an AppCompatActivity, and it replaces whatever getInstance
        // stored.
        context = (AppCompatActivity) getActivity();
        if (getArguments() != null) type = getArguments().getInt("type");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears any earlier "no more pages" state each time the fragment resumes, so a list that
        // reached its last page can ask for more again.
        list_ar.setHasMore(true);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_comm, null);
        list_ar = (PullLoadMoreRecyclerView) v.findViewById(R.id.list_ar);
        layout_notdata_root = (LinearLayout) v.findViewById(R.id.layout_notdata_root);
        list_ar.setLinearLayout();
        list_ar.setPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                try {
                    // Set before the request so a refresh always asks for pageIndex 1.
                    mCount = 1;
                    // 网络获取数据刷新列表
                    getDataCustomer(true);
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
                // Runs right after getDataCustomer returns, re-enabling load-more that an empty
                // later page had switched off.
                list_ar.setHasMore(true);
            }

            @Override
            public void onLoadMore() {
                try {
                    // 网络获取数据加载更多
                    mCount++;
                    // The counter is raised before the call: after the first page mCount is 1, so
                    // this asks for pageIndex 2; onResultFail lowers it again if the request
                    // fails.
                    getDataCustomer(false);
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
            }
        });
        // Shows the refresh indicator and asks the list for a refresh as soon as the view exists.
        list_ar.setRefreshing(true);
        list_ar.refresh();
        return v;
    }

    /**
     * One-based page number; mSize below is the page size, so page 2 covers rows 11 to 20.
     */
    private int mCount = 1;
    private int mSize = 10;


    public void getDataCustomer(final boolean isFresh) throws NoSuchAlgorithmException {
        String url = "http://api.shop.example/community/getTopicListByParm";
        RequestParams params = new RequestParams();
        // Carries the same four values as strings; the TreeMap keeps them in key order: isnew,
        // pageIndex, pageSize, type.
        SortedMap<String, String> p = new TreeMap<String, String>();
        params.put("type", type);
        params.put("isnew", 1);
        params.put("pageIndex", mCount);
        params.put("pageSize", mSize);
        p.put("type", type + "");
        p.put("isnew", "1");
        p.put("pageIndex", mCount + "");
        p.put("pageSize", mSize + "");
        HttpClientEntity.get(context, true,
                params, p, url, new HttpResultHandler() {
                    @Override
                    public void onResultJson(String json) {
                        super.onResultJson(json);
                        // Stopped before parsing so the indicator also clears when the body is not
                        // valid JSON.
                        list_ar.setRefreshing(false);
                        try {
                            // A body that is not a JSON object throws JSONException here, which
                            // the catch turns into the no-data view.
                            JSONObject jsonObject = new JSONObject(json);
                            mCommList = new Gson().fromJson(jsonObject.toString(), CommList.class);
                            if (mCommList.getResult().size() > 0) {
                                list_ar.setFooterGone();
                                // The first non-empty response creates the adapter; later ones
                                // replace it or add to it.
                                if (mRecyclerViewAdapter == null) {
                                    mRecyclerViewAdapter = new CommAdapter(context,
                                            list_ar, mCommList.getResult(), true, type);
                                    list_ar.setAdapter(mRecyclerViewAdapter);
                                    // 设置列表数据
                                } else {
                                    if (isFresh) {
                                        // On refresh the old rows are cleared and a new adapter
                                        // built from page 1 only, so rows from earlier pages do
                                        // not stay.
                                        mRecyclerViewAdapter.getDataList().clear();
                                        mRecyclerViewAdapter = new CommAdapter(context,
                                                list_ar, mCommList.getResult(), true, type);
                                        list_ar.setAdapter(mRecyclerViewAdapter);
                                        mRecyclerViewAdapter.notifyDataSetChanged();
                                    } else {
                                        // Load-more appends the page to the adapter's own list in
                                        // place.
                                        mRecyclerViewAdapter.getDataList().addAll(mCommList.getResult());
                                        mRecyclerViewAdapter.notifyDataSetChanged();
                                    }
                                }
                                layout_notdata_root.setVisibility(View.GONE);
                            } else {
                                // mCount of 1 means the first page itself came back empty; a
                                // refresh then swaps in an adapter over the empty result so old
                                // rows disappear.
                                if (mCount == 1) {
                                    // 没有数据
                                    if (isFresh) {
                                        mRecyclerViewAdapter = new CommAdapter(context,
                                                list_ar, mCommList.getResult(), true, type);
                                        list_ar.setAdapter(mRecyclerViewAdapter);
                                        mRecyclerViewAdapter.notifyDataSetChanged();
                                        // 设置列表数据
                                    }
                                    layout_notdata_root.setVisibility(View.VISIBLE);
                                } else {
                                    // An empty later page, e.g. pageIndex 3 with no rows, stops
                                    // further load-more while mCount stays 3.
                                    list_ar.setHasMore(false);
                                    layout_notdata_root.setVisibility(View.VISIBLE);
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            layout_notdata_root.setVisibility(View.VISIBLE);
                        }
                        // Reached on every parsed path and after a JSONException, so the pull or
                        // load state is always ended.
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


    private CommList mCommList;
    public CommAdapter mRecyclerViewAdapter;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 33 with a "position" extra removes that row; the -1 default skips it when
        // the extra is missing. mRecyclerViewAdapter must already exist.
        if (resultCode == 33 && data != null) {
            int position = data.getIntExtra("position", -1);
            if (position != -1) {
                mRecyclerViewAdapter.getDataList().remove(position);
                mRecyclerViewAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public View getScrollableView() {
        // Given to ScrollableHelper as the view whose scrolling it tracks.
        return list_ar;
    }
}
