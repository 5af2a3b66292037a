/*
 * Shows AR items as rows with a thumbnail and a title, and opens an item's site link in
 * WebviewActivity when its row is tapped. On Wi-Fi a tap goes straight to goItem, which logs the
 * click to two analytics services and starts the activity. On any other network the tap first
 * builds a confirmation dialog warning about data charges, and its confirm button runs the same
 * goItem path. The dialog and its three text views are fields shared by initDialog, showDialogText
 * and dismissDialog, so initDialog must run before showDialogText.
 */
package com.calbedor.mall.android.adapter;

import android.app.Activity;
import android.app.Dialog;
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
import com.nortatro.android.base.util.DialogUtil;
import com.nortatro.android.base.util.Utils;
import com.nortatro.android.base.view.recycleview.PullLoadMoreRecyclerView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

/**
 * AR adapter
 **/
public class VRAdapter extends RecyclerView.Adapter<VRAdapter.ViewHolder> {
    /**
     * Held by reference and returned as-is by getDataList, so getItemCount and onBindViewHolder
     * see whatever callers add once the RecyclerView is notified.
     */
    private List<ARItem> dataList;
    private Activity mContext;
    private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
    private Preferences preferences;
    /**
     * Replaced on every initDialog call; showDialogText and dismissDialog always act on the most
     * recently built dialog.
     */
    private Dialog commonDialog;
    private TextView confirm_content, confirm_ok, confirm_cancel;

   public List<ARItem> getDataList() {
        return dataList;
    }
   public VRAdapter(Activity mContext, PullLoadMoreRecyclerView mPullLoadMoreRecyclerView, List<ARItem> dataList) {
        this.dataList = dataList;
        this.mContext = mContext;
        this.mPullLoadMoreRecyclerView = mPullLoadMoreRecyclerView;
        preferences = Preferences.getInstance(mContext);
    }

    @Override
    public VRAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.vr_item, parent, false);
        return new VRAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Final so the click listener captures this row's item; the listener is set again on every
        // bind, so a recycled row never opens the item it showed before.
        final  ARItem arItem = dataList.get(position);
        // An empty thumbnail clears the image a recycled row may still show.
        if (!TextUtils.isEmpty(arItem.getImg().getThumbnail()))
            holder.img_ar.setImageURI(Uri.parse(arItem.getImg().getThumbnail()));
        else
            holder.img_ar.setImageURI(Uri.parse(""));
        holder.txt_title.setText(arItem.getTitle());
        holder.rl_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Network type is checked at tap time, so switching networks after the list loaded
                // still takes effect.
                if (Utils.isWifi(mContext)) {
                    goItem(arItem);
                } else {
                    // Must come before showDialogText, which writes into the text views this call
                    // looks up; on a first tap they would otherwise still be null.
                    initDialog(arItem);
                    showDialogText("您正在使用非wifi网络，\n继续使用将产生流量费用", "确定", "取消");
                }
            }
        });

        // Only the last row shows the footer: with 10 items, position 9 shows it and positions 0
        // to 8 hide it. The else branch is needed because a recycled holder may still carry a
        // visible footer.
        if (position == dataList.size() - 1) {
            holder.layout_footer.setVisibility(View.VISIBLE);
        } else {
            holder.layout_footer.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView img_ar;
        TextView txt_title;
        RelativeLayout rl_root;
        LinearLayout layout_normal;
        LinearLayout layout_footer;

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
     * Logs the same event name to both analytics services, the second with the stored user ID,
     * then passes the item's site link to WebviewActivity under the "url" extra.
     */
    public void goItem(ARItem arItem) {
        MobclickAgent.onEvent(mContext, "ARkanche_VR_list_click");
        HashMap<String, String> contents = new HashMap<>();
        contents.put("user_id", preferences.getUserID());
        UmsAgent.postEvent(mContext, "ARkanche_VR_list_click", "VRAdapter", contents);
        Intent intent = new Intent(mContext, WebviewActivity.class);
        intent.putExtra("url", arItem.getSiteLink());
        mContext.startActivity(intent);
    }

    /**
     * Builds a fresh dialog for each tap and binds its confirm button to this item, so confirming
     * opens the tapped item and then closes the dialog.
     */
    public void initDialog(final ARItem arItem) {
        commonDialog = DialogUtil.createDialog(mContext, R.layout.common_dialog, R.style.CustomDialog);
        confirm_content = (TextView) commonDialog.findViewById(R.id.confirm_content);
        confirm_ok = (TextView) commonDialog.findViewById(R.id.confirm_ok);
        confirm_cancel = (TextView) commonDialog.findViewById(R.id.confirm_cancel);
        confirm_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goItem(arItem);
                dismissDialog();
            }
        });

        confirm_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        DialogUtil.setDialogParams(mContext, commonDialog, com.calbedor.mall.android.R.dimen.dialog_width_margin);
    }

    public void showDialogText(String content, String ok, String cancel) {
        confirm_content.setText(content);
        confirm_ok.setText(ok);
        confirm_cancel.setText(cancel);
        commonDialog.show();
    }

    /**
     * Guards against a call before any dialog exists and against dismissing one that is already
     * hidden.
     */
    public void dismissDialog() {
        if (commonDialog != null && commonDialog.isShowing()) {
            commonDialog.dismiss();
        }
    }
}
