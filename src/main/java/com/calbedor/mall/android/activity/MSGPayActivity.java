/*
 * Shows a paged list of messages for the category id passed in the launching intent, fetched page
 * by page from one list endpoint. The pull-to-refresh and load-more callbacks set the page counter
 * mCount and call getDataCustomer. Its asynchronous handler then replaces the adapter, appends to
 * it, marks the list as exhausted, or shows the empty-state panel. The callbacks and the handler
 * all read and write mCount and mMSGAdapter, so each reply is applied to whatever values those
 * fields hold when it arrives.
 */
package com.calbedor.mall.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calbedor.mall.android.R;
import com.calbedor.mall.android.adapter.MSGPayAdapter;
import com.calbedor.mall.android.model.MSGListList;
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
 * 支付消息页面
 */
public class MSGPayActivity extends BaseActivity {

    /**
     * Sent with every request; read from the "categoryid" intent extra and 0 when that extra is
     * absent.
     */
    private int categoryid;
    private int objectid;

    /**
     * Empty-state panel. An empty first page and a parse error show it with action2 visible and
     * action1 hidden, and any non-empty page hides it.
     */
    RelativeLayout layout_notdata_root;
    LinearLayout layout_notdata_action1;
    LinearLayout layout_notdata_action2;

    private PullLoadMoreRecyclerView list_msg;

    /**
     * Last parsed reply, overwritten on each successful response; its result list is given to a
     * new adapter or appended to the current one.
     */
    private MSGListList mMsgList;
    /**
     * Page number sent as "page". It starts at 1, is reset to 1 on refresh, and is raised by one
     * before each load-more request and lowered again when that request fails.
     */
    private int mCount = 1;

    /**
     * Null until the first reply that builds an adapter; every refresh reply replaces it with a
     * new instance over that reply's rows.
     */
    private MSGPayAdapter mMSGAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The content view and list_msg are set before super.onCreate, and initView only runs
        // after it, so list_msg is already assigned when initView configures it.
        setContentView(R.layout.activity_msg_list_list);
        list_msg = (PullLoadMoreRecyclerView) findViewById(R.id.list_msg);
        super.onCreate(savedInstanceState);
        initView();
    }

    public void initView() {
        // A missing extra reads as 0.
        categoryid = getIntent().getIntExtra("categoryid", 0);
        objectid = getIntent().getIntExtra("objectid", 0);

        setTitle(getResources().getString(R.string.message_pay));

        layout_notdata_root = (RelativeLayout) findViewById(R.id.layout_notdata_root);
        layout_notdata_action1 = (LinearLayout) findViewById(R.id.layout_notdata_action1);
        layout_notdata_action2 = (LinearLayout) findViewById(R.id.layout_notdata_action2);

        list_msg.setLinearLayout();
        // These two callbacks are the only places that reset or raise mCount.
        list_msg.setPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                mCount = 1;
                try {
                    getDataCustomer(true);
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
                // Runs as soon as getDataCustomer returns, without waiting for the reply, and
                // undoes an earlier setHasMore(false).
                list_msg.setHasMore(true);
            }

            @Override
            public void onLoadMore() {
                // The page is raised before the request is built, so after page 2 the request asks
                // for page 3. A failed request rolls it back.
                mCount++;
                try {
                    getDataCustomer(false);
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
            }
        });
        // Requested only after the listener above is attached.
        list_msg.refresh();
    }

    /**
     * Requests page mCount and applies the reply: isFresh true replaces the rows (refresh), false
     * appends them (load-more). Both callers catch the declared NoSuchAlgorithmException and only
     * print it.
     */
    public void getDataCustomer(final boolean isFresh) throws NoSuchAlgorithmException {
        String url = "https://api.store.example/message/list.mm";
        RequestParams params = new RequestParams();
        // The TreeMap orders its keys as categoryid, page, userid; each value goes into both this
        // map and params as a string.
        SortedMap<String, String> signParams = new TreeMap<>();
        String userid = preferences.getUserID();
        // "" + userid gives the text "null" when no user id is stored. Example: categoryid 5 and
        // mCount 3 send categoryid=5 and page=3.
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
                // Stopped before parsing, so the indicator also stops when parsing fails.
                list_msg.setRefreshing(false);
                try {
                    // Parsing into a JSONObject first sends malformed or non-object text to the
                    // catch block below instead of to Gson.
                    JSONObject jObject = new JSONObject(result);
                    mMsgList = new Gson().fromJson(jObject.toString(), MSGListList.class);
                    if (mMsgList.getResult().size() > 0) {
                        // The first non-empty reply builds the adapter whatever isFresh is.
                        if (mMSGAdapter == null) {
                            mMSGAdapter = new MSGPayAdapter(MSGPayActivity.this, list_msg, mMsgList.getResult());
                            list_msg.setAdapter(mMSGAdapter);
                        } else if (isFresh) {
                            // The old adapter's list is emptied before that adapter is replaced by
                            // one over the new rows.
                            mMSGAdapter.getDataList().clear();
                            mMSGAdapter = new MSGPayAdapter(MSGPayActivity.this, list_msg, mMsgList.getResult());
                            list_msg.setAdapter(mMSGAdapter);
                            mMSGAdapter.notifyDataSetChanged();
                        } else {//添加
                            mMSGAdapter.getDataList().addAll(mMsgList.getResult());
                            mMSGAdapter.notifyDataSetChanged();
                        }
                        layout_notdata_root.setVisibility(View.GONE);
                    } else {
                        // mCount == 1 separates an empty first page (no messages, show the panel)
                        // from an empty later page, which only turns load-more off and leaves
                        // mCount at that empty page's number.
                        if (mCount == 1) {
                            if (mMsgList.getResult().size() == 0) {
                                layout_notdata_root.setVisibility(View.VISIBLE);
                                layout_notdata_action1.setVisibility(View.GONE);
                                layout_notdata_action2.setVisibility(View.VISIBLE);
                            }
                            // On refresh, an adapter over the empty list replaces the old one, so
                            // rows from before the refresh are no longer shown.
                            if (isFresh) {
                                mMSGAdapter = new MSGPayAdapter(MSGPayActivity.this, list_msg, mMsgList.getResult());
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
                    // A reply that is not a JSON object shows the same panel variant as an empty
                    // first page.
                    layout_notdata_root.setVisibility(View.VISIBLE);
                    layout_notdata_action1.setVisibility(View.GONE);
                    layout_notdata_action2.setVisibility(View.VISIBLE);
                    e.printStackTrace();
                }
                // Reached after both the success path and the parse-error path.
                list_msg.setPullLoadMoreCompleted();
            }

            @Override
            public void onResultFail(String msg, int errorcode) {
                super.onResultFail(msg, errorcode);
                list_msg.setPullLoadMoreCompleted();
                // A failure ends the load state and leaves the list as it was; onResultFail() below
                // gives back the page of a failed load-more.
                if (list_msg.isRefresh()) {
                    list_msg.setRefreshing(false);
                }
            }

            @Override
            public void onResultFail() {
                super.onResultFail();
                // Every failure comes here once: a failed load-more gives its page back, so the
                // next load-more asks for the same page again.
                if (!isFresh) {
                    // Example: after page 2, load-more sets mCount to 3; if that request fails,
                    // mCount drops back to 2.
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
        // onResume also runs right after onCreate, so on first start this follows the initial
        // refresh request.
        super.onResume();
        // Coming back to the page keeps the rows and their page count and re-enables load-more,
        // without requesting data again.
        list_msg.setHasMore(true);
    }
}
