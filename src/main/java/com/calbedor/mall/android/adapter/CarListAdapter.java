/*
 * Lists car brands in a pinned, letter-grouped list, with each brand's group letter taken from its
 * sort field. Tapping a brand fetches that brand's series, flattens them into one list, shows them
 * in the listView inherited from the base class and opens the drawer at the end edge. Picking a
 * series returns it to the calling activity with result code 50 and finishes that activity, unless
 * carList already holds a series with the same id. names keeps the picked brand name at index 0
 * and the series name at index 1.
 */
package com.calbedor.mall.android.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.mall.android.R;
import com.calbedor.mall.android.model.CarBrand;
import com.calbedor.mall.android.model.CarSeries;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.nortatro.android.base.network.HttpClientEntity;
import com.nortatro.android.base.network.HttpResultHandler;
import com.nortatro.android.base.util.Utils;
import com.nortatro.android.base.view.pinnedlistview.MySectionIndexer;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarListAdapter extends PinnedLetterAdapter<CarBrand> {

	private TextView drawer_back;
	private LinearLayout first,second;
	private ListView listView2;
	/**
	 * Series already chosen elsewhere; when it is null, no duplicate check is made.
	 */
	private List<CarSeries> carList;
	private boolean isSecond = false;
	private String[] names = new String[2];
	public CarListAdapter(List<CarBrand> mList, MySectionIndexer mIndexer,
						  Activity mContext, DrawerLayout drawerLayout,
						  ListView listView, ListView listView2, LinearLayout first,
						  LinearLayout second, TextView drawer_back, List<CarSeries> carList) {
		super(mList, mIndexer, mContext, drawerLayout, listView);
		this.listView2 = listView2;
		this.drawer_back = drawer_back;
		this.first = first;
		this.second = second;
		this.carList = carList;
	}

	/**
	 * The base adapter groups rows by this value, so brands with the same sort string fall under
	 * one section title.
	 */
	@Override
	protected String getLetter(CarBrand item) {
		return item.getSort();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final View view;
        final ViewHolder holder;
        // Reuses a recycled row and its holder from the view tag when possible; a new row is
        // inflated and tagged only when there is none to reuse.
        if (convertView == null) {
            view = mInflater.inflate(R.layout.select_car_item, null);
            holder = new ViewHolder();
            holder.group_title = (TextView) view.findViewById(R.id.group_title);
            holder.city_name = (TextView) view.findViewById(R.id.city_name);
            holder.img = (SimpleDraweeView)view.findViewById(R.id.img_logo);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
		final CarBrand brand = mList.get(position);

		// 分组的第一项显示分组标题
		setGroupTitle(holder.group_title, position);

        holder.city_name.setText(brand.getName());
		holder.img.setImageURI(Uri.parse(brand.getImgurl()));
		// The listener is replaced on each getView so a reused row fetches the brand it now shows.
		// A NoSuchAlgorithmException is only logged, and names[0] is still set.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					getCarBrand(brand.getId());
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				}
				names[0] = brand.getName();
			}
		});
		return view;
	}
	public void getCarBrand(String brandId) throws NoSuchAlgorithmException {
		// Page 1 with size 1000 asks for all series of the brand in one response, up to 1000. The
		// same three values go into the params and into the sorted map.
		String url = "http://app.shop.example/car/series";
		RequestParams params = new RequestParams();
		SortedMap<String, String> p = new TreeMap<>();
		params.put("brandid", brandId);
		params.put("page", "1");
		params.put("size","1000");
		p.put("brandid", brandId);
		p.put("page", "1");
		p.put("size","1000");
		HttpClientEntity.get(context, false, params, p, url, new HttpResultHandler() {
			@Override
			public void onResultJson(String json) {
				super.onResultJson(json);
				try {
				// Reads result.FctItems, then each entry's SeriesItems, into one flat list in
				// response order. Two FctItems holding 3 and 2 series give a 5-entry list.
				final List<CarSeries> list = new ArrayList<>();
					JSONObject jsonObject = new JSONObject(json);
					JSONObject result = jsonObject.getJSONObject("result");
					JSONArray fctItems = result.getJSONArray("FctItems");
					for (int i = 0; i < fctItems.length(); i++) {
						JSONObject fctItem = fctItems.getJSONObject(i);
						JSONArray seriesItems = fctItem.getJSONArray("SeriesItems");
						for (int j = 0; j < seriesItems.length(); j++) {
							JSONObject seriesItem = seriesItems.getJSONObject(j);
							CarSeries carSeries = new Gson().fromJson(seriesItem.toString(), CarSeries.class);
							list.add(carSeries);
						}
					}
					// Each brand tap installs a new adapter and a new click listener that capture
					// this brand's list, replacing the previous brand's.
					CarItemAdapter carItemAdapter = new CarItemAdapter(context, list);
					listView.setAdapter(carItemAdapter);
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							names[1] = list.get(position).getSeriesname();
							CarSeries carSeries = list.get(position);
							carSeries.setSeriesname(names[1]);
							// With no carList, the picked series is returned straight away;
							// otherwise a duplicate id stops the return.
							if (carList != null) {
								boolean isSame = false;
								// Matching compares whole ids, so an already chosen id "123"
								// does not block a new id "12".
								for (CarSeries item : carList) {
									if (item.getId().equals(carSeries.getId())) {
										isSame = true;
										break;
									}
								}
								// A duplicate shows a toast and leaves the drawer and the activity
								// open so another series can be picked.
								if (isSame) {
									Utils.showToastShort(context, "您已选择该车型");
									return;
								}
								Intent intent = new Intent();
								Bundle bundle = new Bundle();
								// The series is put in a Bundle under "data", and that Bundle is
								// put in the intent under "data" too, so the caller must unwrap
								// two levels.
								bundle.putSerializable("data", carSeries);
								intent.putExtra("data", bundle);
								context.setResult(50, intent);
								context.finish();
							} else {
								Intent intent = new Intent();
								Bundle bundle = new Bundle();
								bundle.putSerializable("data", carSeries);
								intent.putExtra("data", bundle);
								context.setResult(50, intent);
								context.finish();
							}
						}
					});
					// The drawer opens only after the whole response parses. A JSONException is
					// logged, and the drawer stays closed with the earlier adapter still set.
					drawerLayout.openDrawer(Gravity.END);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onResultFail(String message, int statusCode) {
				// A failed request does nothing beyond the base handler: no list change and no
				// drawer.
				super.onResultFail(message, statusCode);

			}
		});
	}
}
