/*
 * Shows a paged list of one user's discussions and comments from the community service, in a
 * pull-to-refresh list inside a scrollable header container. initView wires the refresh and
 * load-more callbacks, which set mCount and call getDataCustomer. The response handler replaces
 * the adapter on refresh or the first page, appends rows on load-more, and switches between two
 * no-data variants. Of the two failure callbacks, the one with a description and code shows the
 * first variant, while the plain one only rolls back the page index and ends the pull state.
 */
package com.calbedor.mall.android.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calbedor.mall.android.R;
import com.calbedor.mall.android.adapter.ActionRightListAdapter;
import com.calbedor.mall.android.model.MSGSocialListList;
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
public class ActionRight extends ScrollAbleFragment implements ScrollableHelper.ScrollableContainer {
    public static ActionRight getInstance(AppCompatActivity context, String userId) {
        ActionRight sf = new ActionRight();
        // Fields set here are usable before onCreate, which then overwrites them from the activity
        // and the arguments.
        sf.context = context;
        sf.userId = userId;
        Bundle args = new Bundle();
        args.putString("userId", userId);
        sf.setArguments(args);
        return sf;
    }

    /**
     * Null until the first non-empty response; it is replaced on every non-empty refresh and on a
     * refreshed empty first page.
     */
    private ActionRightListAdapter mMSGAdapter;
    private MSGSocialListList mMsgList;

    private PullLoadMoreRecyclerView list_msg;
    /**
     * One-based page index. onRefresh resets it to 1, and onLoadMore raises it before the request
     * goes out; a failed load-more lowers it again.
     */
    private int mCount = 1;
    private int mSize = 10;
    /**
     * Sent to the server as type and fixed at 1 here.
     */
    private int type = 1;

    /**
     * layout_notdata_root wraps two alternative children: action1 shows after a failure that
     * carries a description and code, and action2 after an empty first page or an unparseable
     * response.
     */
    RelativeLayout layout_notdata_root;
    LinearLayout layout_notdata_action1;
    LinearLayout layout_notdata_action2;

    private AppCompatActivity context;

    private String userId;

    public PullLoadMoreRecyclerView getList() {
        return (list_msg);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = (AppCompatActivity) getActivity();
        userId = getArguments().getString("userId");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout parameters of the root view are not applied
        // from container.
        View v = inflater.inflate(R.layout.fragment_action_right, null);
        initView(v);
        return v;
    }

    public void initView(View view) {
        list_msg = (PullLoadMoreRecyclerView) view.findViewById(R.id.list_msg);
        layout_notdata_root = (RelativeLayout) view.findViewById(R.id.layout_notdata_root);
        layout_notdata_action1 = (LinearLayout) view.findViewById(R.id.layout_notdata_action1);
        layout_notdata_action2 = (LinearLayout) view.findViewById(R.id.layout_notdata_action2);
        // The listener is set before setRefreshing and refresh, which come last because the
        // response handler needs every view found above.
        list_msg.setLinearLayout();
        list_msg.setPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // Reset before the request because getDataCustomer reads mCount when it builds the
                // query.
                mCount = 1;
                try {
                    getDataCustomer(true);
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
                // Load-more is enabled again on every refresh, even one that later returns no
                // rows.
                list_msg.setHasMore(true);
            }

            @Override
            public void onLoadMore() {
                // Raised before the request so it asks for the next page; for example, after one
                // load-more, pageIndex is 2.
                mCount++;
                try {
                    getDataCustomer(false);
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
            }
        });
        list_msg.setRefreshing(true);
        list_msg.refresh();
    }

    /**
     * Builds the query for page mCount and sends it; isFresh tells the handler whether to replace
     * the shown rows or append to them. Example: a refresh sends pageIndex=1, pageSize=10, type=1,
     * isnew=1 and the userId.
     */
    public void getDataCustomer(final boolean isFresh) throws NoSuchAlgorithmException {
        String url = "http://api.shop.example/community/getAllDisAndComByUser";
        RequestParams params = new RequestParams();

        // p repeats the five values as strings in a TreeMap, so they iterate in key order isnew,
        // pageIndex, pageSize, type, userId; it is passed to HttpClientEntity.get beside params.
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
                list_msg.setRefreshing(false);
                try {
                    // Text that is not a JSON object throws JSONException here and shows the
                    // action2 no-data variant; a valid object is re-serialized and handed to Gson.
                    JSONObject jsonObject = new JSONObject(json);
                    mMsgList = new Gson().fromJson(jsonObject.toString(), MSGSocialListList.class);
                    if (mMsgList.getResult().size() > 0) {
                        if (mMSGAdapter == null) {
                            mMSGAdapter = new ActionRightListAdapter(context, list_msg, mMsgList.getResult());
                            list_msg.setAdapter(mMSGAdapter);
                        } else {
                            if (isFresh) {
                                // Clears the old adapter's list before building a new one from the
                                // fresh rows, so no earlier page survives a refresh.
                                mMSGAdapter.getDataList().clear();
                                mMSGAdapter = new ActionRightListAdapter(context, list_msg, mMsgList.getResult());
                                list_msg.setAdapter(mMSGAdapter);
                                mMSGAdapter.notifyDataSetChanged();
                            } else {
                                // Load-more keeps the adapter and appends the new page to the
                                // adapter's own list.
                                mMSGAdapter.getDataList().addAll(mMsgList.getResult());
                                mMSGAdapter.notifyDataSetChanged();
                            }
                        }
                        layout_notdata_root.setVisibility(View.GONE);
                    } else {
                        // On page 1 with no rows, the action2 variant is shown, and a refresh also
                        // swaps in an adapter over the empty result so the old rows disappear.
                        if (mCount == 1) {
                            if (mMsgList.getResult().size() == 0) {
                                layout_notdata_root.setVisibility(View.VISIBLE);
                                layout_notdata_action1.setVisibility(View.GONE);
                                layout_notdata_action2.setVisibility(View.VISIBLE);
                            }
                            if (isFresh) {
                                mMSGAdapter = new ActionRightListAdapter(context, list_msg, mMsgList.getResult());
                                list_msg.setAdapter(mMSGAdapter);
                                mMSGAdapter.notifyDataSetChanged();
                            }
                            layout_notdata_root.setVisibility(View.VISIBLE);
                        } else {
                            // An empty later page stops further load-more calls without showing a
                            // no-data layout.
                            list_msg.setHasMore(false);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    layout_notdata_root.setVisibility(View.VISIBLE);
                    layout_notdata_action1.setVisibility(View.GONE);
                    layout_notdata_action2.setVisibility(View.VISIBLE);
                }
                // Ends the pull indicator on every parse path, whether it found rows, found none,
                // or hit an error.
                list_msg.setPullLoadMoreCompleted();
            }

            // Unlike the plain onResultFail, this one leaves mCount unchanged and shows the
            // action1 variant of the no-data layout.
            @Override
            public void onResultFail(String rspDesc, int rspCode) {
                super.onResultFail(rspDesc, rspCode);
                list_msg.setPullLoadMoreCompleted();
                // Clears the refresh spinner only when a refresh is in progress.
                if (list_msg.isRefresh()) {
                    list_msg.setRefreshing(false);
                }
                layout_notdata_root.setVisibility(View.VISIBLE);
                layout_notdata_action1.setVisibility(View.VISIBLE);
                layout_notdata_action2.setVisibility(View.GONE);
            }

            @Override
            public void onResultFail() {
                super.onResultFail();
                // A failed load-more asks for the same page next time.
                if (!isFresh) mCount--;
                // Ends the pull indicator and, if a refresh was showing, its spinner; this failure
                // path shows no no-data layout.
                list_msg.setPullLoadMoreCompleted();
                if (list_msg.isRefresh()) {
                    list_msg.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Returns list_msg, which stays null until initView has run from onCreateView.
     */
    @Override
    public View getScrollableView() {
        return this.list_msg;
    }
}
