/*
 * Shows a news feed in a pull-to-refresh list, filling it first from the local database and then
 * from the server. onCreateView loads cached rows and starts a refresh when the cache is empty or
 * when the last successful refresh fell on another day. A pull-down runs getDataCustomerUP, which
 * prepends new items, and reaching the end runs getDataCustomer, which appends them. Both requests
 * send the same tag list, user and device ids and the _maxtimestamp/_mintimestamp pair, and
 * jsonTran overwrites that pair from every response, so both directions share one cursor. Fetched
 * items are written back to the database.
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
import com.calbedor.mall.android.data.DataBaseManager;
import com.calbedor.mall.android.data.News;
import com.calbedor.mall.android.data.Preferences;
import com.calbedor.mall.android.data.TagNews;
import com.calbedor.ums.UmsAgent;
import com.loopj.android.http.RequestParams;
import com.nortatro.android.base.network.HttpClientEntity;
import com.nortatro.android.base.network.HttpResultHandler;
import com.nortatro.android.base.util.DateUtils;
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

/**
 * Built through getInstance, which stores the activity before any view exists; onCreateView then
 * replaces that context with getActivity().
 */
@SuppressLint("ValidFragment")
public class ToutiaoFragment extends Fragment {

    public PullLoadMoreRecyclerView list_ar;
    private Activity context;
    private ToutiaoAdapter mRecyclerViewAdapter;
    /**
     * Rows read from the database when the view is made. Neither request updates this list, and it
     * is later used only to decide whether the empty-state layout should appear.
     */
    private List<News> newses;
    private DataBaseManager dataBaseManager = new DataBaseManager();
    private Preferences preferences;
    private TextView txt_tips;
    /**
     * Page index passed to getNewsData; nothing in this class changes it, so the same page is
     * always read.
     */
    private int numPosition = 0;
    /**
     * True while the adapter shows the database rows. The first refresh that returns items then
     * replaces the adapter instead of prepending, and clears this flag.
     */
    private boolean DbInit = false;
    /**
     * Paging cursor sent with every request and rewritten by jsonTran from each parsed response.
     * It starts empty, and a response without the field sets it back to an empty string through
     * optString.
     */
    public String _maxtimestamp="";
    public String _mintimestamp="";

    RelativeLayout layout_notdata_root;
    LinearLayout layout_notdata_action1;

    public static ToutiaoFragment getInstance(AppCompatActivity activity) {
        ToutiaoFragment sf = new ToutiaoFragment();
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
     * Page views go to both analytics agents only when MainActivity.index is 2. This reads
     * preferences, which onCreateView sets and which the lifecycle runs before the first resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(MainActivity.index==2){
            MobclickAgent.onPageStart("toutiao_pv");
            UmsAgent.onResume(context);
            HashMap<String, String> contents=new HashMap<String, String>();
            contents.put("user_id",preferences.getUserID());
            UmsAgent.postPVBegin(context, "toutiao_pv", "ToutiaoFragment", contents, contents);
        }
    }



    /**
     * Closes the page view opened in onResume, under the same index check.
     */
    @Override
    public void onPause() {
        super.onPause();
        if(MainActivity.index==2){
            MobclickAgent.onPageEnd("toutiao_pv");
            UmsAgent.onPause(context);
            UmsAgent.postPVEnd(context, "toutiao_pv", "ToutiaoFragment");
        }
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


        // Pull-down maps to the prepending refresh and reaching the bottom maps to the appending
        // load; the NoSuchAlgorithmException both request methods declare is only printed.
        list_ar.setLinearLayout();
        list_ar.setPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                try {
                    getDataCustomerUP();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
                // Runs right after the request is posted, not after it completes, so every refresh
                // re-enables loading more.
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

        newses = dataBaseManager.getNewsData(numPosition);

        // An empty cache always refreshes. With cached rows, a refresh starts only when the stored
        // refresh time, written by getDataCustomerUP on success, falls on a different day from
        // now.
        if (newses.size() > 0) {
            mRecyclerViewAdapter = new ToutiaoAdapter(context, list_ar, newses);
            list_ar.setAdapter(mRecyclerViewAdapter);
            DbInit = true;
            // Cached news is shown, but refresh once per day
            if(!DateUtils.isSameDay(preferences.getTOUTIAO_REFRESH(),System.currentTimeMillis())){
                list_ar.setRefreshing(true);
                list_ar.refresh();
            }
        } else {
            list_ar.setRefreshing(true);
            list_ar.refresh();
        }

        return v;
    }


    /**
     * Pull-down request. The same values go twice: once as form fields, and once in a key-sorted
     * TreeMap passed as its own argument to HttpClientEntity.post.
     */
    public void getDataCustomerUP() throws NoSuchAlgorithmException {

        String url = "http://api.shop.example/headline/getDownNewsList";

        RequestParams params = new RequestParams();
        SortedMap<String, String> p = new TreeMap<String, String>();
        String js=getTagsToJson();
        params.put("tags",js);
        params.put("_maxtimestamp",_maxtimestamp);
        params.put("_mintimestamp",_mintimestamp);
        params.put("userId",preferences.getUserID());
        params.put("deviceId",preferences.getUUID_KEY());

        p.put("tags",js);
        p.put("_maxtimestamp",_maxtimestamp);
        p.put("_mintimestamp",_mintimestamp);
        p.put("userId",preferences.getUserID());
        p.put("deviceId",preferences.getUUID_KEY());

        HttpClientEntity.post(context, true, params, p, url, new HttpResultHandler() {
            @Override
            public void onResultJson(String json) {
                super.onResultJson(json);
                // jsonTran also rewrites the timestamp cursor, so the next request sends the
                // values from this response.
                List<News> newsList=jsonTran(json);
                if(newsList.size()>0){
                    layout_notdata_root.setVisibility(View.GONE);
                    dataBaseManager.insertNews(newsList);
                    list_ar.setFooterGoneNews();
                    txt_tips.setVisibility(View.VISIBLE);
                    // Message 1 hides the tip text two seconds later through mHandler.
                    mHandler.sendEmptyMessageDelayed(1, 2 * 1000);


                    // Static flag shared by every ToutiaoAdapter: it is true after a refresh and
                    // false after a load-more, and the adapter decides what it does.
                    ToutiaoAdapter.isRefresh=true;
                    // Replacing instead of prepending while DbInit is set drops the cached rows
                    // from view. For example, 10 cached rows and 5 fetched leave 5 shown; a later
                    // refresh with 3 items then gives 8, with the new three first.
                    if(mRecyclerViewAdapter==null||DbInit){
                        mRecyclerViewAdapter = new ToutiaoAdapter(context, list_ar, newsList);
                        list_ar.setAdapter(mRecyclerViewAdapter);
                        DbInit=false;
                    }else{
                        mRecyclerViewAdapter.getDataList().addAll(0, newsList);
                        mRecyclerViewAdapter.notifyDataSetChanged();
                    }

                    layout_notdata_root.setVisibility(View.GONE);

                }else if(newses.size() <= 0){
                    // An empty result with an empty cache shows the no-data layout; with cached
                    // rows the list is left as it is.
                    layout_notdata_root.setVisibility(View.VISIBLE);
                }
                list_ar.setPullLoadMoreCompleted();
            }

            @Override
            public void onResultFail() {
                super.onResultFail();

                list_ar.setPullLoadMoreCompleted();
                // A failure ends the pull state at once, and the empty-state check looks only at
                // the database rows read at startup.
                if (newses.size() <= 0) {
                    layout_notdata_root.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onResultSuccess(String response, String message, int statusCode) {
                super.onResultSuccess(response, message, statusCode);
                list_ar.setPullLoadMoreCompleted();
                // Records the refresh time that the once-a-day check in onCreateView reads.
                preferences.setTOUTIAO_REFRESH(System.currentTimeMillis());
            }
        });
    }

    /**
     * Load-more request. It uses the same URL and parameters as getDataCustomerUP; only the
     * handling of the result differs.
     */
    public void getDataCustomer() throws NoSuchAlgorithmException {

        String url = "http://api.shop.example/headline/getDownNewsList";

        RequestParams params = new RequestParams();
        SortedMap<String, String> p = new TreeMap<String, String>();
        String js=getTagsToJson();
        params.put("tags",js);
        params.put("_maxtimestamp",_maxtimestamp);
        params.put("_mintimestamp",_mintimestamp);
        params.put("userId",preferences.getUserID());
        params.put("deviceId",preferences.getUUID_KEY());

        p.put("tags",js);
        p.put("_maxtimestamp",_maxtimestamp);
        p.put("_mintimestamp",_mintimestamp);
        p.put("userId",preferences.getUserID());
        p.put("deviceId",preferences.getUUID_KEY());

        HttpClientEntity.post(context, true, params, p, url, new HttpResultHandler() {
            @Override
            public void onResultJson(String json) {
                super.onResultJson(json);
                List<News> newsList=jsonTran(json);

                if(newsList.size()>0){
                    ToutiaoAdapter.isRefresh=false;
                    // Stored with insertNewsMore, while refreshed items go through insertNews.
                    dataBaseManager.insertNewsMore(newsList);
                    list_ar.setFooterGoneNews();

                    // Items are appended at the end; while DbInit is still true, they join the
                    // cached rows already in the adapter.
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
                // A failed load-more clears the loading state only after five seconds, through
                // message 0.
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
     * Bound to the looper of the thread that creates the fragment. Message 0 ends the pull or load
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
     * Joins every tag key from getData4 with commas. Keys a and b build ",a,b", and cutting the
     * leading comma gives "a,b"; with no tags the result is an empty string.
     */
    public String getTagsToJson() {
        List<TagNews> tagNewses = dataBaseManager.getData4();
        String js = "";
        for (TagNews tagNews : tagNewses) {
            js = js + "," + tagNews.tagKey;
        }
        if (js.contains(",")) {
            js = js.substring(1, js.length());

        }
        return js;
    }

    /**
     * Reads result._mintimestamp, result._maxtimestamp and result.newsList. If the body, result or
     * newsList cannot be read, the JSONException is printed and an empty list is returned.
     */
    public List<News> jsonTran(String json) {
        JSONObject jsonObject;
        List<News> list = new ArrayList<>();
        try {
            jsonObject = new JSONObject(json);
            jsonObject = jsonObject.getJSONObject("result");
            String _mintimestamp = jsonObject.optString("_mintimestamp");
            String _maxtimestamp = jsonObject.optString("_maxtimestamp");
            // The cursor fields are updated before newsList is read, so a response that has
            // timestamps but no list still moves the cursor.
            this._maxtimestamp=_maxtimestamp;
            this._mintimestamp=_mintimestamp;
            JSONArray jsonArray = jsonObject.getJSONArray("newsList");
            for (int i = 0; i < jsonArray.length(); i++) {
                News news = new News();
                // Missing string fields become empty strings through optString, and articleCount
                // is stored in commendNum.
                news._id = jsonArray.optJSONObject(i).optString("_id");
                news.title = jsonArray.optJSONObject(i).optString("title");
                news.source = jsonArray.optJSONObject(i).optString("source");
                news.pub_time = jsonArray.optJSONObject(i).optString("pub_time");
                news.mutiImg= jsonArray.optJSONObject(i).optString("mutiImg");
                news.img= jsonArray.optJSONObject(i).optString("img");
                news.tags= jsonArray.optJSONObject(i).optString("tags");
                news.commendNum= jsonArray.optJSONObject(i).optString("articleCount");
                news.readed = false;
                // A missing created_time becomes 0 through optLong; every parsed item starts
                // unread.
                news.created_time = jsonArray.optJSONObject(i).optLong("created_time");
                list.add(news);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }
}
