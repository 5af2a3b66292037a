/*
 * Shows community replies. Each row has the replying user's name and avatar, a formatted time, the
 * message content prefixed by whether it answered a comment or a topic, and the reply text.
 * Tapping a row opens one of three detail screens chosen by objectType, passing discussId as the
 * String extra "id". getDataCustomer posts a removal request for a message id and removes the item
 * from the shared list once a JSON result comes back.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.mall.android.R;
import com.calbedor.mall.android.activity.CommDiaryDetailActivity;
import com.calbedor.mall.android.activity.CommNeedDetailActivity;
import com.calbedor.mall.android.activity.CommentDetailActivity;
import com.calbedor.mall.android.model.MsgSocial;
import com.facebook.drawee.view.SimpleDraweeView;
import com.loopj.android.http.RequestParams;
import com.nortatro.android.base.network.HttpClientEntity;
import com.nortatro.android.base.network.HttpResultHandler;
import com.nortatro.android.base.util.DateUtils;
import com.nortatro.android.base.view.recycleview.PullLoadMoreRecyclerView;

import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

public class MSGSocialListAdapter extends RecyclerView.Adapter<MSGSocialListAdapter.ViewHolder> {

    /**
     * The caller's list; getDataList hands out this same object, and getDataCustomer removes from
     * it in place.
     */
    private List<MsgSocial> dataList;

    public List<MsgSocial> getDataList() {
        return dataList;
    }

    private Activity mContext;

    private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;

    public MSGSocialListAdapter(Activity context, PullLoadMoreRecyclerView pullLoadMoreRecyclerView, List<MsgSocial> dataList) {
        this.dataList = dataList;
        mContext = context;
        mPullLoadMoreRecyclerView = pullLoadMoreRecyclerView;
    }

    @Override
    public MSGSocialListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.msg_social_list_list_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MSGSocialListAdapter.ViewHolder holder, int position) {
        final MsgSocial msgItem = dataList.get(position);
        holder.username.setText(msgItem.getReplyUserName());
        // Here the creation time goes to DateUtils.timeFormat with no null or empty check.
        holder.txt_item_time.setText(DateUtils.timeFormat(msgItem.getCreatedTime()));

        // Only objectType 1 gets the "replied to my comment:" prefix; every other value, 40 and 50
        // included, gets "replied to my topic:".
        if(msgItem.getObjectType()==1)//objectType 1: 评论
            holder.usercontent.setText("回复了我的评论："+msgItem.getMessageContent());
        else
            holder.usercontent.setText("回复了我的话题："+msgItem.getMessageContent());

         // The reply text has its own view, separate from the prefixed original content above.
         holder.txt_back_content.setText(msgItem.getMessageReply());
        // An empty icon still triggers setImageURI with an empty Uri, so a recycled row does not
        // keep another user's avatar.
        if (!TextUtils.isEmpty(msgItem.getReplyUserIcon()))
            holder.listuserimg.setImageURI(Uri.parse(msgItem.getReplyUserIcon()));
        else
        holder.listuserimg.setImageURI(Uri.parse(""));

        holder.rl_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;
                // The screen is chosen by objectType: 1 opens CommentDetailActivity, 40 or 50 open
                // CommNeedDetailActivity, and anything else opens CommDiaryDetailActivity. Each
                // gets discussId, not messageId, turned into a String by concatenation. Example:
                // objectType 40 with discussId 7 opens CommNeedDetailActivity with id "7".
                if(msgItem.getObjectType()==1) {//评论

                    intent = new Intent(mContext, CommentDetailActivity.class);
                    intent.putExtra("id", "" + msgItem.getDiscussId());
                }else if(msgItem.getObjectType()==40||msgItem.getObjectType()==50) {
                    intent = new Intent(mContext, CommNeedDetailActivity.class);
                    intent.putExtra("id", "" + msgItem.getDiscussId());
                }else {
                    intent = new Intent(mContext, CommDiaryDetailActivity.class);
                    intent.putExtra("id", "" + msgItem.getDiscussId());
                }
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView username;
        TextView txt_item_time;
        TextView usercontent;
        TextView txt_back_content;
        SimpleDraweeView listuserimg;
        RelativeLayout rl_root;
        public ViewHolder(View itemView) {
            super(itemView);
            username = itemView.findViewById(R.id.username);
            txt_item_time =itemView.findViewById(R.id.txt_item_time);
            usercontent = itemView.findViewById(R.id.usercontent);
            txt_back_content = itemView.findViewById(R.id.txt_back_content);
            listuserimg =itemView.findViewById(R.id.listuserimg);
            rl_root=itemView.findViewById(R.id.rl_root);
        }
    }

    /**
     * Requests removal of the message at position. That message is removed from the local list,
     * wherever it is by then, and the list redrawn, only after a JSON result arrives.
     */
    public void getDataCustomer(final int position) throws NoSuchAlgorithmException {
        final String url = "http://api.shop.example/message/remove";
        RequestParams params = new RequestParams();
        SortedMap<String, String> p = new TreeMap<String, String>();

        // The item is captured so the callback removes this object even if rows shift meanwhile. A
        // position past the end throws before anything is posted.
        final MsgSocial msgItem = dataList.get(position);
        int itemID = msgItem.getMessageId();
        params.put("messageId", "" + itemID);
        // The id is sent both as a request param and in the key-sorted map p, which post receives
        // separately.
        p.put("messageId", "" + itemID);
        HttpClientEntity.post(mContext, true, params, p, url, new HttpResultHandler(){

            @Override
            public void onResultJson(String json) {
                super.onResultJson(json);

                getDataList().remove(msgItem);
                // The full list is redrawn, because the removed item's position is not tracked.
                notifyDataSetChanged();
            }
        });
    }

}
