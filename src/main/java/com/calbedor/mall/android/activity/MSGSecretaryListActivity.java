/*
 * Lists messages for the category id taken from the launching intent, one page at a time, from a
 * single list endpoint. Pull-to-refresh resets the page counter mCount to 1, and load-more raises
 * it. Both then call getDataCustomer, whose asynchronous handler swaps or extends the adapter,
 * ends paging, or shows the empty-state panel. mCount and mMSGAdapter are shared by the callbacks
 * and the handler, and each reply works on the values they hold when it arrives.
 */
package com.calbedor.mall.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calbedor.mall.android.R;
import com.calbedor.mall.android.adapter.MSGSecretaryListAdapter;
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
 * 秘书消息列表页面
 */
public class MSGSecretaryListActivity extends BaseActivity {

    /**
     * Category sent with each request; comes from the "categoryid" intent extra, defaulting to 0.
     */
    private int categoryid;
    private int objectid;

    /**
     * Empty-state panel: shown with action2 (action1 hidden) for an empty first page or
     * unparseable reply, hidden by any reply with rows.
     */
    RelativeLayout layout_notdata_root;
    LinearLayout layout_notdata_action1;
    LinearLayout layout_notdata_action2;

    private PullLoadMoreRecyclerView list_msg;

    /**
     * Holds only the most recent parsed reply; each success overwrites it.
     */
    private MSGSocialListList mMsgList;
    /**
     * Page number sent as "page". It is 1-based, set back to 1 on refresh, incremented before each
     * load-more request and decremented again when that request fails.
     */
    private int mCount = 1;

    /**
     * Stays null until a reply creates it; each refresh reply installs a fresh instance built on
     * that reply's rows.
     */
    private MSGSecretaryListAdapter mMSGAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // list_msg is looked up before super.onCreate, and initView runs after it, so the field is
        // set by the time initView uses it.
        setContentView(R.layout.activity_msg_list_list);
        list_msg = (PullLoadMoreRecyclerView) findViewById(R.id.list_msg);
        super.onCreate(savedInstanceState);
        initView();
    }

    public void initView() {
        // Absent extras read as 0.
        categoryid = getIntent().getIntExtra("categoryid", 0);
        objectid = getIntent().getIntExtra("objectid", 0);
        setTitle(getResources().getString(R.string.message_secretary));
        layout_notdata_root = (RelativeLayout) findViewById(R.id.layout_notdata_root);
        layout_notdata_action1 = (LinearLayout) findViewById(R.id.layout_notdata_action1);
        layout_notdata_action2 = (LinearLayout) findViewById(R.id.layout_notdata_action2);

        list_msg.setLinearLayout();
        // Only these callbacks change mCount, apart from the failure handler below.
        list_msg.setPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                mCount = 1;
                try {
                    getDataCustomer(true);
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
                // Called right after the request is started rather than when its reply comes back;
                // it clears a setHasMore(false) left by an exhausted list.
                list_msg.setHasMore(true);
            }

            @Override
            public void onLoadMore() {
                // Incremented before the request reads it: from page 2 the next request asks for
                // page 3. onResultFail decrements it if that request fails.
                mCount++;
                try {
                    getDataCustomer(false);
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
            }
        });
        // Issued once the listener above is registered.
        list_msg.refresh();
    }

    /**
     * Sends one request for page mCount; isFresh makes the reply replace the current rows instead
     * of being appended. The declared NoSuchAlgorithmException is caught and printed by both
     * callers.
     */
    public void getDataCustomer(final boolean isFresh) throws NoSuchAlgorithmException {
        String url = "https://api.store.example/message/list.mm";
        RequestParams params = new RequestParams();
        // Keys in this TreeMap come out sorted as categoryid, page, userid; the same three values
        // are also put into params.
        SortedMap<String, String> signParams = new TreeMap<>();
        String userid = preferences.getUserID();
        // String concatenation turns a null user id into "null". Example: categoryid 7 and mCount
        // 2 send categoryid=7, page=2.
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
                // Done before parsing so a parse error still clears the refresh indicator.
                list_msg.setRefreshing(false);
                try {
                    // Building a JSONObject first makes malformed or non-object text throw
                    // JSONException into the catch below rather than reaching Gson.
                    JSONObject jObject = new JSONObject(result);
                    mMsgList = new Gson().fromJson(jObject.toString(), MSGSocialListList.class);
                    if (mMsgList.getResult().size() > 0) {
                        // A first non-empty reply creates the adapter on refresh and on load-more
                        // alike.
                        if (mMSGAdapter == null) {
                            mMSGAdapter = new MSGSecretaryListAdapter(MSGSecretaryListActivity.this, list_msg, mMsgList.getResult());
                            list_msg.setAdapter(mMSGAdapter);
                        } else if (isFresh) {
                            // The outgoing adapter's list is cleared, then a new adapter over the
                            // new rows takes its place.
                            mMSGAdapter.getDataList().clear();
                            mMSGAdapter = new MSGSecretaryListAdapter(MSGSecretaryListActivity.this, list_msg, mMsgList.getResult());
                            list_msg.setAdapter(mMSGAdapter);
                            mMSGAdapter.notifyDataSetChanged();
                        } else {//添加
                            // Load-more rows go onto the end of the adapter's current list.
                            mMSGAdapter.getDataList().addAll(mMsgList.getResult());
                            mMSGAdapter.notifyDataSetChanged();
                        }
                        layout_notdata_root.setVisibility(View.GONE);
                    } else {
                        // An empty page 1 means no messages and shows the panel; an empty later
                        // page only stops load-more, and mCount keeps that empty page's number.
                        if (mCount == 1) {
                            if (mMsgList.getResult().size() == 0) {
                                layout_notdata_root.setVisibility(View.VISIBLE);
                                layout_notdata_action1.setVisibility(View.GONE);
                                layout_notdata_action2.setVisibility(View.VISIBLE);
                            }
                            // For a refresh, an adapter over the empty result takes over, dropping
                            // rows shown before.
                            if (isFresh) {
                                mMSGAdapter = new MSGSecretaryListAdapter(MSGSecretaryListActivity.this, list_msg, mMsgList.getResult());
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
                    // An unparseable reply gets the same panel as an empty first page.
                    layout_notdata_root.setVisibility(View.VISIBLE);
                    layout_notdata_action1.setVisibility(View.GONE);
                    layout_notdata_action2.setVisibility(View.VISIBLE);
                    e.printStackTrace();
                }
                // Runs after both the parsed and the unparseable case.
                list_msg.setPullLoadMoreCompleted();
            }

            @Override
            public void onResultFail(String msg, int errorcode) {
                super.onResultFail(msg, errorcode);
                list_msg.setPullLoadMoreCompleted();
                // Failures stop the indicators and keep the current rows; onResultFail() below gives
                // back the page of a failed load-more.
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
                    // Example: with page 3 loaded, load-more sets 4, and a failed request puts it
                    // back to 3.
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
        // This also runs right after onCreate, so on first launch it follows the refresh started
        // in initView.
        super.onResume();
        // Returning to the screen keeps the rows and their page count and re-enables load-more; no
        // new request is made here.
        list_msg.setHasMore(true);
    }
}
