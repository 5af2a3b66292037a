/*
 * Province list for a pinned-letter screen: PinnedLetterAdapter groups rows by the letter
 * getLetter returns, and getView draws each province. A tap on a province fills the drawer's list
 * with its cities. Choosing a city saves both ids in Preferences and ends the activity with the
 * city's name and id.
 */
package com.calbedor.mall.android.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.mall.android.R;
import com.calbedor.mall.android.data.Preferences;
import com.calbedor.mall.android.model.CityArray;
import com.calbedor.mall.android.model.CityItem;
import com.nortatro.android.base.view.pinnedlistview.MySectionIndexer;

import java.util.ArrayList;
import java.util.List;

/**
 * Province list with pinned letter headers. Tapping a province fills listView with its cities and
 * opens the drawer from the end. Picking a city stores its province and city ids and returns it
 * with result code 1 and the extras "city" and "id".
 */
public class CityListAdapter extends PinnedLetterAdapter<CityArray> {

	public CityListAdapter(List<CityArray> mList, MySectionIndexer mIndexer, Activity mContext,
						   DrawerLayout drawerLayout, ListView listView) {
		super(mList, mIndexer, mContext, drawerLayout, listView);
	}

	@Override
	protected String getLetter(CityArray item) {
		// The province's own first letter decides which section it falls in.
		return item.getFirstletter();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final View view;
		final ViewHolder holder;
		if (convertView == null) {
			// Inflated without a parent, so the row root's layout params from XML are not applied.
			view = mInflater.inflate(R.layout.select_city_item, null);
			holder = new ViewHolder();
			holder.group_title = (TextView) view.findViewById(R.id.group_title);
			holder.city_name = (TextView) view.findViewById(R.id.city_name);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		final CityArray province = mList.get(position);
		setGroupTitle(holder.group_title, position);
		holder.city_name.setText(province.getName());
		// The listener is set on every bind because recycled rows move between provinces; it
		// captures this row's province.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showCitys(province);
			}
		});
		return view;
	}

	private void showCitys(final CityArray province) {
		final List<CityItem> citys = province.getCitys();
		// names is built in the same order as citys, so a tapped drawer position indexes straight
		// back into citys.
		List<String> names = new ArrayList<>();
		for (CityItem city : citys) {
			names.add(city.getName());
		}
		// Each province tap gives the drawer list a new adapter and listener, replacing the
		// previous province's cities.
		listView.setAdapter(new ArrayAdapter<>(context, R.layout.city_drawer_item, R.id.city_name, names));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CityItem city = citys.get(position);
				Preferences preferences = Preferences.getInstance(context);
				// Province id and city id are stored before returning, so they are saved even if
				// the caller ignores the result.
				preferences.setUAPID(province.getId());
				preferences.setUACID(city.getId());
				Intent intent = new Intent();
				intent.putExtra("city", city.getName());
				intent.putExtra("id", city.getId());
				context.setResult(1, intent);
				context.finish();
			}
		});
		// The drawer opens only after its list holds the new cities and listener.
		drawerLayout.openDrawer(Gravity.END);
	}
}
