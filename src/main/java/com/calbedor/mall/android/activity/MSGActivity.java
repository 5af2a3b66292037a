/*
 * Lists the user's message overview in a pull-to-refresh list that also loads more on scroll.
 * initView wires refresh and load-more to getDataCustomer. The response callback of
 * getDataCustomer builds a new adapter, appends to the current one, or shows the empty layout.
 * mCount, mMsgList and mMSGAdapter are shared between these callbacks.
 */
package com.calbedor.mall.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calbedor.mall.android.R;
import com.calbedor.mall.android.adapter.MSGAdapter;
import com.calbedor.mall.android.model.MSGList;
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

public class MSGActivity extends BaseActivity {

  private PullLoadMoreRecyclerView list_msg;
  private int mCount = 1;

  RelativeLayout layout_notdata_root;
  LinearLayout layout_notdata_action1;
  LinearLayout layout_notdata_action2;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    setContentView(R.layout.activity_msg_list);
    list_msg = (PullLoadMoreRecyclerView) findViewById(R.id.list_msg);
    super.onCreate(savedInstanceState);

    initView();

    // 统计
    MobclickAgent.onEvent(this, "wode_message_pv");
  }


  public void initView() {
    setTitle(getResources().getString(R.string.message_title));
    layout_notdata_root = (RelativeLayout) findViewById(R.id.layout_notdata_root);
    layout_notdata_action1 = (LinearLayout) findViewById(R.id.layout_notdata_action1);
    layout_notdata_action2 = (LinearLayout) findViewById(R.id.layout_notdata_action2);
    list_msg.setLinearLayout();
    list_msg.setPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {

      @Override
      public void onRefresh() {
        mCount = 1;
        try {
          getDataCustomer(true);
        } catch (NoSuchAlgorithmException e) {
          e.printStackTrace();
        }
      }

      @Override
      public void onLoadMore() {
        // mCount is not sent with this request. In the response it only decides whether an empty
        // reply shows the empty layout (count 1) or switches load-more off.
        mCount++;
        try {
          getDataCustomer(false);
        } catch (NoSuchAlgorithmException e) {
          e.printStackTrace();
        }
      }
    });
    // The spinner is shown before the first refresh is requested.
    list_msg.setRefreshing(true);
    list_msg.refresh();

  }

  private MSGList mMsgList;
  private MSGAdapter mMSGAdapter;


  public void getDataCustomer(final boolean isFresh) throws NoSuchAlgorithmException {

    String url = "http://app.shop.example/message/main.mm";
    RequestParams params = new RequestParams();
    // p repeats the request keys in a TreeMap, so they stay sorted by key. Its version value is
    // turned into a string here, while params gets the raw value.
    SortedMap<String, String> p = new TreeMap<String, String>();

    String userId = preferences.getUserID();
    params.put("userid", userId);
    params.put("version", preferences.getProductVersion());

    p.put("userid", userId);
    p.put("version", "" + preferences.getProductVersion());

    HttpClientEntity.get(this, true, params, p, url, new HttpResultHandler() {
      @Override
      public void onResultJson(String json) {
        super.onResultJson(json);
        list_msg.setRefreshing(false);

        try {
          // Parsing into a JSONObject first sends a malformed reply to the JSONException branch,
          // which shows the empty layout with its second action, before Gson maps the text.
          JSONObject jsonObject = new JSONObject(json);

          mMsgList = new Gson().fromJson(jsonObject.toString(), MSGList.class);

          if (mMsgList.getResult().size() > 0) {
            // Example: a refresh returning 3 rows while an adapter exists clears the old list and
            // installs a new adapter holding those 3. A later load-more returning 2 rows appends
            // them, so 3 rows become 5.
            if (mMSGAdapter == null) {

              mMSGAdapter = new MSGAdapter(MSGActivity.this, list_msg, mMsgList.getResult());
              list_msg.setAdapter(mMSGAdapter);
            } else {
              if (isFresh) {
                mMSGAdapter.getDataList().clear();
                mMSGAdapter = new MSGAdapter(MSGActivity.this, list_msg, mMsgList.getResult());
                list_msg.setAdapter(mMSGAdapter);
                mMSGAdapter.notifyDataSetChanged();

              } else {
                mMSGAdapter.getDataList().addAll(mMsgList.getResult());
                mMSGAdapter.notifyDataSetChanged();
              }
            }
            layout_notdata_root.setVisibility(View.GONE);
          } else {
            // An empty first reply installs an adapter with no rows on refresh and shows the empty
            // layout. An empty reply after load-more only switches load-more off and keeps the
            // rows shown.
            if (mCount == 1) {//第一次
              if (isFresh) {
                mMSGAdapter = new MSGAdapter(MSGActivity.this, list_msg, mMsgList.getResult());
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
        // Reached after both the data path and the parse-error path, so the load-more indicator
        // ends for every reply handled here.
        list_msg.setPullLoadMoreCompleted();
      }

      @Override
      public void onResultFail(String message, int statusCode) {
        super.onResultFail(message, statusCode);
        list_msg.setRefreshing(false);
      }

      @Override
      public void onResultFail() {
        super.onResultFail();
        list_msg.setPullLoadMoreCompleted();
        list_msg.setRefreshing(false);
      }

    });

  }


  @Override
  public void onResume() {
    super.onResume();
    // This also runs right after onCreate. Each time, the count goes back to 1 and load-more is
    // switched off, while the rows already shown stay.
    mCount = 1;
    list_msg.setHasMore(false);
  }
}
