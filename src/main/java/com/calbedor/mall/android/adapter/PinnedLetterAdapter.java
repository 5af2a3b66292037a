package com.calbedor.mall.android.adapter;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.mall.android.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nortatro.android.base.view.pinnedlistview.MySectionIndexer;
import com.nortatro.android.base.view.pinnedlistview.PinnedHeaderListView;

import java.util.List;

/**
 * What the brand list (CarListAdapter) and the province list (CityListAdapter) share: rows sorted
 * by letter with a pinned letter header kept in step with the first visible row, and the drawer
 * (listView) that a row's tap fills.
 */
public abstract class PinnedLetterAdapter<T> extends BaseAdapter implements
		PinnedHeaderListView.PinnedHeaderAdapter, AbsListView.OnScrollListener {

	protected Activity context;
	protected List<T> mList;
	protected MySectionIndexer mIndexer;
	protected LayoutInflater mInflater;
	private int mLocationPosition = -1;
	protected DrawerLayout drawerLayout;
	protected ListView listView;

	public PinnedLetterAdapter(List<T> mList, MySectionIndexer mIndexer, Activity mContext,
							   DrawerLayout drawerLayout, ListView listView) {
		this.mList = mList;
		this.mIndexer = mIndexer;
		this.context = mContext;
		this.drawerLayout = drawerLayout;
		this.listView = listView;
		mInflater = LayoutInflater.from(mContext);
	}

	/** The row's letter, shown in its section's title. */
	protected abstract String getLetter(T item);

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** Shows the group title only on the first row of a section. */
	protected void setGroupTitle(TextView group_title, int position) {
		int section = mIndexer.getSectionForPosition(position);
		if (mIndexer.getPositionForSection(section) == position) {
			group_title.setVisibility(View.VISIBLE);
			group_title.setText(getLetter(mList.get(position)));
		} else {
			group_title.setVisibility(View.GONE);
		}
	}

	@Override
	public int getPinnedHeaderState(int position) {
		// 0: 隐藏, 1: 显示, 2: 被下一分组标题顶起
		if (position < 0) {
			return 0;
		}

		// 获得当前的索引
		if (mLocationPosition == -1 || mLocationPosition != position) {
			mLocationPosition = -1;
			int section = mIndexer.getSectionForPosition(position);
			int nextSectionPosition = mIndexer.getPositionForSection(section + 1);
			// Returns 2 for the last row before the next section. With sections starting at 0 and
			// 5, position 4 gives 2 and position 3 gives 1. A -1 result is treated as there being
			// no next section, so the last section's header stays at 1.
			if (nextSectionPosition != -1 && position == nextSectionPosition - 1) {
				return 2;
			}
			return 1;
		}
		return 0;
	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		// The pinned header shows the letter of the row at position.
		TextView textView = (TextView) header.findViewById(R.id.group_title);
		textView.setText(getLetter(mList.get(position)));
	}

	public static class ViewHolder{
		public TextView group_title;
		public TextView city_name;
		public SimpleDraweeView img;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Keeps the pinned header in step with the first visible row. This only works if this
		// adapter is also set as the list's scroll listener.
		if (view instanceof PinnedHeaderListView) {
			((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
		}
	}
}
