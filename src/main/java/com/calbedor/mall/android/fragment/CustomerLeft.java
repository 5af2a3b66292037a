/*
 * A fragment that shows a paged list from the server in a PullLoadMoreRecyclerView. onCreateView
 * sets a listener: refresh resets mCount to 1 and calls getDataCustomer(true), and load-more
 * raises mCount and calls getDataCustomer(false); a refresh is also started as soon as the view
 * exists. getDataCustomer sends the page number, and its reply handler either replaces or extends
 * the adapter's rows. When the first page is empty or the reply is not JSON, the handler shows the
 * no-data layout, and when a later page is empty it stops further loading. onResume and onPause
 * report the page to two analytics agents.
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
import com.calbedor.mall.android.adapter.VRAdapter;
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
 * Create through getInstance. onCreate takes context and preferences again from the attached
 * activity, so a fragment the system recreates through the no-argument constructor has them too.
 */
@SuppressLint("ValidFragment")
public class CustomerLeft extends Fragment {


    /**
     * Used as the request context and the adapter context. It is set by getInstance and set again
     * in onCreate.
     */
    private AppCompatActivity context;
    /**
     * Stays null until the first non-empty page arrives. Whether it is null decides if the handler
     * creates an adapter or adds to the existing one.
     */
    private VRAdapter mRecyclerViewAdapter;
    private PullLoadMoreRecyclerView list_ar;
    private Preferences preferences;
    /**
     * Holds only the most recent parsed reply, replaced on every response.
     */
    private ARList mARList;
    /**
     * Page number sent to the server. It starts at 1, is reset to 1 on refresh, and is raised by
     * one before each load-more request and lowered again when that request fails.
     */
    private int mCount = 1;

    /**
     * No-data views. The root is shown when page 1 comes back empty or the reply fails to parse as
     * JSON.
     */
    RelativeLayout layout_notdata_root;
    LinearLayout layout_notdata_action1;
    LinearLayout layout_notdata_action2;

    public static CustomerLeft getInstance(AppCompatActivity context) {

        CustomerLeft sf = new CustomerLeft();
        sf.context = context; //接收传入参数
        sf.preferences = Preferences.getInstance(context);
        return sf;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = (AppCompatActivity) getActivity();
        preferences = Preferences.getInstance(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Load-more is turned on again each time the fragment resumes, undoing a setHasMore(false)
        // left by a previously exhausted list.
        list_ar.setHasMore(true);
        MobclickAgent.onPageStart("vr");
        UmsAgent.onResume(context);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("vr");
        UmsAgent.onPause(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the layout parameters of the XML root are not applied.
        View rootView = inflater.inflate(R.layout.fragment_customer_left, null);

        list_ar = (PullLoadMoreRecyclerView) rootView.findViewById(R.id.list_ar);
        layout_notdata_root = (RelativeLayout) rootView.findViewById(R.id.layout_notdata_root);
        layout_notdata_action1 = (LinearLayout) rootView.findViewById(R.id.layout_notdata_action1);
        layout_notdata_action2 = (LinearLayout) rootView.findViewById(R.id.layout_notdata_action2);


        list_ar.setLinearLayout();//线性布局垂直


        list_ar.setPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {

                // Reset before the request so a refresh always asks for page 1.
                mCount = 1;
                try {
                    getDataCustomer(true);
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }

                // After a refresh the list may load more again, even if the last load-more found
                // no more data.
                list_ar.setHasMore(true);
            }

            @Override
            public void onLoadMore() {

                // Raised before the request is sent. The no-argument onResultFail lowers it again.
                mCount++;
                try {
                    getDataCustomer(false);
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
            }
        });

        // Shows the refresh indicator and asks the list to refresh as soon as the view exists.
        list_ar.setRefreshing(true);
        list_ar.refresh();
        return rootView;
    }


    /**
     * isFresh decides whether the reply replaces the shown rows or is added after them. The page
     * number comes from mCount at the moment of the call.
     */
    public void getDataCustomer(final boolean isFresh) throws NoSuchAlgorithmException {

        final String url = "http://api.example/reality/vr.mm";
        final RequestParams params = new RequestParams();

        SortedMap<String, String> bm = new TreeMap<>();
        // The page number goes into both params and the sorted map bm, in the same way as getTop.
        params.put("page", mCount);
        bm.put("page", mCount + "");

        HttpClientEntity.get(context,
                true,
                params,
                bm,
                url,
                new HttpResultHandler() {

                    @Override
                    public void onResultJson(String result) {
                        super.onResultJson(result);

                        // The refresh indicator is cleared first, whatever the reply holds.
                        list_ar.setRefreshing(false);

                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // The whole reply is parsed into ARList. Building the JSONObject first
                            // sends a non-JSON reply to the catch block below.
                            mARList = new Gson().fromJson(jsonObject.toString(), ARList.class);

                            // A page with rows hides the footer and then creates, replaces or
                            // extends the adapter.
                            if (mARList.getResult().size() > 0) {
                                list_ar.setFooterGone();//隐藏尾部信息
                                if (mRecyclerViewAdapter == null) {
                                    //首次加载数据
                                    mRecyclerViewAdapter = new VRAdapter(context, list_ar, mARList.getResult());
                                    list_ar.setAdapter(mRecyclerViewAdapter);
                                } else if (isFresh) {
                                    //刷新的时候
                                    mRecyclerViewAdapter.getDataList().clear();
                                    mRecyclerViewAdapter = new VRAdapter(context, list_ar, mARList.getResult());
                                    list_ar.setAdapter(mRecyclerViewAdapter);
                                    mRecyclerViewAdapter.notifyDataSetChanged();
                                } else {
                                    //加载更多的时候
                                    mRecyclerViewAdapter.getDataList().addAll(mARList.getResult());
                                    mRecyclerViewAdapter.notifyDataSetChanged();
                                }
                                layout_notdata_root.setVisibility(View.GONE);
                            } else {
                                //第一次就没加载到数据
                                if (mCount == 1) {
                                    // An empty page 1 on refresh installs an adapter with no rows,
                                    // so rows from an earlier load disappear before the no-data
                                    // layout is shown.
                                    if (isFresh) {
                                        mRecyclerViewAdapter = new VRAdapter(context, list_ar, mARList.getResult());
                                        list_ar.setAdapter(mRecyclerViewAdapter);
                                        mRecyclerViewAdapter.notifyDataSetChanged();
                                    }
                                    layout_notdata_root.setVisibility(View.VISIBLE);
                                } else {
                                    // An empty later page ends paging for this list until a
                                    // refresh or onResume turns it back on.
                                    list_ar.setHasMore(false);// 无数据
                                }
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                            // On a parse error the no-data layout is shown with only the second
                            // action group visible.
                            layout_notdata_root.setVisibility(View.VISIBLE);
                            layout_notdata_action1.setVisibility(View.GONE);
                            layout_notdata_action2.setVisibility(View.VISIBLE);//操作栏只显示第二组操作
                        }

                        // Marks the pull or load as finished after either branch, and also after a
                        // parse error.
                        list_ar.setPullLoadMoreCompleted();
                    }

                    @Override
                    public void onResultFail() {
                        super.onResultFail();
                        // A failed load-more asks for the same page next time.
                        if (!isFresh) mCount--;
                        // Also makes the footer visible again, the one that a non-empty page
                        // hides.
                        list_ar.setPullLoadMoreCompleted();
                        list_ar.setRefreshing(false);
                        list_ar.setFooterVisable();
                    }

                    @Override
                    public void onResultSuccess(String json, String json_code, int json_count) {
                        super.onResultSuccess(json, json_code, json_count);
                        list_ar.setPullLoadMoreCompleted();
                        list_ar.setRefreshing(false);
                    }

                    @Override
                    public void onResultFail(String msg, int code) {
                        super.onResultFail(msg, code);
                        list_ar.setPullLoadMoreCompleted();
                        list_ar.setRefreshing(false);
                    }
                }
        );
    }

}
