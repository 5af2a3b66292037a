/*
 * Shows the message-center list, where each MSGItem becomes a row with an icon chosen by its
 * category ID, a title, the last message text, a formatted time and an unread badge capped at 99.
 * A tap hides the row's badge. For categories 1 and 3 to 7 it then calls updateData, whose success
 * callback subtracts the item's unread count from Constants.totalMsgUnread once per item. It then
 * opens the activity for that category. initDialog builds a confirmation dialog whose OK button
 * calls removeData, and the shared list changes only when the server answers; showDialogText and
 * dismissDialog act on the dialog fields that initDialog sets, so initDialog must run first.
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

import com.calbedor.mall.android.Constants;
import com.calbedor.mall.android.R;
import com.calbedor.mall.android.activity.MSGIMActivity;
import com.calbedor.mall.android.activity.MSGListActivity;
import com.calbedor.mall.android.activity.MSGPayActivity;
import com.calbedor.mall.android.activity.MSGSecretaryListActivity;
import com.calbedor.mall.android.activity.MSGSocialListActivity;
import com.calbedor.mall.android.activity.MSGToutiaoListActivity;
import com.calbedor.mall.android.activity.WebviewActivity;
import com.calbedor.mall.android.data.Preferences;
import com.calbedor.mall.android.model.MSGItem;
import com.calbedor.ums.UmsAgent;
import com.facebook.drawee.view.SimpleDraweeView;
import com.loopj.android.http.RequestParams;
import com.nortatro.android.base.network.HttpClientEntity;
import com.nortatro.android.base.network.HttpResultHandler;
import com.nortatro.android.base.util.DateUtils;
import com.nortatro.android.base.util.DialogUtil;
import com.nortatro.android.base.view.BadgeView;
import com.nortatro.android.base.view.recycleview.PullLoadMoreRecyclerView;
import com.umeng.analytics.MobclickAgent;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * The list is held by reference, not copied: getDataList hands out the same List the caller passed
 * in, and removeData's success callback removes from it.
 */
public class MSGAdapter extends RecyclerView.Adapter<MSGAdapter.ViewHolder> {

    private List<MSGItem> dataList;
    private Activity mContext;
    private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
    private Preferences mPreferences;


    private Dialog delDialog;
    private TextView confirm_ok, confirm_content, confirm_cancel;

    /**
     * Extra event attributes passed to every UmsAgent.postEvent call; filled once in the
     * constructor with the user ID stored at that moment.
     */
    HashMap<String, String> contents = new HashMap<String, String>();

    /** Items whose unread count has already come off Constants.totalMsgUnread. */
    private Set<MSGItem> countedItems = new HashSet<MSGItem>();

    /**
     * Preferences is read once here, so the user ID in contents is the one stored when the adapter
     * was built.
     */
    public MSGAdapter(Activity context, PullLoadMoreRecyclerView rv, List<MSGItem> dataList) {
        this.dataList = dataList;
        mContext = context;
        mPullLoadMoreRecyclerView = rv;
        mPreferences = Preferences.getInstance(mContext);
        contents.put("user_id", mPreferences.getUserID());
    }


    public List<MSGItem> getDataList() {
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
        // position is the adapter position at bind time; the click listener below captures it, and
        // updateData later reads dataList at that same index.
        final MSGItem msgItem = dataList.get(position);


        // Categories 1, 3 and 4 use bundled drawables and 2 loads the item's avatar URL; any other
        // ID, such as 5, 6 or 7 handled on click, sets no image here.
        switch (msgItem.getCategoryId()) {
            case 1:// 系统公告
                holder.img_msg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_msg_system));
                break;
            case 2: // 切换图片
                // An empty or null avatar still gets an image call, so a recycled row does not
                // keep another category's image.
                if (!TextUtils.isEmpty(msgItem.getAvatar())) {
                    holder.img_msg.setImageURI(Uri.parse(msgItem.getAvatar()));
                } else {
                    holder.img_msg.setImageURI(Uri.parse(""));
                }
                break;
            case 3:// 社交系统
                holder.img_msg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_msg_consulting));
                break;
            case 4: // 用车小秘书
                holder.img_msg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_mess_im));
                break;
            default:
                break;
        }
        holder.txt_title.setText(msgItem.getObjectName());
        holder.txt_lastmsg.setText(msgItem.getLastTitle());

        // A null or empty lastTime clears the time text instead of being passed to
        // DateUtils.timeFormat.
        if (msgItem.getLastTime() != null && msgItem.getLastTime().length() > 0) {
            holder.txt_time.setText(DateUtils.timeFormat(msgItem.getLastTime()));
        } else {
            holder.txt_time.setText("");
        }
        // The badge is made visible on every bind before the count check, since a tap or an
        // earlier bind may have hidden it.
        holder.badge.setVisibility(View.VISIBLE);

        // The unread count is capped for display: 150 shows as 99 and 42 shows as 42. Zero or
        // negative counts hide the badge, so a recycled row does not keep the previous count.
        int unreadNum = msgItem.getLastCount();
        if(unreadNum > 0 && unreadNum <= 99){
            // setTargetView attaches this holder's BadgeView to txt_badge; it runs on each bind
            // with a positive count.
            holder.badge.setTargetView(holder.txt_badge);
            holder.badge.setBadgeCount(unreadNum);
        }else if (unreadNum > 99){
            holder.badge.setTargetView(holder.txt_badge);
            holder.badge.setBadgeCount(99);
        }else {
            holder.badge.setVisibility(View.GONE);
        }
        /*****
         * 进入二级列表
         */
        holder.rl_msg_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The badge is hidden at once, before any server reply; the next bind of this row
                // recomputes it from lastCount.
                holder.badge.setVisibility(View.GONE);

                // Each branch checks the category ID again. Category 2 only opens a web page and
                // sends no update or analytics, 7 calls updateData but sends no analytics events,
                // and IDs outside 1 to 7 do nothing beyond hiding the badge.
                if (msgItem.getCategoryId() == 1) {// 系统公告
                    try {
                        // updateData only sends the request, so the activity below starts without
                        // waiting for it; the position captured at bind time must still point at
                        // this item in dataList.
                        updateData(position);
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    }

                    MobclickAgent.onEvent(mContext, "wode_message_SystemMessage_click");

                    UmsAgent.postEvent(mContext, "wode_message_SystemMessage_click", "MSGAdapter", contents);


                    // Every list activity gets the same two extras, categoryid and objectid, taken
                    // from the tapped item.
                    Intent intent = new Intent(mContext, MSGListActivity.class);
                    intent.putExtra("categoryid", msgItem.getCategoryId());
                    intent.putExtra("objectid", msgItem.getObjectId());
                    mContext.startActivity(intent);
                } else if (msgItem.getCategoryId() == 2) {  //切换图片点击跳转
                    Intent intent = new Intent(mContext, WebviewActivity.class);
                    // The item's html value is appended as given to a fixed base address.
                    intent.putExtra("url", "http://api.shop.example/" + msgItem.getHtml());
                    mContext.startActivity(intent);
                } else if (msgItem.getCategoryId() == 3) {// 社交系统
                    try {
                        updateData(position);
                    } catch (NoSuchAlgorithmException e) {

                        e.printStackTrace();
                    }

                    MobclickAgent.onEvent(mContext, "wode_message_SystemMessage_click");
                    UmsAgent.postEvent(mContext, "wode_message_SystemMessage_click", "MSGAdapter", contents);

                    Intent intent = new Intent(mContext, MSGSocialListActivity.class);
                    intent.putExtra("categoryid", msgItem.getCategoryId());
                    intent.putExtra("objectid", msgItem.getObjectId());
                    mContext.startActivity(intent);

                } else if (msgItem.getCategoryId() == 4) { // 用车小秘书
                    try {
                        updateData(position);
                    } catch (NoSuchAlgorithmException e) {

                        e.printStackTrace();
                    }

                    MobclickAgent.onEvent(mContext, "wode_message_SystemMessage_click");
                    UmsAgent.postEvent(mContext, "wode_message_SystemMessage_click", "MSGAdapter", contents);

                    Intent intent = new Intent(mContext, MSGSecretaryListActivity.class);
                    intent.putExtra("categoryid", msgItem.getCategoryId());
                    intent.putExtra("objectid", msgItem.getObjectId());
                    mContext.startActivity(intent);

                } else if (msgItem.getCategoryId() == 5) {  // 头条系统
                    try {
                        updateData(position);
                    } catch (NoSuchAlgorithmException e) {

                        e.printStackTrace();
                    }

                    MobclickAgent.onEvent(mContext, "wode_message_SystemMessage_click");
                    UmsAgent.postEvent(mContext, "wode_message_SystemMessage_click", "MSGAdapter", contents);

                    Intent intent = new Intent(mContext, MSGToutiaoListActivity.class);
                    intent.putExtra("categoryid", msgItem.getCategoryId());
                    intent.putExtra("objectid", msgItem.getObjectId());
                    mContext.startActivity(intent);

                } else if (msgItem.getCategoryId() == 6) { // 消息中心IM消息
                    try {
                        updateData(position);
                    } catch (NoSuchAlgorithmException e) {

                        e.printStackTrace();
                    }


                    // Category 6 reports its own event ID and page name, unlike the shared event
                    // used by categories 1, 3, 4 and 5.
                    MobclickAgent.onEvent(mContext, "wode_message_IM_list_click");

                    UmsAgent.postEvent(mContext, "wode_message_IM_list_click", "消息中心", contents);


                    Intent intent = new Intent(mContext, MSGIMActivity.class);
                    intent.putExtra("categoryid", msgItem.getCategoryId());
                    intent.putExtra("objectid", msgItem.getObjectId());
                    mContext.startActivity(intent);
                } else if (msgItem.getCategoryId() == 7) {
                    try {
                        updateData(position);
                    } catch (NoSuchAlgorithmException e) {

                        e.printStackTrace();
                    }

                    Intent intent = new Intent(mContext, MSGPayActivity.class);
                    intent.putExtra("categoryid", msgItem.getCategoryId());
                    intent.putExtra("objectid", msgItem.getObjectId());
                    mContext.startActivity(intent);
                }

            }
        });
    }

    @Override
    public int getItemCount() {

        // Reads the shared list's size directly, so any removal from it has to be followed by a
        // notify call, as removeData's callback does.
        return dataList.size();
    }

    /**
     * Sends a removal request for the message at position. The local list is changed only in the
     * success callback, which removes that item wherever it is by then. The same messageid goes
     * into both the request params and the sorted map given to HttpClientEntity.post.
     */
    public void removeData(final int position) throws NoSuchAlgorithmException {
        String url = "http://api.shop.example/message/remove";
        RequestParams params = new RequestParams();

        SortedMap<String, String> p = new TreeMap<String, String>();
        // dataList.get throws IndexOutOfBoundsException if position is out of range, for example
        // after an earlier removal shrank the list.
        final MSGItem msgItem = dataList.get(position);
        int msgId = msgItem.getMessageId();

        params.put("messageid", "" + msgId);

        p.put("messageid", "" + msgId);

        HttpClientEntity.post(mContext, true, params, p, url, new HttpResultHandler() {

            @Override
            public void onResultJson(String json) {
                super.onResultJson(json);

                // The item is the one taken when the request was sent. notifyDataSetChanged
                // redraws every row.
                getDataList().remove(msgItem);
                MSGAdapter.this.notifyDataSetChanged();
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

        // The item is taken now, so the callback works on this item even if the list changes
        // before the reply arrives.
        final MSGItem msgItem = dataList.get(position);
        int msgId = msgItem.getMessageId();

        params.put("messageid", "" + msgId);

        p.put("messageid", "" + msgId);

        HttpClientEntity.post(mContext, true, params, p, url, new HttpResultHandler() {

            @Override
            public void onResultJson(String json) {

                super.onResultJson(json);
                // Subtracts the tapped item's lastCount from the app-wide unread total, once per
                // item: a second tap on it takes nothing more off.
                if (countedItems.add(msgItem)) {
                    // The full lastCount is subtracted, not the badge's capped value: a total of
                    // 160 and an item count of 150 leave 10. lastCount itself is unchanged, so the
                    // badge reappears on the next bind. Membership in countedItems follows
                    // MSGItem's equals and hashCode.
                    Constants.totalMsgUnread = Constants.totalMsgUnread - msgItem.getLastCount();
                }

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
                    // removeData only sends the request; the dialog closes right away, and the
                    // list changes later in the success callback.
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

        /**
         * Views are looked up once per holder and reused on every bind, so each bind must set
         * every view it shows.
         */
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
            // Each holder gets its own BadgeView built from the adapter's activity rather than
            // from the row view; it is attached to txt_badge only when a bind has a positive
            // count.
            badge = new BadgeView(mContext);
            rl_msg_item = (RelativeLayout) view.findViewById(R.id.rl_msg_item);
        }
    }


}
