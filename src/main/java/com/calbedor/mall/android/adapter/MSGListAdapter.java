/*
 * Shows system messages in a RecyclerView. Each row gets a formatted creation time and the message
 * body rendered from HTML. Tapping the body logs two analytics events and opens the message URL in
 * WebviewActivity when one is set. Deleting goes through a confirmation dialog: initDialog builds
 * and shows it, and its OK button calls getDataCustomer. That method posts a removal request and
 * drops the item from dataList only once the server answers. The list is the caller's own object,
 * shared through getDataList, so a removal made on either side is seen by the other.
 */
package com.calbedor.mall.android.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.mall.android.R;
import com.calbedor.mall.android.activity.WebviewActivity;
import com.calbedor.mall.android.data.Preferences;
import com.calbedor.mall.android.model.MSGListItem;
import com.calbedor.ums.UmsAgent;
import com.loopj.android.http.RequestParams;
import com.nortatro.android.base.network.HttpClientEntity;
import com.nortatro.android.base.network.HttpResultHandler;
import com.nortatro.android.base.util.DateUtils;
import com.nortatro.android.base.util.DialogUtil;
import com.nortatro.android.base.view.recycleview.PullLoadMoreRecyclerView;
import com.umeng.analytics.MobclickAgent;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MSGListAdapter extends RecyclerView.Adapter<MSGListAdapter.ViewHolder> {
    /**
     * The dialog and its three text views are replaced on every initDialog call; showDialogText
     * and dismissDialog act on whichever dialog was built last.
     */
    private Dialog delDialog;

    private TextView confirm_ok;
    private TextView confirm_content;
    private TextView confirm_cancel;
    private List<MSGListItem> dataList;

    /**
     * Returns the adapter's own list rather than a copy; the removal callback in getDataCustomer
     * also goes through this getter.
     */
    public List<MSGListItem> getDataList() {
        return dataList;
    }

    private Activity mContext;
    private Preferences mPreferences;

    private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;

    public MSGListAdapter(Activity context, PullLoadMoreRecyclerView pullLoadMoreRecyclerView,List<MSGListItem> dataList) {
        this.dataList = dataList;
        mContext = context;
        mPullLoadMoreRecyclerView=pullLoadMoreRecyclerView;
        mPreferences = Preferences.getInstance(context);
    }

    @Override
    public MSGListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.msg_list_list_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MSGListAdapter.ViewHolder holder, int position) {
        final MSGListItem msgItem = dataList.get(position);
        // A null or empty time sets an empty string, so a recycled holder does not keep the date
        // of the row it showed before.
        if (null != msgItem.getCreatedTime() && msgItem.getCreatedTime().length() > 0)
            holder.txt_title.setText(DateUtils.timeFormat(msgItem.getCreatedTime()) );
        else
            holder.txt_title.setText("");

        // The message content is parsed as HTML markup, so its tags become styling instead of
        // being shown as literal text.
        holder.txt_des.setText(Html.fromHtml(msgItem.getMessageContent()));
        holder.txt_des.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Both analytics calls fire on every tap, even when the message has no URL and
                // nothing opens; the UmsAgent event also carries the current user ID.
                MobclickAgent.onEvent(mContext, "wode_message_SystemMessage_list_click");
                HashMap<String, String> contents = new HashMap<String, String>();
                contents.put("user_id", mPreferences.getUserID());
                UmsAgent.postEvent(mContext, "wode_message_SystemMessage_list_click", "MSGListAdapter", contents);
                // Only a non-empty URL starts WebviewActivity, handed over in the "url" extra.
                if (!TextUtils.isEmpty(msgItem.getMessageUrl())) {
                    Intent intent = new Intent(mContext, WebviewActivity.class);
                    intent.putExtra("url", msgItem.getMessageUrl());
                    mContext.startActivity(intent);
                }
            }
        });
    }

    /**
     * Returns the href of the last anchor found, or "" when html has none. The outer pattern is
     * greedy, so with several anchors on one line it spans from the first <a to the last </a>, and
     * each lazy href=...> match inside overwrites url. Example: <a href="x.html">t</a> yields the
     * inner match href="x.html">, and stripping href=" and "> leaves x.html. Only double-quoted
     * values are stripped fully; a single-quoted one keeps its quote and closing bracket.
     */
    public String getUrl(String html) {
        String url = "";
        String reg = "<a.*>(.*)</a>";
        Pattern pt = Pattern.compile(reg);
        Matcher mt = pt.matcher(html);
        while (mt.find()) {
            String hrefReg = "href=.*?>";
            Pattern hrefPt = Pattern.compile(hrefReg);
            Matcher hrefMt = hrefPt.matcher(mt.group());
            while (hrefMt.find())
                url = hrefMt.group().replaceAll("href=\"|\">","");
        }
        return  url;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txt_title;
        TextView txt_des;
        public ViewHolder(View itemView) {
            super(itemView);
            txt_title = (TextView) itemView.findViewById(R.id.txt_msg_title);
            txt_des = (TextView) itemView.findViewById(R.id.txt_msg_des);
        }
    }

    /**
     * Asks the server to remove the message at position. Only after a JSON result arrives is that
     * message removed from the list, wherever it is by then, and the whole list redrawn.
     */
    public void getDataCustomer(final int position) throws NoSuchAlgorithmException {
        final String url = "http://api.shop.example/message/remove";
        RequestParams params = new RequestParams();
        // The message id goes both into the request params and into the key-sorted map p, and
        // HttpClientEntity.post receives both.
        SortedMap<String, String> p = new TreeMap<String, String>();

        // The item object is captured rather than the position, because the callback removes by
        // object. A position past the end throws here, before any request is sent. remove(Object)
        // drops only the first equal element and leaves the list as it is when none is found.
        final MSGListItem msgItem = dataList.get(position);
        int itemID = msgItem.getMessageId();
        params.put("messageId", "" + itemID);
        p.put("messageId", "" + itemID);
        HttpClientEntity.post(mContext, true, params, p, url, new HttpResultHandler(){

            @Override
            public void onResultJson(String json) {
                super.onResultJson(json);

                getDataList().remove(msgItem);
                // Every row is redrawn, because the removed item's position is not tracked.
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Builds a new dialog for the message at position and shows it. The position is fixed when the
     * dialog is built, so if the list changes before OK is pressed, the id of whatever item then
     * sits there is sent.
     */
    public void initDialog(final int position) {
        delDialog = DialogUtil.createDialog(mContext, R.layout.common_dialog, R.style.CustomDialog);
        confirm_ok = (TextView)delDialog.findViewById(R.id.call_ok);
        confirm_content = (TextView)delDialog.findViewById(R.id.confirm_content);
        confirm_cancel = (TextView)delDialog.findViewById(R.id.call_cancel);
        confirm_ok.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // The dialog closes right after the request is posted, without waiting for the
                // server. A NoSuchAlgorithmException is only printed, and the dialog still closes.
                try {
                    getDataCustomer(position);
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
                dismissDialog();
            }
        });
        confirm_cancel.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        DialogUtil.setDialogParams(mContext, delDialog, R.dimen.dialog_width_margin);
        delDialog.show();
    }

    /**
     * Does nothing before initDialog has run, or when the dialog is already closed.
     */
    public void dismissDialog() {
        if (delDialog != null && delDialog.isShowing()) {
            delDialog.dismiss();
        }
    }

    /**
     * Relabels and reopens the dialog from the last initDialog call. It must run after initDialog,
     * whose lookups fill the three text views used here.
     */
    public void showDialogText(String content, String ok, String cancel) {
        confirm_content.setText(content);
        confirm_ok.setText(ok);
        confirm_cancel.setText(cancel);
        delDialog.show();
    }
}
