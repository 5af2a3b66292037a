/*
 * Binds a list of reply messages into a RecyclerView, one row per MsgSocial, and lets the caller
 * delete a message on the server. Each row shows the replier's name, avatar and time, the content
 * that was replied to, and the reply itself. Tapping a row opens ToutiaoCommentDetailActivity for
 * that message's discussion. getDataCustomer posts a removal request. When a JSON result comes
 * back, it drops the same row from dataList, which the adapter holds by reference and shares with
 * the caller.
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
import com.calbedor.mall.android.activity.ToutiaoCommentDetailActivity;
import com.calbedor.mall.android.model.MsgSocial;
import com.facebook.drawee.view.SimpleDraweeView;
import com.loopj.android.http.RequestParams;
import com.nortatro.android.base.network.HttpClientEntity;
import com.nortatro.android.base.network.HttpResultHandler;
import com.nortatro.android.base.view.recycleview.PullLoadMoreRecyclerView;

import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

public class MSGToutiaoListAdapter extends RecyclerView.Adapter<MSGToutiaoListAdapter.ViewHolder> {

    private Activity mContext;
    private List<MsgSocial> dataList;
    private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;

    public List<MsgSocial> getDataList() {
        return dataList;
    }

    public MSGToutiaoListAdapter(Activity context, PullLoadMoreRecyclerView pullLoadMoreRecyclerView,
                                 List<MsgSocial> dataList) {
        this.dataList = dataList;
        this.mContext = context;
        this.mPullLoadMoreRecyclerView = pullLoadMoreRecyclerView;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.msg_social_list_list_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The position indexes dataList directly, so the list must not change without a notify
        // call, or RecyclerView may bind a stale index.
        final MsgSocial msgItem = dataList.get(position);

        holder.username.setText(msgItem.getReplyUserName());
        holder.txt_item_time.setText(msgItem.getCreatedTime());

        // The message content is shown after a fixed Chinese label, and the reply text goes into
        // its own view.
        holder.usercontent.setText("回复了我的："+msgItem.getMessageContent());
        holder.txt_back_content.setText(msgItem.getMessageReply());

        // An avatar is set on every bind, even an empty URI, because a recycled holder would
        // otherwise keep the previous row's picture.
        if (!TextUtils.isEmpty(msgItem.getReplyUserIcon())) {
            holder.listuserimg.setImageURI(Uri.parse(msgItem.getReplyUserIcon()));
        } else {
            holder.listuserimg.setImageURI(Uri.parse(""));
        }

        // The listener closes over this row's msgItem, so a tap opens the discussion of the item
        // bound here.
        holder.rl_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ToutiaoCommentDetailActivity.class);
                // The discussion id is sent as a string extra under the key "id", so the detail
                // activity must read it as a string.
                intent.putExtra("id", "" + msgItem.getDiscussId());
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Looks up the row's views once per inflated item, so binding does not repeat findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView username, txt_item_time, usercontent, txt_back_content;
        SimpleDraweeView listuserimg;
        RelativeLayout rl_root;

        public ViewHolder(View itemView) {
            super(itemView);
            username = (TextView) itemView.findViewById(R.id.username);
            txt_item_time = (TextView) itemView.findViewById(R.id.txt_item_time);
            usercontent = (TextView) itemView.findViewById(R.id.usercontent);
            txt_back_content = (TextView) itemView.findViewById(R.id.txt_back_content);
            listuserimg = (SimpleDraweeView) itemView.findViewById(R.id.listuserimg);
            rl_root = (RelativeLayout) itemView.findViewById(R.id.rl_root);
        }
    }

    /**
     * 删除用户消息列表逻辑
     *
     * @throws NoSuchAlgorithmException
     */
    public void getDataCustomer(final int position) throws NoSuchAlgorithmException {
        String url = "http://api.shop.example/message/remove";
        RequestParams params = new RequestParams();
        // The same messageId goes into both the form params and this sorted map, and both are
        // handed to HttpClientEntity.post.
        SortedMap<String, String> param = new TreeMap<String, String>();
        // The row at position is taken when the request is built, and the callback removes that
        // row wherever it is by then.
        final MsgSocial msgItem = dataList.get(position);
        int msgId = msgItem.getMessageId();
        params.put("messageId", msgId + "");
        param.put("messageId", "" + msgId);
        // The list changes only inside onResultJson, so the row stays visible until the request
        // yields a JSON result.
        HttpClientEntity.post(mContext, true, params, param, url, new HttpResultHandler() {

            @Override
            public void onResultJson(String json) {
                super.onResultJson(json);
                // Removal is by object, so if the row has already left the list, remove does
                // nothing. notifyDataSetChanged then rebinds every visible row.
                getDataList().remove(msgItem);
                notifyDataSetChanged();

            }
        });

    }

}
