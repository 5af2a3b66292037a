/*
 * Shows one category's messages as MSGListItem rows with avatar, title, content and formatted
 * created time, reusing the msg_list_item layout. A tap hides the row's badge and opens
 * WebviewActivity at a fixed base address plus the item's message URL. removeData posts a removal
 * and drops the item from the shared list in its success callback. initDialog builds the
 * confirmation dialog whose OK button calls removeData, and showDialogText and dismissDialog act
 * on that dialog once it exists. updateData posts the update-count request for a position.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.mall.android.R;
import com.calbedor.mall.android.activity.WebviewActivity;
import com.calbedor.mall.android.data.Preferences;
import com.calbedor.mall.android.model.MSGListItem;
import com.facebook.drawee.view.SimpleDraweeView;
import com.loopj.android.http.RequestParams;
import com.nortatro.android.base.network.HttpClientEntity;
import com.nortatro.android.base.network.HttpResultHandler;
import com.nortatro.android.base.util.DateUtils;
import com.nortatro.android.base.util.DialogUtil;
import com.nortatro.android.base.view.BadgeView;
import com.nortatro.android.base.view.recycleview.PullLoadMoreRecyclerView;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * The list is held by reference: getDataList returns the caller's List, and removeData's callback
 * removes from it.
 */
public class MSGIMAdapter extends RecyclerView.Adapter<MSGIMAdapter.ViewHolder> {

    private List<MSGListItem> dataList;
    private Activity mContext;
    private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
    private Preferences mPreferences;


    private Dialog delDialog;
    private TextView confirm_ok, confirm_content, confirm_cancel;

    HashMap<String, String> contents = new HashMap<String, String>();

    /**
     * Preferences is read once here, so contents keeps the user ID stored at construction.
     */
    public MSGIMAdapter(Activity context, PullLoadMoreRecyclerView rv, List<MSGListItem> dataList) {
        this.dataList = dataList;
        mContext = context;
        mPullLoadMoreRecyclerView = rv;
        mPreferences = Preferences.getInstance(mContext);
        contents.put("user_id", mPreferences.getUserID());
    }


    public List<MSGListItem> getDataList() {
        return dataList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.msg_list_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // position is used only to read the item; the click listener captures msgItem itself, not
        // the index.
        final MSGListItem msgItem = dataList.get(position);
        // An empty or null avatar still gets an image call, so a recycled row does not keep the
        // previous message's avatar.
        if (!TextUtils.isEmpty(msgItem.getAvatar())) {
            holder.img_msg.setImageURI(Uri.parse(msgItem.getAvatar()));
        } else {
            // An empty or null avatar still gets an image call, so a recycled row gets a new image
            // request on every bind.
            holder.img_msg.setImageURI(Uri.parse(""));
        }

        holder.txt_title.setText(msgItem.getMessageTitle());
        holder.txt_lastmsg.setText(msgItem.getMessageContent());

        // A null or empty createdTime clears the time text instead of being passed to
        // DateUtils.timeFormat.
        if (msgItem.getCreatedTime() != null && msgItem.getCreatedTime().length() > 0) {
            holder.txt_time.setText(DateUtils.timeFormat(msgItem.getCreatedTime()));
        } else {
            holder.txt_time.setText("");
        }

        holder.badge.setVisibility(View.VISIBLE);

        // 点击打开消息网页
        holder.rl_msg_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Hiding happens only on screen; this click sends no update-count request, and the
                // next bind makes the badge visible again.
                holder.badge.setVisibility(View.GONE);


                Intent intent = new Intent(mContext, WebviewActivity.class);
                // getMessageUrl is appended as given to the fixed base address.
                intent.putExtra("url", "http://api.shop.example/" + msgItem.getMessageUrl());
                mContext.startActivity(intent);

            }
        });
    }

    @Override
    public int getItemCount() {

        return dataList.size();
    }

    public void removeData(final int position) throws NoSuchAlgorithmException {
        String url = "http://api.shop.example/message/remove";
        RequestParams params = new RequestParams();

        SortedMap<String, String> p = new TreeMap<String, String>();
        // The item is captured now, so the callback removes this exact message even if positions
        // shift while the request runs; dataList.get throws IndexOutOfBoundsException if position
        // is out of range.
        final MSGListItem msgItem = dataList.get(position);
        int msgId = msgItem.getMessageId();

        params.put("messageid", "" + msgId);

        // The same messageid string goes into both the request params and the sorted map handed to
        // HttpClientEntity.post.
        p.put("messageid", "" + msgId);

        HttpClientEntity.post(mContext, true, params, p, url, new HttpResultHandler() {

            @Override
            public void onResultJson(String json) {
                super.onResultJson(json);

                // Removes the message taken when the request was sent, wherever it is by now, then
                // redraws all rows.
                getDataList().remove(msgItem);
                MSGIMAdapter.this.notifyDataSetChanged();
            }
        });
    }

    /**
     * 消息未读的时候，点击后更新数据
     *
     * @param position
     * @throws NoSuchAlgorithmException
     */
    public void updateData(final int position) throws NoSuchAlgorithmException {
        String url = "http://api.shop.example/message/updatecount";
        RequestParams params = new RequestParams();

        SortedMap<String, String> p = new TreeMap<String, String>();

        // Only the message ID is read; the success callback just runs the base handler and changes
        // no local state.
        int msgId = dataList.get(position).getMessageId();

        params.put("messageid", "" + msgId);

        p.put("messageid", "" + msgId);

        HttpClientEntity.post(mContext, true, params, p, url, new HttpResultHandler() {

            @Override
            public void onResultJson(String json) {

                super.onResultJson(json);


            }
        });

    }

    /**********************
     * Dialog
     **********************/

    public void initDialog(final int position) {
        // Each call builds a new dialog and replaces delDialog and the three TextView fields; the
        // OK handler keeps the position given here.
        delDialog = DialogUtil.createDialog(mContext, R.layout.common_dialog, R.style.CustomDialog);
        confirm_ok = (TextView) delDialog.findViewById(R.id.confirm_ok);
        confirm_content = (TextView) delDialog.findViewById(R.id.confirm_content);
        confirm_cancel = (TextView) delDialog.findViewById(R.id.confirm_cancel);
        confirm_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // removeData only sends the request; the dialog closes right away, before the
                    // server answers.
                    removeData(position);
                } catch (NoSuchAlgorithmException e) {

                    e.printStackTrace();
                }
                dismissDialog();
            }
        });
        confirm_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
            }
        });
        DialogUtil.setDialogParams(mContext, delDialog, R.dimen.dialog_width_margin);
        delDialog.show();
    }

    public void dismissDialog() {
        // Does nothing when no dialog has been built yet or it is already hidden.
        if (delDialog != null && delDialog.isShowing()) {
            delDialog.dismiss();
        }
    }

    public void showDialogText(String content, String confirmOk, String cancel) {
        // Needs initDialog to have run first, because delDialog and the three TextViews are set
        // only there.
        confirm_content.setText(content);
        confirm_ok.setText(confirmOk);
        confirm_cancel.setText(cancel);
        delDialog.show();
    }

    /**********************
     * Dialog
     **********************/


    public class ViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView img_msg;
        TextView txt_title, txt_lastmsg, txt_time;
        BadgeView badge;
        TextView txt_badge;
        RelativeLayout rl_msg_item;

        public ViewHolder(View view) {
            super(view);
            img_msg = (SimpleDraweeView) view.findViewById(R.id.img_msg);
            txt_title = (TextView) view.findViewById(R.id.txt_msg_title);
            txt_lastmsg = (TextView) view.findViewById(R.id.txt_msg_des);
            txt_time = (TextView) view.findViewById(R.id.txt_msg_time);
            txt_badge = (TextView) view.findViewById(R.id.txt_badge);
            // Each holder builds its own BadgeView from the adapter's activity; this adapter only
            // toggles its visibility.
            badge = new BadgeView(mContext);
            rl_msg_item = (RelativeLayout) view.findViewById(R.id.rl_msg_item);
        }
    }


}
