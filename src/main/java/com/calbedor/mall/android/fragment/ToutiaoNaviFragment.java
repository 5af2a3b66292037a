/*
 * Shows one server news column, fixed to "buy", in a pull-to-refresh list with no database cache.
 * The first onCreateView starts a refresh, and later views of the same fragment reattach the
 * adapter kept from before. A pull-down runs getDataCustomerUP, which prepends, and reaching the
 * end runs getDataCustomer, which appends. Both send the column and the
 * _maxtimestamp/_mintimestamp cursor, which jsonTran overwrites from every response. Whether the
 * empty-state layout shows depends on what the adapter already holds.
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
import com.calbedor.mall.android.adapter.ToutiaoAdapter;
import com.calbedor.mall.android.data.News;
import com.calbedor.mall.android.data.Preferences;
import com.loopj.android.http.RequestParams;
import com.nortatro.android.base.network.HttpClientEntity;
import com.nortatro.android.base.network.HttpResultHandler;
import com.nortatro.android.base.view.recycleview.PullLoadMoreRecyclerView;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * getInstance stores the activity, and onCreateView replaces it with getActivity().
 */
@SuppressLint("ValidFragment")
public class ToutiaoNaviFragment extends Fragment {

    public PullLoadMoreRecyclerView list_ar;
    private Activity context;
    private ToutiaoAdapter mRecyclerViewAdapter;
    /**
     * Holds only the latest refresh result; load-more results are kept in a local list.
     */
    private List<News> newses;
    private Preferences preferences;
    private TextView txt_tips;
    /**
     * Shared paging cursor: empty at first and reset from each parsed response.
     */
    public String _maxtimestamp="";
    public String _mintimestamp="";

    RelativeLayout layout_notdata_root;
    LinearLayout layout_notdata_action1;

    public static ToutiaoNaviFragment getInstance(AppCompatActivity activity) {
        ToutiaoNaviFragment sf = new ToutiaoNaviFragment();
        sf.context = activity;
        return sf;
    }

    public PullLoadMoreRecyclerView getList() {
        return list_ar;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Unlike the feed fragment, this one sends no page-view analytics.
     */
    @Override
    public void onResume() {
        super.onResume();
    }



    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        preferences = Preferences.getInstance(context);
        View v = inflater.inflate(R.layout.fragment_toutiao, null);
        list_ar = (PullLoadMoreRecyclerView) v.findViewById(R.id.list_ar);

        txt_tips = (TextView) v.findViewById(R.id.txt_tips);
        layout_notdata_root = (RelativeLayout) v.findViewById(R.id.layout_notdata_root);
        layout_notdata_action1 = (LinearLayout) v.findViewById(R.id.layout_notdata_action1);


        // Pull-down prepends through getDataCustomerUP and reaching the bottom appends through
        // getDataCustomer; the checked exceptions are only printed.
        list_ar.setLinearLayout();
        list_ar.setPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                try {
                    getDataCustomerUP();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
                // Called before the response arrives, so every refresh re-enables loading more.
                list_ar.setHasMore(true);
            }

            @Override
            public void onLoadMore() {
                try {
                    getDataCustomer();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
            }
        });


            // isInit lives on the fragment object, so it outlasts view recreation. The first view
            // starts a refresh; a later view reuses an existing adapter instead of fetching again,
            // and stays empty until a pull if no adapter was made yet.
            if(!isInit) {
                list_ar.setRefreshing(true);
                list_ar.refresh();
                isInit=true;
            } else if (mRecyclerViewAdapter != null) {
                // A view made again shows the list loaded before.
                list_ar.setAdapter(mRecyclerViewAdapter);
            }


        return v;
    }
    /**
     * Set once the first refresh has been requested, whatever its outcome.
     */
    private boolean isInit =false;

    /**
     * Refresh request. The same values go as form fields and, sorted by key in a TreeMap, as a
     * separate argument to HttpClientEntity.post.
     */
    public void getDataCustomerUP() throws NoSuchAlgorithmException {

        String url = "http://api.shop.example/headline/getColumnNewsList";

        RequestParams params = new RequestParams();
        SortedMap<String, String> p = new TreeMap<String, String>();

        params.put("column","buy");
        params.put("_maxtimestamp",_maxtimestamp);
        params.put("_mintimestamp",_mintimestamp);

        p.put("column","buy");
        p.put("_maxtimestamp",_maxtimestamp);
        p.put("_mintimestamp",_mintimestamp);

        HttpClientEntity.post(context, true, params, p, url, new HttpResultHandler() {
            @Override
            public void onResultJson(String json) {
                super.onResultJson(json);
                // Replaces newses with this response; jsonTran also moves the cursor.
                newses=jsonTran(json);
                if(newses.size()>0){
                    layout_notdata_root.setVisibility(View.GONE);
                    list_ar.setFooterGoneNews();
                    txt_tips.setVisibility(View.VISIBLE);
                    // The tip text shows for two seconds and is hidden by message 1.
                    mHandler.sendEmptyMessageDelayed(1, 2 * 1000);


                    ToutiaoAdapter.isRefresh=true;
                    // The first result creates the adapter, and later ones go to the front. For
                    // example, 10 shown plus 4 new gives 14, with the new four on top.
                    if(mRecyclerViewAdapter==null){
                        mRecyclerViewAdapter = new ToutiaoAdapter(context, list_ar, newses);
                        list_ar.setAdapter(mRecyclerViewAdapter);

                    }else{
                        mRecyclerViewAdapter.getDataList().addAll(0, newses);
                        mRecyclerViewAdapter.notifyDataSetChanged();
                    }

                    layout_notdata_root.setVisibility(View.GONE);

                }else if(newses.size() <= 0){
                    // The empty-state layout appears only when the adapter is missing or holds no
                    // rows, so an empty refresh keeps earlier items.
                    if(mRecyclerViewAdapter==null || mRecyclerViewAdapter.getDataList().size()<=0) {
                        layout_notdata_root.setVisibility(View.VISIBLE);
                    }
                }
                list_ar.setPullLoadMoreCompleted();
            }

            @Override
            public void onResultFail() {
                super.onResultFail();

                list_ar.setPullLoadMoreCompleted();
                // The same rule applies after a failed request.
                if (mRecyclerViewAdapter==null ||  mRecyclerViewAdapter.getDataList().size() <= 0) {
                    layout_notdata_root.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onResultSuccess(String response, String message, int statusCode) {
                super.onResultSuccess(response, message, statusCode);
                list_ar.setPullLoadMoreCompleted();
                // Records the refresh time through setTOUTIAO_REFRESH, whose getter
                // ToutiaoFragment uses for its once-a-day refresh.
                preferences.setTOUTIAO_REFRESH(System.currentTimeMillis());
            }
        });
    }

    /**
     * Load-more request. It uses the same URL and parameters as getDataCustomerUP; only the
     * handling of the result differs.
     */
    public void getDataCustomer() throws NoSuchAlgorithmException {

        String url = "http://api.shop.example/headline/getColumnNewsList";

        RequestParams params = new RequestParams();
        SortedMap<String, String> p = new TreeMap<String, String>();
        params.put("column","buy");
        params.put("_maxtimestamp",_maxtimestamp);
        params.put("_mintimestamp",_mintimestamp);

        p.put("column","buy");
        p.put("_maxtimestamp",_maxtimestamp);
        p.put("_mintimestamp",_mintimestamp);

        HttpClientEntity.post(context, true, params, p, url, new HttpResultHandler() {
            @Override
            public void onResultJson(String json) {
                super.onResultJson(json);
                List<News> newsList=jsonTran(json);

                if(newsList.size()>0){
                    ToutiaoAdapter.isRefresh=false;
                    list_ar.setFooterGoneNews();

                    // Items are appended at the end, or they start a new adapter if none exists
                    // yet.
                    if(mRecyclerViewAdapter==null){
                        mRecyclerViewAdapter = new ToutiaoAdapter(context, list_ar, newsList);
                        list_ar.setAdapter(mRecyclerViewAdapter);
                    }else{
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
                // After a failure, the loading indicator ends five seconds later through message
                // 0, and the empty-state layout is left as it is.
                mHandler.sendEmptyMessageDelayed(0, 5 * 1000);
            }

            @Override
            public void onResultSuccess(String response, String message, int statusCode) {
                super.onResultSuccess(response, message, statusCode);
                list_ar.setPullLoadMoreCompleted();
            }
        });
    }

    /**
     * Runs on the looper of the thread that creates the fragment. Message 0 ends the pull or load
     * indicator and message 1 hides the tips text.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    list_ar.setPullLoadMoreCompleted();
                    break;
                case 1:
                    txt_tips.setVisibility(View.GONE);
                    break;
            }
        }
    };



    /**
     * Parses as ToutiaoFragment does: the timestamps move the cursor before result.newsList is
     * read, missing fields default to empty strings or 0, and a JSONException is printed and
     * leaves the list empty.
     */
    public List<News> jsonTran(String json) {
        JSONObject jsonObject;
        List<News> list = new ArrayList<>();
        try {
            jsonObject = new JSONObject(json);
            jsonObject = jsonObject.getJSONObject("result");
            String _mintimestamp = jsonObject.optString("_mintimestamp");
            String _maxtimestamp = jsonObject.optString("_maxtimestamp");
            this._maxtimestamp=_maxtimestamp;
            this._mintimestamp=_mintimestamp;
            JSONArray jsonArray = jsonObject.getJSONArray("newsList");
            for (int i = 0; i < jsonArray.length(); i++) {
                News news = new News();
                news._id = jsonArray.optJSONObject(i).optString("_id");
                news.title = jsonArray.optJSONObject(i).optString("title");
                news.source = jsonArray.optJSONObject(i).optString("source");
                news.pub_time = jsonArray.optJSONObject(i).optString("pub_time");
                news.mutiImg= jsonArray.optJSONObject(i).optString("mutiImg");
                news.img= jsonArray.optJSONObject(i).optString("img");
                news.tags= jsonArray.optJSONObject(i).optString("tags");
                news.commendNum= jsonArray.optJSONObject(i).optString("articleCount");
                news.readed = false;
                news.created_time = jsonArray.optJSONObject(i).optLong("created_time");
                list.add(news);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }
}
