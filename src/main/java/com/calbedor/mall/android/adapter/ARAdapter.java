/*
 * Shows AR items as rows with a thumbnail, a title and a footer that appears only on the last row.
 * Tapping a row records one click event with two analytics agents, the second of them tagged with
 * the stored user id, and then opens WebviewActivity on the item's site link. The adapter reads
 * the same list object it was given, so a caller that changes the list must then call a notify
 * method before the rows update.
 */
package com.calbedor.mall.android.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.mall.android.R;
import com.calbedor.mall.android.activity.WebviewActivity;
import com.calbedor.mall.android.data.Preferences;
import com.calbedor.mall.android.model.ARItem;
import com.calbedor.ums.UmsAgent;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nortatro.android.base.view.recycleview.PullLoadMoreRecyclerView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

public class ARAdapter extends RecyclerView.Adapter<ARAdapter.ViewHolder> {


    private Activity mContext;
    private List<ARItem> dataList;
    private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
    /**
     * Used only in goItem, to read the user id that goes with the analytics event.
     */
    private Preferences preferences;

    /**
     * Returns the adapter's own backing list, so an edit made through it is what getItemCount and
     * onBindViewHolder read next.
     */
    public List<ARItem> getDataList() {
        return dataList;
    }


    public ARAdapter(Activity context, PullLoadMoreRecyclerView pullLoadMoreRecyclerView, List<ARItem> dataList) {
        this.dataList = dataList;
        this.mContext = context;
        this.mPullLoadMoreRecyclerView = pullLoadMoreRecyclerView;
        preferences = Preferences.getInstance(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ar_item, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The position comes straight from RecyclerView, and it is valid because getItemCount
        // returns the size of this same list.
        final ARItem arItem = dataList.get(position);
        // getImg() must not be null. An empty thumbnail clears the image a recycled row may still show.
        if (!TextUtils.isEmpty(arItem.getImg().getThumbnail())){
            holder.img_ar.setImageURI(Uri.parse(arItem.getImg().getThumbnail()));
        } else {
            holder.img_ar.setImageURI(Uri.parse(""));
        }
        holder.txt_title.setText(arItem.getTitle());
        // A new listener is set on every bind, so a recycled row opens the item it now shows, not
        // the one it was first bound to.
        holder.rl_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goItem(arItem);
            }
        });
        // Only the last position shows the footer; with 5 items that is position 4. The else
        // branch is needed because a recycled holder keeps the visibility from its earlier bind.
        if(position == dataList.size() - 1 ){
            holder.layout_footer.setVisibility(View.VISIBLE);
        } else {
            holder.layout_footer.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Looks up the row's views once per inflated layout, so binding a row does not search the view
     * tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView img_ar;
        TextView txt_title;
        RelativeLayout rl_root;
        LinearLayout layout_normal, layout_footer;


        public ViewHolder(View itemView) {
            super(itemView);
            img_ar = (SimpleDraweeView) itemView.findViewById(R.id.img_ar);
            txt_title = (TextView) itemView.findViewById(R.id.txt_title);
            rl_root = (RelativeLayout) itemView.findViewById(R.id.rl_root);
            layout_normal = (LinearLayout) itemView.findViewById(R.id.layout_normal);
            layout_footer = (LinearLayout) itemView.findViewById(R.id.layout_footer);
        }
    }


	/**
	 * Both analytics calls run before the activity starts, and both use the same event name. The
	 * target page is passed under the "url" extra.
	 */
	public void goItem(ARItem arItem) {
        MobclickAgent.onEvent(mContext, "ARkanche_AR_list_click");

        // The only extra field sent with the second event is user_id, read from Preferences at
        // click time.
        HashMap<String ,String > contents = new HashMap<>();
        contents.put("user_id", preferences.getUserID());
        UmsAgent.postEvent(mContext, "ARkanche_AR_list_click", "ARAdapter", contents);

        Intent intent = new Intent(mContext, WebviewActivity.class);
		intent.putExtra("url", arItem.getSiteLink());
		mContext.startActivity(intent);
	}
}
