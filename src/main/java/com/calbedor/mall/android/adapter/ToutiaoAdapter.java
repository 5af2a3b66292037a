/*
 * Feeds a RecyclerView with News records. Each row uses either a single-thumbnail layout or a
 * three-image layout, chosen from the record's mutiImg field. Each bind parses the JSON text in
 * news.img into image URLs, fills the visible layout, and greys the title when the local database
 * marks the article as read. A row tap sends the click to two analytics services, records the read
 * and the article's tags through DataBaseManager, opens ToutiaoActivity with the article id, and
 * redraws the list so the new read colour shows. The static isRefresh flag decides whether the row
 * at position 10 shows a prompt that reloads the pull-to-refresh list.
 */
package com.calbedor.mall.android.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.mall.android.R;
import com.calbedor.mall.android.activity.ToutiaoActivity;
import com.calbedor.mall.android.data.DataBaseManager;
import com.calbedor.mall.android.data.News;
import com.calbedor.mall.android.data.Preferences;
import com.calbedor.ums.UmsAgent;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nortatro.android.base.util.DateUtils;
import com.nortatro.android.base.view.recycleview.PullLoadMoreRecyclerView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

public class ToutiaoAdapter extends RecyclerView.Adapter<ToutiaoAdapter.ViewHolder> {

    /**
     * Held as the reference given to the constructor, with no copy, and returned as-is by
     * getDataList. Changes made through either reference reach the adapter on its next notify
     * call.
     */
    private List<News> dataList;

    public List<News> getDataList() {
        return dataList;
    }

    /**
     * Static, so one value is shared by every adapter instance. This class only reads it, in
     * onBindViewHolder.
     */
    public static boolean isRefresh = false;

    private Activity mContext;
    private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
    private Dialog commonDialog;
    private TextView confirm_content;
    private TextView confirm_cancel;
    private TextView confirm_ok;
    private Preferences preferences;
    private DataBaseManager mDataBaseManage;

    public ToutiaoAdapter(Activity context, PullLoadMoreRecyclerView pullLoadMoreRecyclerView,
                          List<News> dataList) {
        this.dataList = dataList;
        mContext = context;
        mPullLoadMoreRecyclerView = pullLoadMoreRecyclerView;
        preferences = Preferences.getInstance(context);
        // One manager per adapter. Every bind uses it to look up read state, and goItem uses it to
        // record reads and tags.
        mDataBaseManage = new DataBaseManager();
    }

    @Override
    public ToutiaoAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_toutiao, parent, false);
        return new ToutiaoAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ToutiaoAdapter.ViewHolder holder, int position) {
        final News news = dataList.get(position);
        // Gson turns the img JSON array into a list of URL strings. A null img string yields a
        // null list, which only the single-image branch checks for.
        List<String> imgs =
                new Gson().fromJson(news.img, new TypeToken<List<String>>() {
                }.getType());
        // The prompt shows only at adapter position 10 and only while isRefresh is true. The else
        // branch hides it again, because a recycled holder could otherwise keep a prompt it showed
        // at position 10.
        if (position == 10 && isRefresh) {
            holder.txt_refresh.setVisibility(View.VISIBLE);
        } else {
            holder.txt_refresh.setVisibility(View.GONE);
        }

        // The listener is set again on every bind. It scrolls to the top, shows the refreshing
        // state, and only then starts the refresh.
        holder.txt_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPullLoadMoreRecyclerView.scrollToTop();
                mPullLoadMoreRecyclerView.setRefreshing(true);
                mPullLoadMoreRecyclerView.refresh();
            }
        });

        // This is a substring test, so any mutiImg value containing the character 0 picks the
        // single-thumbnail layout. For example, both "0" and "10" pick it. Every other value picks
        // the three-image layout.
        if (news.mutiImg.contains("0")) {
            holder.rl_item_type1.setVisibility(View.VISIBLE);
            holder.rl_item_type2.setVisibility(View.GONE);
            holder.txt_item_title.setText(news.title);
            holder.txt_item_source.setText(news.source);
            holder.txt_item_comment.setText(news.commendNum + "人阅读");
            holder.txt_item_time.setText(DateUtils.timeFormat(news.created_time));
            if (imgs != null && imgs.size() > 0) {
                holder.img_item.setImageURI(Uri.parse(imgs.get(0)));
            } else {
                // An empty Uri clears the thumbnail, so a recycled holder does not keep showing
                // the previous row's image.
                holder.img_item.setImageURI(Uri.parse(""));
            }
        } else {
            holder.rl_item_type1.setVisibility(View.GONE);
            holder.rl_item_type2.setVisibility(View.VISIBLE);
            holder.txt_item_title_type2.setText(news.title);
            holder.txt_item_source_type2.setText(news.source);
            holder.txt_item_comment_type2.setText(news.commendNum + "人阅读");
            holder.txt_item_time_type2.setText(DateUtils.timeFormat(news.created_time));
            // Indexes 0, 1 and 2 are read with no size or null check, so this layout needs img to
            // hold at least three URLs.
            holder.img_item1_type2.setImageURI(Uri.parse(imgs.get(0)));
            holder.img_item2_type2.setImageURI(Uri.parse(imgs.get(1)));
            holder.img_item3_type2.setImageURI(Uri.parse(imgs.get(2)));
        }

        // The listener captures this bind's news object, so a tap always opens the record last
        // bound to the holder.
        holder.layout_item_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goItem(news);
            }
        });

        // The read state is queried on every bind. Both title views are coloured whichever layout
        // is visible, so a holder that later switches layout keeps the right colour.
        if (mDataBaseManage.queryDataNewsRead(news._id)) { //查询阅读过的赋予颜色
            holder.txt_item_title.setTextColor(mContext.getResources().getColor(R.color.color_grey));
            holder.txt_item_title_type2.setTextColor(mContext.getResources().getColor(R.color.color_grey));
        } else {
            holder.txt_item_title.setTextColor(mContext.getResources().getColor(R.color.color_black));
            holder.txt_item_title_type2.setTextColor(mContext.getResources().getColor(R.color.color_black));
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Order matters here. The read flag is written before notifyDataSetChanged, so the rebind that
     * follows finds the article read and greys its title.
     */
    public void goItem(News toutiaoItem) {

        //友盟统计
        MobclickAgent.onEvent(mContext, "toutiao_list_click");
        HashMap<String, String> contents = new HashMap<String, String>();
        // The user id comes from the shared Preferences instance and is the only field sent with
        // the event.
        contents.put("user_id", preferences.getUserID());
        UmsAgent.postEvent(mContext, "toutiao_list_click", "ToutiaoAdapter", contents);

        Intent intent = new Intent(mContext, ToutiaoActivity.class);
        String id = toutiaoItem._id;
        intent.putExtra("id", id);
        mDataBaseManage.updateNewsRead(id);
        mDataBaseManage.insertDataTag(toutiaoItem.tags);
        mContext.startActivity(intent);
        notifyDataSetChanged();
    }

    /**
     * Each holder keeps the views of both layouts. onBindViewHolder then shows one layout and
     * hides the other instead of using separate view types.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        //文章缩略图
        SimpleDraweeView img_item;
        //文章标题
        TextView txt_item_title;
        //文章来源
        TextView txt_item_source;
        //文章评论
        TextView txt_item_comment;
        TextView txt_item_comment_type2;
        //文章时间
        TextView txt_item_time;
        //父布局
        RelativeLayout rl_item_type1;

        LinearLayout rl_item_type2;

        //文章缩略图
        SimpleDraweeView img_item1_type2;
        SimpleDraweeView img_item2_type2;
        SimpleDraweeView img_item3_type2;
        //文章标题
        TextView txt_item_title_type2;
        //文章来源
        TextView txt_item_source_type2;
        //文章时间
        TextView txt_item_time_type2;
        //刷新提示
        TextView txt_refresh;
        LinearLayout layout_item_root;

        public ViewHolder(View itemView) {
            super(itemView);
            img_item = (SimpleDraweeView) itemView.findViewById(R.id.img_item);
            txt_item_title = (TextView) itemView.findViewById(R.id.txt_item_title);
            txt_item_source = (TextView) itemView.findViewById(R.id.txt_item_source);
            txt_item_comment_type2 = (TextView) itemView.findViewById(R.id.txt_item_comment_type2);
            txt_item_comment = (TextView) itemView.findViewById(R.id.txt_item_comment);
            txt_item_time = (TextView) itemView.findViewById(R.id.txt_item_time);
            rl_item_type1 = (RelativeLayout) itemView.findViewById(R.id.rl_item_type1);
            rl_item_type2 = (LinearLayout) itemView.findViewById(R.id.rl_item_type2);
            img_item1_type2 = (SimpleDraweeView) itemView.findViewById(R.id.img_item1_type2);
            img_item2_type2 = (SimpleDraweeView) itemView.findViewById(R.id.img_item2_type2);
            img_item3_type2 = (SimpleDraweeView) itemView.findViewById(R.id.img_item3_type2);
            txt_item_title_type2 = (TextView) itemView.findViewById(R.id.txt_item_title_type2);
            txt_item_source_type2 = (TextView) itemView.findViewById(R.id.txt_item_source_type2);
            txt_item_time_type2 = (TextView) itemView.findViewById(R.id.txt_item_time_type2);

            layout_item_root = (LinearLayout) itemView.findViewById(R.id.layout_item_root);
            txt_refresh = (TextView) itemView.findViewById(R.id.txt_refresh);
        }
    }

}
