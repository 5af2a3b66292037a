/*
 * Shows social reply messages as rows with the sender, a formatted time, a summary line, the reply
 * text and an avatar. The summary wording depends on the comment type and on whether there is a
 * recipient. Tapping a row uses the message type to pick one of two comment detail activities.
 * getDataCustomer asks the server to remove a message, and when a JSON result comes back it drops
 * that row from the backing list and redraws the list.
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
import com.calbedor.mall.android.activity.CommentDetailActivity;
import com.calbedor.mall.android.activity.ToutiaoCommentDetailActivity;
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

public class ActionRightListAdapter extends RecyclerView.Adapter<ActionRightListAdapter.ViewHolder> {


    private Activity mContext;
    private List<MsgSocial> dataList;
    private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;

    public List<MsgSocial> getDataList() {
        return dataList;
    }


    public ActionRightListAdapter(Activity context, PullLoadMoreRecyclerView pullLoadMoreRecyclerView, List<MsgSocial> dataList) {
        this.dataList = dataList;
        this.mContext = context;
        this.mPullLoadMoreRecyclerView = pullLoadMoreRecyclerView;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.msg_social_list_list_item, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Declared final so the click listener below can capture the message bound at this
        // position.
        final MsgSocial msgItem = dataList.get(position);
        holder.username.setText(msgItem.getFromUsername());
        holder.txt_item_time.setText(DateUtils.timeFormat(msgItem.getCreatedTime()));
		// A commentType that contains "discuss" gives "replied to topic" wording; any other type
		// gives "replied to comment" wording. In both cases the recipient's name is added only
		// when toUsername is non-empty. For example, type "discuss" with an empty recipient and
		// title T gives "回复了话题：T". commentType must not be null, or contains throws.
		if (msgItem.getCommentType().contains("discuss")) {
			if (TextUtils.isEmpty(msgItem.getToUsername())){
				holder.usercontent.setText("回复了话题：" + msgItem.getNewsTitle());
			}else{
				holder.usercontent.setText("回复了" + msgItem.getToUsername() + "的话题：" + msgItem.getNewsTitle());
			}
		} else {
			if (TextUtils.isEmpty(msgItem.getToUsername())){
				holder.usercontent.setText("回复了评论：" + msgItem.getNewsTitle());
			}else{
				holder.usercontent.setText("回复了" + msgItem.getToUsername() + "评论：" + msgItem.getNewsTitle());
			}
		}
		holder.txt_back_content.setText(msgItem.getContent());

		// An empty avatar URL still sets an image, which clears any avatar left on a recycled row.
		if (!TextUtils.isEmpty(msgItem.getHeadPic())) {
			holder.listuserimg.setImageURI(Uri.parse(msgItem.getHeadPic()));
		} else {
			holder.listuserimg.setImageURI(Uri.parse(""));
		}

        holder.rl_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

				// This is a substring match, so any type containing "99" goes to
				// ToutiaoCommentDetailActivity. That screen gets only the id and contentId; the
				// other path also gets type and isVote.
				if (msgItem.getType().contains("99")) {
					Intent intent = new Intent(mContext, ToutiaoCommentDetailActivity.class);
					// Concatenating with "" puts the comment id in the intent as a String extra.
					intent.putExtra("id", "" + msgItem.getCommentId());
					intent.putExtra("contentId",  msgItem.getContentId());
					mContext.startActivity(intent);
				} else {
					Intent intent = new Intent(mContext, CommentDetailActivity.class);
					intent.putExtra("id", "" + msgItem.getCommentId());
					intent.putExtra("type", msgItem.getType());
					intent.putExtra("contentId", msgItem.getContentId());
					intent.putExtra("isVote", msgItem.getIsVote());
					mContext.startActivity(intent);
				}

            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }



    public class ViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView listuserimg;
        RelativeLayout rl_root;
        TextView username, txt_item_time, usercontent, txt_back_content;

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
	 * Sends a removal request for the message at this position. The same position is used again
	 * when the result arrives, so it must still point at the same message then. The declared
	 * NoSuchAlgorithmException is passed on to the caller.
	 */
	public void getDataCustomer(final int position) throws NoSuchAlgorithmException {

		String url = "http://app.shop.example/message/remove";
		RequestParams params = new RequestParams();
		// The message id goes both into the request params and into a key-sorted map, and
		// HttpClientEntity.post receives both.
		SortedMap<String, String> p = new TreeMap<String, String>();
		int msgId = dataList.get(position).getMessageId();
		params.put("messageId", "" + msgId);
		p.put("messageId", "" + msgId);
		HttpClientEntity.post(mContext, true, params, p, url,
				new HttpResultHandler() {
					@Override
					public void onResultJson(String json) {
						super.onResultJson(json);
						// The row is removed only on a JSON result. notifyDataSetChanged then
						// rebinds every row, so later rows move up one position.
						getDataList().remove(position);
						notifyDataSetChanged();

					}

				});
	}
}
