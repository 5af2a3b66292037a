/*
 * Loads messages for the intent's category id in pages from one list endpoint and shows them in a
 * pull-to-refresh list. Refresh asks for page 1 and replaces the adapter; load-more asks for the
 * next page and appends to it. Replies arrive asynchronously in getDataCustomer's handler, which
 * shares mCount and mMSGAdapter with the callbacks. It uses the empty-state panel in two variants:
 * action2 for no data or unparseable data, action1 for a failed request.
 */
package com.calbedor.mall.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calbedor.mall.android.R;
import com.calbedor.mall.android.adapter.MSGSocialListAdapter;
import com.calbedor.mall.android.model.MSGSocialListList;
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
 * 社交消息列表页面
 */
public class MSGSocialListActivity extends BaseActivity {

    /**
     * Read from the "categoryid" intent extra (0 if missing) and sent on every request.
     */
    private int categoryid;
    private int objectid;

    /**
     * Empty-state panel. Action2 is shown for an empty first page or parse error, action1 for a
     * failed request, and a reply with rows hides the whole panel.
     */
    RelativeLayout layout_notdata_root;
    LinearLayout layout_notdata_action1;
    LinearLayout layout_notdata_action2;

    private PullLoadMoreRecyclerView list_msg;

    /**
     * Latest parsed reply only; replaced on each success.
     */
    private MSGSocialListList mMsgList;
    /**
     * Page number sent as "page". It is 1-based, reset to 1 by refresh, incremented just before
     * each load-more request and decremented again if that request fails.
     */
    private int mCount = 1;

    /**
     * Null until some reply creates it; each refresh reply swaps in a new instance over that
     * reply's rows.
     */
    private MSGSocialListAdapter mMSGAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The content view and list_msg are ready before super.onCreate runs; initView, called
        // after it, depends on list_msg being set.
        setContentView(R.layout.activity_msg_list_list);
        list_msg = (PullLoadMoreRecyclerView) findViewById(R.id.list_msg);
        super.onCreate(savedInstanceState);
        initView();
    }

    public void initView() {
        // A missing extra yields 0.
        categoryid = getIntent().getIntExtra("categoryid", 0);
        objectid = getIntent().getIntExtra("objectid", 0);

        setTitle(getResources().getString(R.string.message_social));

        layout_notdata_root = (RelativeLayout) findViewById(R.id.layout_notdata_root);
        layout_notdata_action1 = (LinearLayout) findViewById(R.id.layout_notdata_action1);
        layout_notdata_action2 = (LinearLayout) findViewById(R.id.layout_notdata_action2);

        list_msg.setLinearLayout();
        // mCount is reset or raised only inside these callbacks.
        list_msg.setPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                mCount = 1;
                try {
                    getDataCustomer(true);
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
                // Runs once the request has been issued, not when it completes; it re-enables
                // load-more after a setHasMore(false).
                list_msg.setHasMore(true);
            }

            @Override
            public void onLoadMore() {
                // The increment happens before the request reads the page, so after page 2 it
                // requests page 3. onResultFail decrements it if the request fails.
                mCount++;
                try {
                    getDataCustomer(false);
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
            }
        });
        // The initial load is asked for only after the listener is in place.
        list_msg.refresh();
    }

    /**
     * Fetches page mCount and applies the reply; isFresh chooses replacing the rows (refresh) over
     * appending (load-more). Callers catch the declared NoSuchAlgorithmException and print it.
     */
    public void getDataCustomer(final boolean isFresh) throws NoSuchAlgorithmException {
        String url = "https://api.store.example/message/list.mm";
        RequestParams params = new RequestParams();
        // The TreeMap sorts keys as categoryid, page, userid, and params gets the same three
        // string values.
        SortedMap<String, String> signParams = new TreeMap<>();
        String userid = preferences.getUserID();
        // A null user id becomes the text "null" here. Example: categoryid 4 and mCount 1 send
        // categoryid=4, page=1.
        params.put("userid", "" + userid);
        params.put("categoryid", "" + categoryid);
        params.put("page", "" + mCount);

        signParams.put("userid", "" + userid);
        signParams.put("categoryid", "" + categoryid);
        signParams.put("page", "" + mCount);
        HttpClientEntity.get(this, true, params, signParams, url, new HttpResultHandler() {

            @Override
            public void onResultJson(String result) {
                super.onResultJson(result);
                // Cleared before parsing, so a JSONException does not leave the indicator
                // spinning.
                list_msg.setRefreshing(false);
                try {
                    // Parsing into a JSONObject first routes malformed or non-object text to the
                    // catch below, before Gson sees it.
                    JSONObject jObject = new JSONObject(result);
                    mMsgList = new Gson().fromJson(jObject.toString(), MSGSocialListList.class);
                    if (mMsgList.getResult().size() > 0) {
                        // Whichever callback made the request, the first non-empty reply creates
                        // the adapter.
                        if (mMSGAdapter == null) {
                            mMSGAdapter = new MSGSocialListAdapter(MSGSocialListActivity.this, list_msg, mMsgList.getResult());
                            list_msg.setAdapter(mMSGAdapter);
                        } else if (isFresh) {
                            // Empties the old adapter's list before a new adapter over the new
                            // rows replaces it.
                            mMSGAdapter.getDataList().clear();
                            mMSGAdapter = new MSGSocialListAdapter(MSGSocialListActivity.this, list_msg, mMsgList.getResult());
                            list_msg.setAdapter(mMSGAdapter);
                            mMSGAdapter.notifyDataSetChanged();
                        } else {//添加
                            // Load-more appends to the existing list.
                            mMSGAdapter.getDataList().addAll(mMsgList.getResult());
                            mMSGAdapter.notifyDataSetChanged();
                        }
                        layout_notdata_root.setVisibility(View.GONE);
                    } else {
                        // An empty page 1 shows the panel; an empty later page just ends load-more
                        // and leaves mCount at the empty page's number.
                        if (mCount == 1) {
                            if (mMsgList.getResult().size() == 0) {
                                layout_notdata_root.setVisibility(View.VISIBLE);
                                layout_notdata_action1.setVisibility(View.GONE);
                                layout_notdata_action2.setVisibility(View.VISIBLE);
                            }
                            // On refresh, an adapter over the empty list replaces the old one, so
                            // earlier rows disappear.
                            if (isFresh) {
                                mMSGAdapter = new MSGSocialListAdapter(MSGSocialListActivity.this, list_msg, mMsgList.getResult());
                                list_msg.setAdapter(mMSGAdapter);
                                mMSGAdapter.notifyDataSetChanged();
                            }
                            layout_notdata_root.setVisibility(View.VISIBLE);
                        } else {
                            //没有更多数据
                            list_msg.setHasMore(false);
                        }
                    }
                } catch (JSONException e) {
                    // Same panel variant as an empty first page.
                    layout_notdata_root.setVisibility(View.VISIBLE);
                    layout_notdata_action1.setVisibility(View.GONE);
                    layout_notdata_action2.setVisibility(View.VISIBLE);
                    e.printStackTrace();
                }
                // Reached on both the success and parse-error paths.
                list_msg.setPullLoadMoreCompleted();
            }

            @Override
            public void onResultFail(String msg, int errorcode) {
                super.onResultFail(msg, errorcode);
                list_msg.setPullLoadMoreCompleted();
                if (list_msg.isRefresh()) {
                    list_msg.setRefreshing(false);
                }
                // A failed request shows the panel with action1 and hides action2, the reverse of
                // the empty and parse-error variant, even if rows are already loaded.
                layout_notdata_root.setVisibility(View.VISIBLE);
                layout_notdata_action1.setVisibility(View.VISIBLE);
                layout_notdata_action2.setVisibility(View.GONE);
            }

            @Override
            public void onResultFail() {
                super.onResultFail();
                // Every failure comes here once: a failed load-more gives its page back, so the
                // next load-more asks for the same page again.
                if (!isFresh) {
                    // Example: page 2 loaded, load-more sets 3, the request fails, and mCount
                    // returns to 2.
                    mCount--;
                }
                list_msg.setPullLoadMoreCompleted();
                if (list_msg.isRefresh()) {
                    list_msg.setRefreshing(false);
                }
            }
        });
    }

    @Override
    public void onResume() {
        // Also called right after onCreate, so on first start this comes after the initial refresh
        // request.
        super.onResume();
        // Resuming keeps the rows and their page count and re-enables load-more, without reloading.
        list_msg.setHasMore(true);
    }
}
