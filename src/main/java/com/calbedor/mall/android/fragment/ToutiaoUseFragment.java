/*
 * Shows the "use" column of headline news as a list with pull-down refresh and pull-up load-more
 * from one POST endpoint. Pull-down runs getDataCustomerUP, which puts new items at the top and
 * shows a tips banner for two seconds. Pull-up runs getDataCustomer, which appends. Both requests
 * send the two cursor strings, and jsonTran rewrites them from each reply that has a result
 * object. When MainActivity.index is 2, onResume and onPause also record the start and end of a
 * page view with two analytics agents.
 */
package com.calbedor.mall.android.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.mall.android.R;
import com.calbedor.mall.android.activity.MainActivity;
import com.calbedor.mall.android.adapter.ToutiaoAdapter;
import com.calbedor.mall.android.data.News;
import com.calbedor.mall.android.data.Preferences;
import com.calbedor.ums.UmsAgent;
import com.loopj.android.http.RequestParams;
import com.nortatro.android.base.network.HttpClientEntity;
import com.nortatro.android.base.network.HttpResultHandler;
import com.nortatro.android.base.view.recycleview.PullLoadMoreRecyclerView;
import com.umeng.analytics.MobclickAgent;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class ToutiaoUseFragment extends Fragment {

    /**
     * Page parsed by the latest pull-down refresh; on the first non-empty reply this list object
     * itself becomes the adapter's data.
     */
    private List<News> newses;
    public PullLoadMoreRecyclerView list_ar;
    private ToutiaoAdapter mRecyclerViewAdapter;
    private Preferences preferences;
    private TextView txt_tips;


    LinearLayout layout_notdata_action1;
    RelativeLayout layout_notdata_root;

    /**
     * onCreateView later overwrites context with getActivity(), so the activity given here is only
     * used until the view is made.
     */
    public static ToutiaoUseFragment getInstance(AppCompatActivity activity) {
        ToutiaoUseFragment sf = new ToutiaoUseFragment();
        sf.context =activity ;
        return sf;
    }
    public PullLoadMoreRecyclerView getList(){
        return list_ar;
    }
    /**
     * Used for the HTTP calls, the adapter, Preferences and the analytics calls.
     */
    private Activity context;

    /**
     * Paging cursors, empty until a reply is parsed; jsonTran writes them and both request methods
     * send them unchanged.
     */
    public String _maxtimestamp="";
    public String _mintimestamp="";
    /**
     * Limits the automatic first load to the first onCreateView of this instance.
     */
    private boolean isInit = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Turns load-more back on whenever the fragment resumes.
        list_ar.setHasMore(true);
        // Page-view tracking runs only while the static MainActivity.index is 2; onPause checks
        // the same value, so if it changes in between, a start is recorded without an end or the
        // reverse.
        if (MainActivity.index == 2) {
            MobclickAgent.onPageStart("toutiao_pv");
            UmsAgent.onResume(context);
            HashMap<String,String> logMap = new HashMap<String, String>();
            // preferences is set in onCreateView, which must have run before this resume.
            logMap.put("user_id",preferences.getUserID());
            // The same map is passed for both map arguments, holding only the user id.
            UmsAgent.postPVBegin(context, "toutiao_pv", "ToutiaoFragment",logMap, logMap);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (MainActivity.index == 2) {
            // Closes the page view opened in onResume under the same name "toutiao_pv".
            MobclickAgent.onPageEnd("toutiao_pv");
            UmsAgent.onPause(context);
            UmsAgent.postPVEnd(context, "toutiao_pv", "ToutiaoFragment");
        }
    }


    /**
     * what 0 ends the loading indicator, posted 5000 ms after a load-more failure; what 1 hides
     * the tips banner 2000 ms after a refresh that brought items.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    list_ar.setPullLoadMoreCompleted();
                    break;
                case 1://隐藏刷新提示
                    txt_tips.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getActivity();
        preferences = Preferences.getInstance(context);
        // With a null parent, the layout's root attributes are not resolved against container.
        View v = inflater.inflate(R.layout.fragment_toutiao, null);

        list_ar = (PullLoadMoreRecyclerView) v.findViewById(R.id.list_ar);
        txt_tips = (TextView) v.findViewById(R.id.txt_tips);
        layout_notdata_root = (RelativeLayout) v.findViewById(R.id.layout_notdata_root);
        layout_notdata_action1 = (LinearLayout) v.findViewById(R.id.layout_notdata_action1);

        list_ar.setLinearLayout();
        list_ar.setPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            // 下拉刷新
            public void onRefresh() {
                try {
                    // The declared NoSuchAlgorithmException is only logged, and no callback then
                    // ends the loading state.
                    getDataCustomerUP();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
                // Load-more is turned back on as soon as a refresh request is sent, before its
                // reply arrives.
                list_ar.setHasMore(true);
            }

            @Override
            // 上拉加载更多
            public void onLoadMore() {
                try {
                    getDataCustomer();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
            }
        });
        if (!isInit) {
            // The first view starts a load with the refresh indicator visible.
            list_ar.setRefreshing(true);
            list_ar.refresh();
            isInit = true;
        } else if (mRecyclerViewAdapter != null) {
            // A view made again shows the list loaded before.
            list_ar.setAdapter(mRecyclerViewAdapter);
        }
        return v;
    }

    /***
     * 获取头条列表
     * column = "use"
     * _maxtimestamp
     * _mintimestamp
     * @throws NoSuchAlgorithmException
     */
    public void getDataCustomerUP() throws NoSuchAlgorithmException {
        String url = "http://api.shop.example/headline/getColumnNewsList";
        RequestParams params = new RequestParams();
        // A sorted copy of the three request values, passed to post alongside params; its keys
        // come out as "_maxtimestamp", "_mintimestamp", "column".
        SortedMap<String, String> p = new TreeMap<String, String>();
        params.put("column", "use");
        params.put("_maxtimestamp", _maxtimestamp);
        params.put("_mintimestamp", _mintimestamp);

        p.put("column", "use");
        p.put("_maxtimestamp", _maxtimestamp);
        p.put("_mintimestamp", _mintimestamp);
        HttpClientEntity.post(context, true, params,p, url,
                new HttpResultHandler() {
                    @Override
                    public void onResultJson(String json) {
                        super.onResultJson(json);
                        // {"status":"ok","result":{"newsList":[]}}
                        newses = jsonTran(json);
                        // Only a non-empty page changes the list; the tips banner shows and a
                        // Handler message hides it 2000 ms later.
                        if (newses.size() > 0) {
                            layout_notdata_root.setVisibility(View.GONE);
                            list_ar.setFooterGoneNews();
                            txt_tips.setVisibility(View.VISIBLE);
                            mHandler.sendEmptyMessageDelayed(1, 2*1000);
                            // ToutiaoAdapter.isRefresh is static and shared with the "test"
                            // fragment's adapter; refresh sets it true, load-more false.
                            ToutiaoAdapter.isRefresh = true;
                            // Creates the adapter on the first non-empty reply; afterwards new
                            // rows go to index 0, so 3 new rows on top of 10 give 13 with the new
                            // ones at positions 0 to 2.
                            if (mRecyclerViewAdapter == null) {
                                mRecyclerViewAdapter = new ToutiaoAdapter(
                                        context, list_ar, newses);
                                list_ar.setAdapter(mRecyclerViewAdapter);
                            } else {
                                mRecyclerViewAdapter.getDataList().addAll(0,
                                        newses);
                                mRecyclerViewAdapter.notifyDataSetChanged();
                            }
                            layout_notdata_root.setVisibility(View.GONE);
                        } else if (mRecyclerViewAdapter == null
                                || mRecyclerViewAdapter.getDataList().size() <= 0) {
                            layout_notdata_root.setVisibility(View.VISIBLE);
                        }
                        list_ar.setPullLoadMoreCompleted();
                    }

                    @Override
                    public void onResultFail() {
                        super.onResultFail();
                        list_ar.setPullLoadMoreCompleted();
                        // On failure, rows already shown stay visible and the no-data view appears
                        // only if there are none.
                        if (mRecyclerViewAdapter == null
                                || mRecyclerViewAdapter.getDataList().size() <= 0) {
                            layout_notdata_root.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onResultSuccess(String response, String message,
                            int statusCode) {
                        super.onResultSuccess(response, message, statusCode);
                        list_ar.setPullLoadMoreCompleted();
                        // Saves the current time in milliseconds as the last refresh time.
                        preferences.setTOUTIAO_REFRESH(System.currentTimeMillis());
                    }

                });
    }

    /***
     * 获取头条列表
     * column = "use"
     * _maxtimestamp
     * _mintimestamp
     * @throws NoSuchAlgorithmException
     */
    public void getDataCustomer() throws NoSuchAlgorithmException {
        String url = "http://api.shop.example/headline/getColumnNewsList";
        RequestParams params = new RequestParams();
        SortedMap<String, String> p = new TreeMap<String, String>();
        params.put("column", "use");
        params.put("_maxtimestamp", _maxtimestamp);
        params.put("_mintimestamp", _mintimestamp);

        p.put("column", "use");
        p.put("_maxtimestamp", _maxtimestamp);
        p.put("_mintimestamp", _mintimestamp);

        HttpClientEntity.post(context, true, params,p, url,
                new HttpResultHandler() {
                    @Override
                    public void onResultJson(String json) {
                        super.onResultJson(json);
                        // {"status":"ok","result":{"newsList":[]}}
                        List<News> newsList = jsonTran(json);
                        // An empty page changes nothing but the loading state.
                        if (newsList.size() > 0) {
                            ToutiaoAdapter.isRefresh = false;
                            list_ar.setFooterGoneNews();
                            if (mRecyclerViewAdapter == null) {
                                mRecyclerViewAdapter = new ToutiaoAdapter(
                                        context, list_ar, newsList);
                                list_ar.setAdapter(mRecyclerViewAdapter);
                            } else {
                                // Appends after existing rows, unlike refresh, which prepends.
                                mRecyclerViewAdapter.getDataList().addAll(newsList);
                                mRecyclerViewAdapter.notifyDataSetChanged();
                            }
                            layout_notdata_root.setVisibility(View.GONE);
                        }

                        list_ar.setPullLoadMoreCompleted();
                    }

                    @Override
                    public void onResultFail() {
                        super.onResultFail();
                        // Ends the loading indicator after a 5000 ms delay through Handler what 0.
                        mHandler.sendEmptyMessageDelayed(0, 5000);
                    }

                    @Override
                    public void onResultSuccess(String response, String message,
                            int statusCode) {
                        super.onResultSuccess(response, message, statusCode);
                        list_ar.setPullLoadMoreCompleted();
                    }

                });
    }

    // 消息转成对象 list
    public List<News> jsonTran(String strResult) {
        // Builds a fresh list. On malformed JSON or a missing result the exception is logged, an
        // empty list is returned, and the cursors keep their old values.
        List<News> newses = new ArrayList<News>();
        try {
            JSONObject object = new JSONObject(strResult);
            JSONObject objResult = object.getJSONObject("result");
            // Missing cursor keys give "" through optString, so the cursors are reset to empty.
            String mintime = objResult.optString("_mintimestamp");
            String maxtime = objResult.optString("_maxtimestamp");
            // Cursors are written before newsList is read, so a result lacking newsList still
            // changes them and the method returns an empty list.
            _maxtimestamp =maxtime;
            _mintimestamp= mintime;
            JSONArray newsList = objResult.getJSONArray("newsList");
            for (int i = 0; i < newsList.length(); i++) {
                News news = new News();
                // Fields are read by key; absent strings become "" and an absent created_time
                // becomes 0.
                news._id = newsList.optJSONObject(i).optString("_id");
                news.title = newsList.optJSONObject(i).optString("title");
                news.source = newsList.optJSONObject(i).optString("source");
                news.pub_time = newsList.optJSONObject(i).optString("pub_time");
                news.mutiImg = newsList.optJSONObject(i).optString("mutiImg");
                news.img = newsList.optJSONObject(i).optString("img");
                news.tags = newsList.optJSONObject(i).optString("tags");
                // commendNum is filled from the articleCount key.
                news.commendNum = newsList.optJSONObject(i).optString("articleCount");
                // New items are marked unread.
                news.readed = false;
                news.created_time = newsList.optJSONObject(i).optLong("created_time");
                newses.add(news);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return newses;
    }

}
