/*
 * Shows one news column as a pull-to-refresh list that can grow at both ends, and both ends are
 * fed by the same endpoint. A pull from the top runs getDataCustomerUP, which puts the returned
 * items at the head of the list. Scrolling to the end runs getDataCustomer, which appends the
 * returned items. Both requests send the two timestamp cursors, and jsonTran replaces both cursors
 * from each parsed response, so the parser and the two requests share that state. The adapter is
 * made by whichever request first returns items, and mHandler does the delayed work of hiding the
 * tip and ending the loading state.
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

@SuppressLint("ValidFragment")
public class ToutiaoNewFragment extends Fragment
{
	private Activity context;
	public PullLoadMoreRecyclerView list_ar;
	
	/**
	 * Both cursors are sent with every request and start as empty strings. Each response that
	 * parses overwrites both of them in jsonTran.
	 */
	public String _maxtimestamp = "";
	public String _mintimestamp = "";
	private ToutiaoAdapter mRecyclerViewAdapter;
	/**
	 * Holds the latest refresh page. If that page is the one that creates the adapter, the adapter
	 * is given this same list object.
	 */
	private List<News> newses;
	TextView txt_tips;
	LinearLayout layout_notdata_action1;
	RelativeLayout layout_notdata_root;
	
	/**
	 * Tracked per instance: the first onCreateView starts a refresh itself, and later views of the
	 * same instance do not repeat it.
	 */
	private boolean isInit = false;
	
	
	private Preferences preferences;
	
	/**
	 * The context set here is used only until onCreateView, which overwrites it with
	 * getActivity(). A fragment the system makes again through the empty constructor gets its
	 * context there as well.
	 */
	public static ToutiaoNewFragment getInstance(AppCompatActivity activity)
	{
		ToutiaoNewFragment sf = new ToutiaoNewFragment();
		sf.context = activity;
		return sf;
	}
	
	
	public PullLoadMoreRecyclerView getList(){
		return list_ar;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		context = getActivity();
		preferences = Preferences.getInstance(context);
		View v = inflater.inflate(R.layout.fragment_toutiao, null);
		list_ar = (PullLoadMoreRecyclerView) v.findViewById(R.id.list_ar);
		txt_tips = (TextView) v.findViewById(R.id.txt_tips);
		layout_notdata_root = (RelativeLayout)v.findViewById(R.id.layout_notdata_root);
		layout_notdata_action1 = (LinearLayout)v.findViewById(R.id.layout_notdata_action1);
		
		list_ar.setLinearLayout(); // 设置适配器之前需要调用setGridLayout(int spanCount)或者setLinearLayout()或者 setStaggeredGridLayout(int spanCount)
		// Both callbacks catch the NoSuchAlgorithmException that the request methods declare, and
		// only print it.
		list_ar.setPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener()
		{
			@Override
			public void onRefresh()
			{
				try {
					getDataCustomerUP();
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				}
				
				// Every pull-to-refresh turns load-more back on, whatever the last load-more
				// returned.
				list_ar.setHasMore(true);
			}
				
			@Override
			public void onLoadMore()
			{
				try {
					getDataCustomer();
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				}
			}

		});
		if(!isInit){
			list_ar.setRefreshing(true);
			list_ar.refresh();
			isInit = true;
		} else if (mRecyclerViewAdapter != null) {
			// A view made again shows the list loaded before.
			list_ar.setAdapter(mRecyclerViewAdapter);
		}
		
		return v;
	}
	

	public void getDataCustomerUP() throws NoSuchAlgorithmException
	{
		String url = "http://app.shop.example/headline/getColumnNewsList";
		// The same three fields go into params, which are sent as request parameters, and into the
		// sorted map p, which HttpClientEntity.post also receives. The TreeMap keeps its keys in
		// name order.
		RequestParams params = new RequestParams();
		SortedMap<String, String> p = new TreeMap<String, String>();
		params.put("column", "news");
		params.put("_maxtimestamp", _maxtimestamp);
		params.put("_mintimestamp", _mintimestamp);
		p.put("column", "news");
		p.put("_maxtimestamp", _maxtimestamp);
		p.put("_mintimestamp", _mintimestamp);
		HttpClientEntity.post(context, true, params, p, url, new HttpResultHandler()
		{
			@Override
			public void onResultJson(String json)
			{
				super.onResultJson(json);
				// Assigns the field rather than a local, so this list becomes the adapter's data
				// when no adapter exists yet.
				newses = jsonTran(json);
				if (newses.size()>0)
				{
					layout_notdata_root.setVisibility(View.GONE);
					list_ar.setFooterGoneNews();
					txt_tips.setVisibility(View.VISIBLE);
					// Shows the tip for two seconds; message 1 in mHandler hides it again.
					mHandler.sendEmptyMessageDelayed(1, 2000);
					
					// This static flag is shared by every ToutiaoAdapter. It is set true for
					// refresh results here and false for load-more results.
					ToutiaoAdapter.isRefresh=true;
					if (mRecyclerViewAdapter == null)
					{
						mRecyclerViewAdapter = new ToutiaoAdapter(context, list_ar, newses);
						list_ar.setAdapter(mRecyclerViewAdapter);
					}
					else
					{
						// New items go to index 0, ahead of those already shown. For example, 3
						// items returned onto 10 shown gives 13, with the new 3 at the top.
						mRecyclerViewAdapter.getDataList().addAll(0, newses);
						mRecyclerViewAdapter.notifyDataSetChanged();
					}
					layout_notdata_root.setVisibility(View.GONE);
				}else if(mRecyclerViewAdapter==null||(mRecyclerViewAdapter!=null&&mRecyclerViewAdapter.getDataList().size()<=0))
					layout_notdata_root.setVisibility(View.VISIBLE);
				list_ar.setPullLoadMoreCompleted();
			}

			@Override
			public void onResultFail()
			{
				super.onResultFail();
				list_ar.setPullLoadMoreCompleted();
				// A failed refresh follows the same rule: the empty view shows only when there is
				// no list to keep.
				if(mRecyclerViewAdapter==null||(mRecyclerViewAdapter!=null&&mRecyclerViewAdapter.getDataList().size()<=0))
					layout_notdata_root.setVisibility(View.VISIBLE);
			}

			@Override
			public void onResultSuccess(String response, String message, int status)
			{
				super.onResultSuccess(response, message, status);
				list_ar.setPullLoadMoreCompleted();
				// Stores the current time in milliseconds as the last refresh time in Preferences.
				preferences.setTOUTIAO_REFRESH(System.currentTimeMillis());
			}
		});
	}

	public void getDataCustomer() throws NoSuchAlgorithmException
	{
		String url = "http://app.shop.example/headline/getColumnNewsList";
		RequestParams params = new RequestParams();
		SortedMap<String, String> p = new TreeMap<String, String>();
		params.put("column", "news");
		params.put("_maxtimestamp", _maxtimestamp);
		params.put("_mintimestamp", _mintimestamp);
		p.put("column", "news");
		p.put("_maxtimestamp", _maxtimestamp);
		p.put("_mintimestamp", _mintimestamp);
		HttpClientEntity.post(context, true, params, p, url, new HttpResultHandler()
		{
			@Override
			public void onResultJson(String json)
			{
				super.onResultJson(json);
				// A local list, unlike the refresh path, so the field newses still holds the last
				// refresh page.
				List<News> newses = jsonTran(json);
				if (newses.size()>0)
				{
					ToutiaoAdapter.isRefresh=false;
					list_ar.setFooterGoneNews();
					if (mRecyclerViewAdapter == null)
					{
						mRecyclerViewAdapter = new ToutiaoAdapter(context, list_ar, newses);
						list_ar.setAdapter(mRecyclerViewAdapter);
					}
					else
					{
						// Appends at the end. When a load-more returns nothing, no empty view is
						// shown and the list is left as it was.
						mRecyclerViewAdapter.getDataList().addAll(newses);
						mRecyclerViewAdapter.notifyDataSetChanged();
					}
					layout_notdata_root.setVisibility(View.GONE);
				}
				list_ar.setPullLoadMoreCompleted();
			}

			@Override
			public void onResultFail()
			{
				super.onResultFail();
				// Ends the loading state three seconds later through message 0, not at once.
				mHandler.sendEmptyMessageDelayed(0, 3000);
			}

			@Override
			public void onResultSuccess(String response, String message, int status)
			{
				super.onResultSuccess(response, message, status);
				list_ar.setPullLoadMoreCompleted();
			}
		});
	}
	
	/**
	 * Parses one response page and, as a side effect, replaces both timestamp cursors. If the text
	 * is not valid JSON or has no result, the list comes back empty and the cursors stay as they
	 * were; a result without newsList gives an empty list too. A missing
	 * string field becomes "", and a missing created_time becomes 0.
	 */
	public List<News> jsonTran(String json)
	{
		List<News> list = new ArrayList<News>();
		try
		{
			JSONObject jsonobj = new JSONObject(json).getJSONObject("result");
			String _mintimestamp = jsonobj.optString("_mintimestamp");
			String _maxtimestamp = jsonobj.optString("_maxtimestamp");
			this._maxtimestamp = _maxtimestamp;
			this._mintimestamp = _mintimestamp;
			JSONArray newsList = jsonobj.getJSONArray("newsList");
			for (int i = 0; i < newsList.length(); i++)
			{
				News news = new News();
				news._id = newsList.optJSONObject(i).optString("_id");
				news.title = newsList.optJSONObject(i).optString("title");
				news.source = newsList.optJSONObject(i).optString("source");
				news.pub_time = newsList.optJSONObject(i).optString("pub_time");
				news.mutiImg = newsList.optJSONObject(i).optString("mutiImg");
				news.img = newsList.optJSONObject(i).optString("img");
				news.tags = newsList.optJSONObject(i).optString("tags");
				news.commendNum = newsList.optJSONObject(i).optString("articleCount");
				news.readed = false;
				news.created_time = newsList.optJSONObject(i).optLong("created_time");
				list.add(news);
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * A Handler made without a Looper uses the looper of the thread that constructs the fragment.
	 * Its what codes are 0 to end loading and 1 to hide the tip; any other code is ignored.
	 */
	Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
				case 0:
					list_ar.setPullLoadMoreCompleted();
					break;
				case 1:
					txt_tips.setVisibility(View.GONE);
					break;
			
				default:
					break;
			}
		}
	};
}
