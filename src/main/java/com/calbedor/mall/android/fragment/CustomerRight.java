/*
 * Shows a paged list of AR video entries in a pull-to-refresh, load-more recycler view, fetched
 * page by page with HTTP GET. onCreateView wires the refresh and load-more callbacks to
 * getDataCustomer, then asks the list to refresh. getDataCustomer's handler parses each response
 * into an ARList and then creates, replaces or extends the adapter. It shows the no-data layout
 * when the first page is empty or the JSON cannot be parsed. The page counter mCount and the
 * adapter field are shared state between the callbacks and the handler; onResume and onPause
 * report page start and end to two analytics agents.
 */
package com.calbedor.mall.android.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calbedor.mall.android.R;
import com.calbedor.mall.android.adapter.ARAdapter;
import com.calbedor.mall.android.data.Preferences;
import com.calbedor.mall.android.model.ARList;
import com.calbedor.ums.UmsAgent;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.nortatro.android.base.network.HttpClientEntity;
import com.nortatro.android.base.network.HttpResultHandler;
import com.nortatro.android.base.view.recycleview.PullLoadMoreRecyclerView;
import com.umeng.analytics.MobclickAgent;

import java.security.NoSuchAlgorithmException;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Build this fragment through getInstance. onCreate takes context and preferences again from the
 * attached activity, so a fragment the system recreates through the no-argument constructor has
 * them too.
 */
@SuppressLint("ValidFragment")
public class CustomerRight extends Fragment {

    private PullLoadMoreRecyclerView list_ar;
    private Preferences preferences;
    private AppCompatActivity context;
    /**
     * Action areas inside the no-data layout: a parse error hides action1 and shows action2.
     */
    LinearLayout layout_notdata_action1;
    LinearLayout layout_notdata_action2;
    /**
     * No-data layout, shown for an empty first page or a parse error and hidden once any non-empty
     * page arrives.
     */
    RelativeLayout layout_notdata_root;
    /**
     * Stays null until the first non-empty page arrives; a refresh replaces it with a new
     * instance.
     */
    private ARAdapter mRecyclerViewAdapter;
    /**
     * One-based page number sent as "page". Refresh resets it to 1 and each load-more raises it
     * before the request; a failed load-more lowers it again.
     */
    private int mCount = 1;
    /**
     * Most recently parsed page, overwritten by every response.
     */
    private ARList mARList;

    /**
     * Fields set here are not kept when the system recreates the fragment, which is why onCreate
     * sets them again.
     */
    public static CustomerRight getInstance(AppCompatActivity context) {
        CustomerRight sf = new CustomerRight();
        sf.context = context;
        sf.preferences = Preferences.getInstance(context);

        return sf;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host activity to be an AppCompatActivity.
        context = (AppCompatActivity) getActivity();
        preferences = Preferences.getInstance(context);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent ignores the layout_ attributes on the XML root.
        View v = inflater.inflate(R.layout.fragment_customer_right, null);
        list_ar = (PullLoadMoreRecyclerView) v.findViewById(R.id.list_ar);

        layout_notdata_root = (RelativeLayout) v.findViewById(R.id.layout_notdata_root);
        layout_notdata_action1 = (LinearLayout) v.findViewById(R.id.layout_notdata_action1);
        layout_notdata_action2 = (LinearLayout) v.findViewById(R.id.layout_notdata_action2);

        //设置线性布局
        list_ar.setLinearLayout();

        //设置刷新事件回调
        list_ar.setPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // Resetting before the request makes the refresh send page 1.
                mCount = 1;
                try {
                    getDataCustomer(true);
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
                // Re-enables load-more after an earlier empty page turned it off.
                list_ar.setHasMore(true);

            }

            @Override
            public void onLoadMore() {
                // Raised before the request, so after page 2 has loaded this sends page 3.
                mCount = mCount + 1;
                try {
                    getDataCustomer(false);
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
            }
        });

        //请求刷新数据
        list_ar.setRefreshing(true);
        list_ar.refresh();
        return v;
    }

    /**
     * 获取AR视频列表
     */
    public void getDataCustomer(final boolean isFresh) throws NoSuchAlgorithmException {
        String url = "http://app.mall.example/reality/video.mm";

        RequestParams params = new RequestParams();
        // The same page value as a string, in a key-sorted map passed to the client alongside
        // params.
        SortedMap<String, String> p = new TreeMap<>();

        params.put("page", mCount);
        p.put("page", "" + mCount);

        HttpClientEntity.get(context, true, params, p, url, new HttpResultHandler() {
            @Override
            public void onResultJson(String json) {
                super.onResultJson(json);

                // Stops the refresh indicator before parsing, whatever the outcome.
                list_ar.setRefreshing(false);
                try {
                    // This step throws JSONException on malformed text; Gson then maps the
                    // re-serialized object onto ARList.
                    JSONObject jsonObject = new JSONObject(json);
                    mARList = new Gson().fromJson(jsonObject.toString(),
                            ARList.class);

                    if (mARList.getResult().size() > 0) {
                        list_ar.setFooterGoneNews();
                        // The first non-empty page builds the adapter directly over the result
                        // list.
                        if (mRecyclerViewAdapter == null) {
                            mRecyclerViewAdapter = new ARAdapter(context,
                                    list_ar, mARList.getResult());
                            list_ar.setAdapter(mRecyclerViewAdapter);
                        } else {
                            if (isFresh) {
                                // A refresh clears the old rows and builds a new adapter over the
                                // new page, so no stale entries remain.
                                mRecyclerViewAdapter.getDataList().clear();
                                mRecyclerViewAdapter = new ARAdapter(context,
                                        list_ar, mARList.getResult());
                                list_ar.setAdapter(mRecyclerViewAdapter);
                                mRecyclerViewAdapter.notifyDataSetChanged();
                            } else {
                                // Load-more appends the page to the adapter's existing list.
                                mRecyclerViewAdapter.getDataList().addAll(mARList.getResult());
                                mRecyclerViewAdapter.notifyDataSetChanged();
                            }
                        }
                        layout_notdata_root.setVisibility(View.GONE);
                    } else {
                        // An empty first page shows the no-data layout, and on refresh also
                        // replaces the adapter so old rows disappear. An empty later page, for
                        // example mCount 3, turns off load-more and leaves mCount at 3.
                        if (mCount == 1) {
                            if (isFresh) {
                                mRecyclerViewAdapter = new ARAdapter(context,
                                        list_ar, mARList.getResult());
                                list_ar.setAdapter(mRecyclerViewAdapter);

                                // 刷新数据
                                mRecyclerViewAdapter.notifyDataSetChanged();
                            }
                            layout_notdata_root.setVisibility(View.VISIBLE);
                        } else {
                            list_ar.setHasMore(false);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                    // A parse failure shows the no-data layout with action2 instead of action1.
                    layout_notdata_root.setVisibility(View.VISIBLE);
                    layout_notdata_action1.setVisibility(View.GONE);
                    layout_notdata_action2.setVisibility(View.VISIBLE);
                }
                // Ends the pull or load state on every path, the parse-error path included.
                list_ar.setPullLoadMoreCompleted();
            }

            @Override
            public void onResultFail() {
                super.onResultFail();
                // A failed load-more asks for the same page next time.
                if (!isFresh) mCount--;
                list_ar.setPullLoadMoreCompleted();
                list_ar.setRefreshing(false);
                // Shows the footer so the list signals that the request failed.
                list_ar.setFooterVisableNews();
            }

            @Override
            public void onResultSuccess(String data, String message, int status) {
                // This callback and the two-argument onResultFail below only end the loading
                // state; they leave the list and mCount unchanged.
                super.onResultSuccess(data, message, status);
                list_ar.setPullLoadMoreCompleted();
                list_ar.setRefreshing(false);
            }

            @Override
            public void onResultFail(String message, int status) {
                super.onResultFail(message, status);
                list_ar.setPullLoadMoreCompleted();
                list_ar.setRefreshing(false);
            }

        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume re-enables load-more, even if the last page had been reached.
        list_ar.setHasMore(true);

        // Starts the "ar" page here, matched by onPageEnd in onPause.
        MobclickAgent.onPageStart("ar");
        UmsAgent.onResume(context);

    }

    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd("ar");
        UmsAgent.onPause(context);

    }

}
