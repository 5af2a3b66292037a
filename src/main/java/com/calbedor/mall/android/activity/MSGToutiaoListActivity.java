/*
 * Shows a paged list of messages for one category, where the category id comes from the launching
 * intent. The pull-to-refresh list's listener drives getDataCustomer with the page counter mCount.
 * A refresh resets the counter to page 1 and replaces the adapter. A load-more raises the counter
 * and appends to the adapter's list, or gives the page back if the request fails. An empty first
 * page, or a reply that is not valid JSON, shows the no-data layout instead.
 */
package com.calbedor.mall.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calbedor.mall.android.R;
import com.calbedor.mall.android.adapter.MSGToutiaoListAdapter;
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

public class MSGToutiaoListActivity extends BaseActivity {
    private PullLoadMoreRecyclerView  list_msg;
    private MSGSocialListList mMsgList;
    /**
     * Current 1-based page, sent as "page" with each request; reset to 1 on refresh, raised before
     * each load-more, and lowered again when a load-more fails.
     */
    private int mCount = 1;
    private MSGToutiaoListAdapter mMSGAdapter;

    /**
     * Read from the intent extra "categoryid" with a default of 0, and sent unchanged with every
     * page request.
     */
    private int categoryid;
    private int objectid;
    /**
     * No-data layout, shown when page 1 comes back empty or the reply cannot be parsed as JSON.
     */
    RelativeLayout layout_notdata_root;
    LinearLayout layout_notdata_action1, layout_notdata_action2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_msg_list_list);
        list_msg = (PullLoadMoreRecyclerView) findViewById(R.id.list_msg);
        super.onCreate(savedInstanceState);

        initView();
    }

    public void initView() {
        categoryid = getIntent().getIntExtra("categoryid", 0);
        objectid = getIntent().getIntExtra("objectid", 0);
        setTitle("头条消息");
        layout_notdata_root = (RelativeLayout) findViewById(R.id.layout_notdata_root);
        layout_notdata_action1 = (LinearLayout) findViewById(R.id.layout_notdata_action1);
        layout_notdata_action2 = (LinearLayout) findViewById(R.id.layout_notdata_action2);
        list_msg.setLinearLayout();
        list_msg.setPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // Restarting at page 1 with isFresh true makes the reply replace the list instead
                // of appending to it.
                mCount = 1;
                try {
                    getDataCustomer(true);
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
                // Turns load-more back on after a refresh.
                list_msg.setHasMore(true);
            }

            @Override
            public void onLoadMore() {
                // Raised before the request so it asks for the next page: after pages 1 and 2 have
                // loaded, mCount becomes 3 and page 3 is requested.
                mCount++;
                try {
                    getDataCustomer(false);
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
            }
        });

        // Called only after the listener is set, so the first load has a handler.
        list_msg.refresh();
    }

    /**
     * Puts the same three values into the sent RequestParams and into a key-sorted copy, p, which
     * is also handed to HttpClientEntity.get; the TreeMap orders the keys categoryid, page,
     * userid. isFresh decides whether a non-empty reply replaces the list or is appended to it.
     */
    public void getDataCustomer(final boolean isFresh) throws NoSuchAlgorithmException {
        String url = "http://api.shop.example/message/list.mm";
        RequestParams params = new RequestParams();
        SortedMap<String, String> p = new TreeMap<>();
        String userId = preferences.getUserID();
        params.put("userid", "" +userId);
        params.put("categoryid", "" +categoryid);
        params.put("page", "" +mCount);
        p.put("userid", "" +userId);
        p.put("categoryid", "" +categoryid);
        p.put("page", "" +mCount);

        HttpClientEntity.get(this, true, params, p, url, new HttpResultHandler() {

                @Override
                public void onResultJson(String json) {
                    super.onResultJson(json);
                    // Stops the refresh spinner before parsing, so it stops even when parsing
                    // throws.
                    list_msg.setRefreshing(false);
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        // The text is first checked by JSONObject, so malformed JSON goes to the
                        // JSONException branch; Gson then maps it onto MSGSocialListList.
                        mMsgList = new Gson().fromJson(jsonObject.toString(), MSGSocialListList.class);
                    if (mMsgList.getResult().size() > 0) {
                        // The first non-empty reply creates the adapter; later replies reuse it or
                        // replace it depending on isFresh.
                        if (mMSGAdapter == null) {
                            mMSGAdapter = new MSGToutiaoListAdapter(MSGToutiaoListActivity.this, list_msg, mMsgList.getResult());
                            list_msg.setAdapter(mMSGAdapter);
                        } else {
                            // On refresh, the old list is emptied and a new adapter is built over
                            // this page's items, so stale rows from earlier pages are dropped.
                            if (isFresh) {
                                mMSGAdapter.getDataList().clear();
                                mMSGAdapter = new MSGToutiaoListAdapter(MSGToutiaoListActivity.this, list_msg, mMsgList.getResult());
                                list_msg.setAdapter(mMSGAdapter);
                                mMSGAdapter.notifyDataSetChanged();
                            } else {
                                // Load-more appends in place to the adapter's own list, keeping
                                // earlier pages on screen.
                                mMSGAdapter.getDataList().addAll(mMsgList.getResult());
                                mMSGAdapter.notifyDataSetChanged();
                            }
                        }
                        layout_notdata_root.setVisibility(View.GONE);
                    } else {
                        // An empty reply changes the screen only on page 1; an empty page 3 leaves
                        // the rows already loaded and only ends the loading state.
                        if (mCount == 1) {
                            if (mMsgList.getResult().size() == 0) {
                                layout_notdata_root.setVisibility(View.VISIBLE);
                                layout_notdata_action1.setVisibility(View.GONE);
                                layout_notdata_action2.setVisibility(View.VISIBLE);
                            }

                            // An empty refresh result still swaps in an adapter over the empty
                            // list, so previously shown items disappear.
                            if (isFresh) {
                                mMSGAdapter = new MSGToutiaoListAdapter(MSGToutiaoListActivity.this, list_msg, mMsgList.getResult());
                                list_msg.setAdapter(mMSGAdapter);
                                mMSGAdapter.notifyDataSetChanged();
                            }
                            layout_notdata_root.setVisibility(View.VISIBLE);
                        }
                    }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        layout_notdata_root.setVisibility(View.VISIBLE);
                        layout_notdata_action1.setVisibility(View.GONE);
                        layout_notdata_action2.setVisibility(View.VISIBLE);
                    }
                    // Ends the pull or load-more state after both a parsed reply and a JSON error.
                    list_msg.setPullLoadMoreCompleted();
                }

                @Override
                public void onResultFail(String message, int statusCode) {
                    super.onResultFail(message, statusCode);
                    list_msg.setPullLoadMoreCompleted();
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
        super.onResume();
        // Turns load-more back on every time the screen comes to the front.
        list_msg.setHasMore(true);
    }

}
