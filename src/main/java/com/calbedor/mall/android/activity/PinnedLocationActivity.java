/*
 * Lets the user pick a city. A province-and-city list is fetched, sorted by first letter on a
 * worker thread, and shown in a list with pinned letter headers and a side letter bar, while a
 * location fix fills in the current city. Data flows from getCity to requestData to the handler,
 * and the first QUERY_CITY_FINISH message creates the location client, section indexer and adapter
 * together. Choosing the located city or the nationwide entry finishes with result code 1,
 * carrying a city name and id. The location listener matches the located name against the fetched
 * list and saves the matching province and city ids in preferences.
 */
package com.calbedor.mall.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calbedor.mall.android.Constants;
import com.calbedor.mall.android.R;
import com.calbedor.mall.android.adapter.CityListAdapter;
import com.calbedor.mall.android.model.City;
import com.calbedor.mall.android.model.CityArray;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.nortatro.android.base.network.HttpClientEntity;
import com.nortatro.android.base.network.HttpResultHandler;
import com.nortatro.android.base.util.Utils;
import com.nortatro.android.base.view.pinnedlistview.BladeView;
import com.nortatro.android.base.view.pinnedlistview.MySectionIndexer;
import com.nortatro.android.base.view.pinnedlistview.PinnedHeaderListView;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PinnedLocationActivity extends BaseActivity{

	private MySectionIndexer mIndexer;
	private CityListAdapter mAdapter;
	private List<CityArray> all = new ArrayList<>();
	/**
	 * Sorted copy of all that backs the adapter; it is filled on the worker thread before the
	 * adapter is created.
	 */
	private List<CityArray> cityList = new ArrayList<>();;

	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	protected static final String TAG = null;
	@BindView(R.id.mListView)
    PinnedHeaderListView mListView;
    @BindView(R.id.mLetterListView)
	BladeView mLetterListView;

	public void getName(String name) {
	}


	@BindView(R.id.layout_location)
	LinearLayout layout_location;
	@BindView(R.id.layout_quanguo)
	LinearLayout layout_quanguo;
	@BindView(R.id.city_location)
	TextView city_location;
	@BindView(R.id.city_quanguo)
	TextView city_quanguo;
	@BindView(R.id.image_location)
	ImageView image_location;

	private String city;
	private String id;
	private LocationClient mLocationClient;
	private MyLocationListenner myListener;
	/**
	 * Entry count per section, indexed like Constants.sections; built in requestData and passed to
	 * the section indexer.
	 */
	private int[] counts;
	protected static final int QUERY_CITY_FINISH = 1;

	/**
	 * Created on the main thread during construction, so its messages run there and the list and
	 * adapter setup below happen on the main thread, not the worker thread.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case QUERY_CITY_FINISH:
				// The first message sets everything up, including starting location, so all is
				// already filled when the listener searches it; any later message only refreshes
				// the list.
				if (mAdapter == null){
					mLocationClient = new LocationClient(PinnedLocationActivity.this);     //声明LocationClient类
					myListener = new MyLocationListenner();
					mLocationClient.registerLocationListener( myListener );    //注册监听函数
					setLocationOption();
					mLocationClient.start();
					mIndexer = new MySectionIndexer(Constants.sections, counts);
					mAdapter = new CityListAdapter( cityList, mIndexer, PinnedLocationActivity.this, mDrawerLayout ,mDrawerList);
					mListView.setAdapter(mAdapter);
					mListView.setOnScrollListener(mAdapter);
					mListView.setPinnedHeaderView(LayoutInflater.from(getApplicationContext())
							.inflate(R.layout.list_group_item, mListView, false));
				}else{
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The content view is set before ButterKnife.bind so that the annotated views can be
		// found.
		setContentView(R.layout.activity_pinned);
		super.onCreate(savedInstanceState);
		ButterKnife.bind(this);
		try {
			// This only starts the request; the list is built later in the response callback.
			getCity();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		DrawerInit();
		findView();
	}

	public void DrawerInit(){
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
		mDrawerLayout.setScrimColor(getResources().getColor(R.color.transparent));
		// The drawer starts locked closed, so the user cannot swipe it open; only code can open
		// it.
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		// listview
		mDrawerList = (ListView) findViewById(R.id.navdrawer);
		mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {

			}

		});

		// 抽屉打开时解锁，关闭时锁定
		mDrawerLayout.setDrawerListener(new DrawerLayout.SimpleDrawerListener() {

			@Override
			public void onDrawerOpened(View drawerView) {
				// 设置成开启状态
				mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				// 设置成关闭状态
				mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
			}
		});
	}
	/**
	 * Fetches province data with empty parameters. Gson maps the JSON's result object to City, its
	 * provinces become all, and requestData then builds the list from them.
	 */
	public void getCity() throws NoSuchAlgorithmException {
		String url = "http://comm.app.mall.example/news/province-pm2-ts0.json";
		RequestParams params = new RequestParams();
		SortedMap<String, String> p = new TreeMap<>();
		HttpClientEntity.get(this,true,params,p,url,new HttpResultHandler(){
            @Override
            public void onResultJson(String json) {
                super.onResultJson(json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    JSONObject result = jsonObject.optJSONObject("result");
                    City city =new Gson().fromJson(result.toString(), City.class);
                    all = city.getProvinces();
                    requestData();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
	}


	/**
	 * 启动一条子线程来整理城市数据
	 */
	public void requestData() {
		final Runnable task = new Runnable() {
			@Override
			public void run() {
				if (all != null) {
					// Sorting by first letter makes each letter's entries contiguous, which the
					// per-section counts rely on. Collections.sort is stable, so entries with the
					// same letter keep their fetched order.
					Collections.sort(all, new MyComparator());
					cityList.addAll(all);
					// For example, two entries whose first letter sits at index 3 of
					// Constants.ALL_CHARACTER make counts[3] equal 2.
					counts = new int[Constants.sections.length];
					for (CityArray city : all) {
						// 根据首字母得到字母表索引，然后将该索引的计数加1
						String firstCharacter = city.getFirstletter();
						int index = Constants.ALL_CHARACTER.indexOf(firstCharacter);
						counts[index]++;
					}
					// Hands off to the handler so that adapter creation runs on the main thread.
					handler.sendEmptyMessage(QUERY_CITY_FINISH);
				}
			}
		};

		final Thread t = new Thread(task);// 新开一条线程来加载数据
		t.start();
	}

	public class MyComparator implements Comparator<CityArray> {
		@Override
		public int compare(CityArray c1, CityArray c2) {
			// Compares the whole first-letter strings, so the order follows String.compareTo.
			return c1.getFirstletter().compareTo(c2.getFirstletter());
		}

	}

	private void findView() {
		// get the listView and initialize the letter index bar

		mLetterListView.setOnItemClickListener(new BladeView.OnItemClickListener() {
			@Override
			public void onItemClick(String s) {
				if(s != null){
					// A letter's section index is its place in ALL_CHARACTER. Before the data
					// arrives mIndexer is null, so the call throws and the catch leaves position
					// at -1, and the list does not move.
					int section = Constants.ALL_CHARACTER.indexOf(s);
					int position = -1;
					try {
						position = mIndexer.getPositionForSection(section);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (position != -1) {
						mListView.setSelection(position);
					}
				}
			}
		});
		image_location.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts location again for a new fix. Before the list loads, mLocationClient is
				// still null, so start throws and is caught, yet the label still switches to the
				// locating text.
				try {
					mLocationClient.start();
				} catch (Exception e) {
					e.printStackTrace();
				}
				city_location.setText("正在定位...");
			}
		});
		layout_location.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The label leaves the locating text only after the listener has matched a city,
				// so city and id here come from that match.
				if (!city_location.getText().toString().contains("正在定位")){
					Intent intent = new Intent();
					intent.putExtra("city", city);
					intent.putExtra("id",id);
					setResult(1, intent);
					finish();
				}else{
                    Utils.showToastShort(PinnedLocationActivity.this, "正在定位...");
                }

			}
		});
		layout_quanguo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.putExtra("city", "全国");
				intent.putExtra("id","0");
				setResult(1, intent);
				// The nationwide choice stores id 0 for both the province id and the city id.
				preferences.setUAPID("0");
				preferences.setUACID("0");
				finish();
			}
		});
		city_location.setText("正在定位...");
	}

	/**
	 * Must run after mLocationClient exists and before start(); with a 5000 ms span the client
	 * keeps reporting until the listener stops it.
	 */
	private void setLocationOption(){
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);//打开gps
		option.setAddrType("all");//返回的定位结果包含地址信息
		option.setCoorType("gcj02");//返回的定位结果使用gcj02坐标系
		option.setScanSpan(5000);//设置发起定位请求的间隔时间为5000ms
		mLocationClient.setLocOption(option);
	}

	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location){
			if (location != null && location.getCity() != null){
				// Trims 市 by keeping the text before its first occurrence, so a name such as X市
				// becomes X; names without it are used whole.
				if (location.getCity().contains("市"))
				city = location.getCity().split("市")[0];
				else
				city = location.getCity();
				// Stops after the first fix that carries a city, so the matching below uses a
				// single name; tapping image_location starts the client again.
				mLocationClient.stop();
				// Scans every province's cities for the first name that contains the located text.
				// The first match replaces city with the full listed name, sets the label and
				// saves both ids. With no match, the label keeps the locating text and city keeps
				// the trimmed name.
				for (int i=0;i < all.size();i++){
					for (int j=0;j < all.get(i).getCitys().size();j++){
						String key = all.get(i).getCitys().get(j).getName();
						if (key != null && key.contains(city)) {
							city = key;
							id = all.get(i).getCitys().get(j).getId();
							city_location.setText(city);
							preferences.setUAGPSPID(all.get(i).getId());
							preferences.setUAGPSCID(id);
							return;
						}
					}
				}
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

}
