/*
 * Shows reply messages with the replying user's name, avatar, creation time and content. Tapping a
 * row opens the message URL in WebviewActivity. The adapter only reads the list it was given, with
 * no removal or dialog handling.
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
import com.calbedor.mall.android.activity.WebviewActivity;
import com.calbedor.mall.android.model.MsgSocial;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nortatro.android.base.view.recycleview.PullLoadMoreRecyclerView;

import java.util.List;

public class MSGSecretaryListAdapter extends RecyclerView.Adapter<MSGSecretaryListAdapter.ViewHolder> {

    /**
     * The caller's list, returned as the same object by getDataList.
     */
    private List<MsgSocial> dataList;

    public List<MsgSocial> getDataList() {
        return dataList;
    }

    private Activity mContext;

    private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;

    public MSGSecretaryListAdapter(Activity context, PullLoadMoreRecyclerView pullLoadMoreRecyclerView, List<MsgSocial> dataList) {
        this.dataList = dataList;
        mContext = context;
        mPullLoadMoreRecyclerView = pullLoadMoreRecyclerView;
    }

    @Override
    public MSGSecretaryListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.msg_secretary_list_list_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MSGSecretaryListAdapter.ViewHolder holder, int position) {
        final MsgSocial msgItem = dataList.get(position);
        holder.username.setText(msgItem.getReplyUserName());
        // The creation time is shown as stored, without DateUtils formatting.
        holder.txt_item_time.setText(msgItem.getCreatedTime());
        holder.usercontent.setText(msgItem.getMessageContent());

        // The empty case still calls setImageURI, so a recycled row gets a new image request
        // instead of keeping the previous avatar.
        if (!TextUtils.isEmpty(msgItem.getReplyUserIcon()))
            holder.listuserimg.setImageURI(Uri.parse(msgItem.getReplyUserIcon()));
        else
            holder.listuserimg.setImageURI(Uri.parse(""));

        // The listener covers the whole row and is set again on every bind, capturing this row's
        // item. The URL is passed in the "url" extra with no emptiness check.
        holder.rl_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(mContext, WebviewActivity.class);
                intent.putExtra("url",msgItem.getMessageUrl());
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
        SimpleDraweeView listuserimg;
        RelativeLayout rl_root;
        public ViewHolder(View itemView) {
            super(itemView);
            username = itemView.findViewById(R.id.username);
            txt_item_time =itemView.findViewById(R.id.txt_item_time);
            usercontent = itemView.findViewById(R.id.usercontent);
            listuserimg =itemView.findViewById(R.id.listuserimg);
            rl_root=itemView.findViewById(R.id.rl_root);
        }
    }
}
