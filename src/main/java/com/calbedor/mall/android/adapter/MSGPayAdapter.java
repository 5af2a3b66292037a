/*
 * Shows messages whose content is a JSON object. Each row gets a formatted creation time, the
 * message title, and the JSON fields summary and deliverInfo, with a divider image shown only when
 * deliverInfo is non-empty. Rows have no click handling. Removal goes through the same steps as
 * the other message adapters: initDialog shows a confirmation dialog, and its OK button calls
 * getDataCustomer. That method posts the message id and drops the item from the shared dataList
 * once a JSON result arrives.
 */
package com.calbedor.mall.android.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.mall.android.R;
import com.calbedor.mall.android.data.Preferences;
import com.calbedor.mall.android.model.MSGListItem;
import com.loopj.android.http.RequestParams;
import com.nortatro.android.base.network.HttpClientEntity;
import com.nortatro.android.base.network.HttpResultHandler;
import com.nortatro.android.base.util.DateUtils;
import com.nortatro.android.base.util.DialogUtil;
import com.nortatro.android.base.view.recycleview.PullLoadMoreRecyclerView;

import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class MSGPayAdapter extends RecyclerView.Adapter<MSGPayAdapter.ViewHolder> {
    private Dialog delDialog;

    private TextView confirm_ok;
    private TextView confirm_content;
    private TextView confirm_cancel;
    /**
     * This is the caller's list, returned unchanged by getDataList; getDataCustomer removes from
     * it in place.
     */
    private List<MSGListItem> dataList;

    public List<MSGListItem> getDataList() {
        return dataList;
    }

    private Activity mContext;
    private Preferences mPreferences;

    private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;

    public MSGPayAdapter(Activity context, PullLoadMoreRecyclerView pullLoadMoreRecyclerView,List<MSGListItem> dataList) {
        this.dataList = dataList;
        mContext = context;
        mPullLoadMoreRecyclerView=pullLoadMoreRecyclerView;
        mPreferences = Preferences.getInstance(context);
    }

    @Override
    public MSGPayAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.msg_list_pay_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MSGPayAdapter.ViewHolder holder, int position) {
        final MSGListItem msgItem = dataList.get(position);
        // A null or empty time clears the view, so a recycled holder does not show the previous
        // row's date.
        if (null != msgItem.getCreatedTime() && msgItem.getCreatedTime().length() > 0)
            holder.txt_msg_title.setText(DateUtils.timeFormat(msgItem.getCreatedTime()));
        else
            holder.txt_msg_title.setText("");
        holder.txt_title.setText(msgItem.getMessageTitle());
        try {
            // optString returns "" for a missing key, so content without deliverInfo shows an
            // empty deliver text and hides the divider. Example:
            // {"summary":"Paid","deliverInfo":""} shows Paid with the line set to GONE.
            JSONObject jsonObject=new JSONObject(msgItem.getMessageContent());
            String summary=jsonObject.optString("summary");
            String deliverInfo=jsonObject.optString("deliverInfo");
            holder.txt_content.setText(summary);
            if (TextUtils.isEmpty(deliverInfo)){
                holder.line.setVisibility(View.GONE);
            }else {
                holder.line.setVisibility(View.VISIBLE);
            }
            holder.txt_deliver.setText(deliverInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same anchor extraction as in the list adapter. For <p><a href="a">1</a> <a
     * href="b">2</a></p> the greedy outer match covers both anchors, the inner loop sees a and
     * then b, and the result is b; without an anchor it returns "".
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
        TextView txt_msg_title;
        TextView txt_title;
        TextView txt_content;
        TextView txt_deliver;
        ImageView line;
        public ViewHolder(View itemView) {
            super(itemView);
            txt_msg_title = (TextView) itemView.findViewById(R.id.txt_msg_title);
            txt_title = (TextView) itemView.findViewById(R.id.txt_title);
            txt_content = (TextView) itemView.findViewById(R.id.txt_content);
            txt_deliver = (TextView) itemView.findViewById(R.id.txt_deliver);
            line=itemView.findViewById(R.id.line);
        }
    }

    /**
     * Requests removal of the message at position. That message is removed from the local list,
     * wherever it is by then, and the list redrawn, only when a JSON result comes back.
     */
    public void getDataCustomer(final int position) throws NoSuchAlgorithmException {
        final String url = "http://api.shop.example/message/remove";
        RequestParams params = new RequestParams();
        SortedMap<String, String> p = new TreeMap<String, String>();

        // Capturing the item means the callback removes this object, not whatever sits at position
        // later. A position past the end throws before the request goes out.
        final MSGListItem msgItem = dataList.get(position);
        int itemID = msgItem.getMessageId();
        params.put("messageId", "" + itemID);
        // The id is sent both as a request param and in the key-sorted map p, which post takes as
        // its own argument.
        p.put("messageId", "" + itemID);
        HttpClientEntity.post(mContext, true, params, p, url, new HttpResultHandler(){

            @Override
            public void onResultJson(String json) {
                super.onResultJson(json);

                getDataList().remove(msgItem);
                // The whole list is refreshed, since no position is kept for the removed item.
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Creates a fresh dialog on each call and overwrites the stored dialog and views. The captured
     * position decides which message OK will request to remove.
     */
    public void initDialog(final int position) {
        delDialog = DialogUtil.createDialog(mContext, R.layout.common_dialog, R.style.CustomDialog);
        confirm_ok = (TextView)delDialog.findViewById(R.id.call_ok);
        confirm_content = (TextView)delDialog.findViewById(R.id.confirm_content);
        confirm_cancel = (TextView)delDialog.findViewById(R.id.call_cancel);
        confirm_ok.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // The dialog is dismissed as soon as the request is posted, whatever the server
                // later answers. A NoSuchAlgorithmException is just printed.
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
     * Does nothing before any initDialog call, or when the dialog is already hidden.
     */
    public void dismissDialog() {
        if (delDialog != null && delDialog.isShowing()) {
            delDialog.dismiss();
        }
    }

    /**
     * Works only after initDialog, since it writes into the views that initDialog looks up.
     */
    public void showDialogText(String content, String ok, String cancel) {
        confirm_content.setText(content);
        confirm_ok.setText(ok);
        confirm_cancel.setText(cancel);
        delDialog.show();
    }
}
