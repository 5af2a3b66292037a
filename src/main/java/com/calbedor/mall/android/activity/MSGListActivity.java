/*
 * Lists messages for the category given in the intent, page by page, in a pull-to-refresh list.
 * Refresh sets mCount to 1 and re-enables load-more, and load-more raises mCount. Both call
 * getDataCustomer, which sends mCount as the page number. Its callback replaces, extends or
 * empties the adapter. mCount, mMsgList and mMSGAdapter are shared by the listener and the
 * response callbacks.
 */
package com.calbedor.mall.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calbedor.mall.android.R;
import com.calbedor.mall.android.adapter.MSGListAdapter;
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

public class MSGListActivity extends BaseActivity {

    private PullLoadMoreRecyclerView list_msg;
    private int mCount = 1;
    private int categoryid;
    private int objectid;

    RelativeLayout layout_notdata_root;
    LinearLayout layout_notdata_action1;
    LinearLayout layout_notdata_action2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_msg_list_list);
        list_msg = (PullLoadMoreRecyclerView) findViewById(R.id.list_msg);
        super.onCreate(savedInstanceState);

        initView();
    }


    public void initView() {
        categoryid = getIntent().getIntExtra("categoryid", 0);
        // objectid is read from the intent with default 0. The request below is built only from
        // the user id, categoryid and page.
        objectid = getIntent().getIntExtra("objectid", 0);
        setTitle(getResources().getString(R.string.message_title));
        layout_notdata_root = (RelativeLayout) findViewById(R.id.layout_notdata_root);
        layout_notdata_action1 = (LinearLayout) findViewById(R.id.layout_notdata_action1);
        layout_notdata_action2 = (LinearLayout) findViewById(R.id.layout_notdata_action2);

        list_msg.setLinearLayout();
        list_msg.setPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {

            @Override
            public void onRefresh() {
                // Reset before the request, because getDataCustomer reads mCount when it builds
                // the page parameter.
                mCount = 1;

                try {
                    getDataCustomer(true);
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
                // Switching load-more back on undoes an earlier empty page, so paging restarts
                // from page 1 after every refresh.
                list_msg.setHasMore(true);
            }

            @Override
            public void onLoadMore() {
                // Raised before the request so the new page is sent. Example: after a refresh
                // (mCount 1), two load-mores ask for pages 2 and 3.
                mCount++;
                try {
                    getDataCustomer(false);
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
            }
        });
        // No spinner is switched on here. The fail handlers below clear it only when isRefresh()
        // reports one.
        list_msg.refresh();
    }

    private MSGListList mMsgList;
    private MSGListAdapter mMSGAdapter;

    public void getDataCustomer(final boolean isFresh) throws NoSuchAlgorithmException {

        String url = "http://app.shop.example/message/list.mm";
        RequestParams params = new RequestParams();
        // p holds the same three values as params in a TreeMap, kept sorted by key. Each value is
        // built as a string, so the page number is fixed when the request is made.
        SortedMap<String, String> p = new TreeMap<String, String>();
        String userId = preferences.getUserID();
        params.put("userid", "" + userId);
        params.put("categoryid", "" + categoryid);
        params.put("page", "" + mCount);

        p.put("userid", "" + userId);
        p.put("categoryid", "" + categoryid);
        p.put("page", "" + mCount);
        HttpClientEntity.get(this, true, params, p, url, new HttpResultHandler() {
            @Override
            public void onResultJson(String json) {
                super.onResultJson(json);
                list_msg.setRefreshing(false);

                try {
                    // A reply that is not a JSON object goes to the JSONException branch, which
                    // shows the empty layout with only its second action.
                    JSONObject jsonObject = new JSONObject(json);

                    mMsgList = new Gson().fromJson(jsonObject.toString(), MSGListList.class);
                    if (mMsgList.getResult().size() > 0) {
                        // On refresh, the old adapter's list is cleared and a new adapter takes
                        // the reply. On load-more, the rows are appended, so 10 rows from page 1
                        // plus 10 from page 2 leave 20 shown.
                        if (mMSGAdapter == null) {

                            mMSGAdapter = new MSGListAdapter(MSGListActivity.this, list_msg, mMsgList.getResult());
                            list_msg.setAdapter(mMSGAdapter);
                        } else {
                            if (isFresh) {
                                mMSGAdapter.getDataList().clear();

                                mMSGAdapter = new MSGListAdapter(MSGListActivity.this, list_msg, mMsgList.getResult());
                                list_msg.setAdapter(mMSGAdapter);
                                mMSGAdapter.notifyDataSetChanged();

                            } else {
                                mMSGAdapter.getDataList().addAll(mMsgList.getResult());
                                mMSGAdapter.notifyDataSetChanged();
                            }
                        }
                        layout_notdata_root.setVisibility(View.GONE);

                    } else {
                        // An empty first page shows the empty layout with its second action and,
                        // on refresh, swaps in an adapter with no rows. An empty later page stops
                        // load-more until the next refresh turns it back on.
                        if (mCount == 1) {//第一次
                            if (mMsgList.getResult().size() == 0) {
                                layout_notdata_root.setVisibility(View.VISIBLE);
                                layout_notdata_action1.setVisibility(View.GONE);
                                layout_notdata_action2.setVisibility(View.VISIBLE);
                            }

                            if (isFresh) {
                                mMSGAdapter = new MSGListAdapter(MSGListActivity.this, list_msg, mMsgList.getResult());
                                list_msg.setAdapter(mMSGAdapter);
                                mMSGAdapter.notifyDataSetChanged();
                            }
                            layout_notdata_root.setVisibility(View.VISIBLE);
                        } else {
                            list_msg.setHasMore(false);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    layout_notdata_root.setVisibility(View.VISIBLE);
                    layout_notdata_action1.setVisibility(View.GONE);
                    layout_notdata_action2.setVisibility(View.VISIBLE);
                }
                // Reached after both the data path and the parse-error path, so the load-more
                // indicator ends for every reply handled here.
                list_msg.setPullLoadMoreCompleted();
            }

            @Override
            public void onResultFail(String message, int statusCode) {
                super.onResultFail(message, statusCode);
                // This override ends the load-more indicator and clears the spinner only when the
                // list reports a refresh. It leaves mCount as it is.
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
                // The refresh spinner is cleared only when the list reports a refresh in progress,
                // matching the first load that starts without one.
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
        // Returning to the screen keeps the rows and their page count, and re-enables load-more.
        list_msg.setHasMore(true);
    }
}
