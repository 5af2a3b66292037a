/*
 * Lists the vote options of one community topic in a ListView, numbering each option and showing
 * either a like icon or its vote percentage and count. Results are shown once the topic reports
 * the user's choice, the topic has expired, or a vote made through this adapter has succeeded.
 * When the adapter is clickable, a tap on an open, not-yet-voted topic by a logged-in user posts
 * the vote through getData; a logged-out user is sent to LoginActivity instead. The server's reply
 * replaces the option list, sets ischeck, reveals the optional done badge, raises flags on
 * CommVoteDetailActivity and the optional parent adapter, and redraws the rows.
 */
package com.calbedor.mall.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.mall.android.R;
import com.calbedor.mall.android.activity.CommVoteDetailActivity;
import com.calbedor.mall.android.activity.LoginActivity;
import com.calbedor.mall.android.data.Preferences;
import com.calbedor.mall.android.model.CommItem;
import com.calbedor.mall.android.model.VoteItemInfo;
import com.calbedor.ums.UmsAgent;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.nortatro.android.base.network.HttpClientEntity;
import com.nortatro.android.base.network.HttpResultHandler;
import com.nortatro.android.base.util.NoFastClickUtils;
import com.umeng.analytics.MobclickAgent;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 投票选择适配器
 */
public class VoteAdapter extends BaseAdapter
{

	private Activity context;
	/** 数据列表 */
	private List<VoteItemInfo> list;
	/** 是否是可点击的 */
	private boolean clickAble;
	/**
	 * Set only by the first constructor; it stays null with the second, which is why getData
	 * checks it before use.
	 */
	private CommentVoteAdapter mCommentVoteAdapter;
	private Preferences mPreferences;
	private CommItem topic;
	/**
	 * May be null; getData checks it before showing the badge.
	 */
	private View voteDoneBadge;
	/**
	 * Becomes true after this adapter's own vote succeeds, because topic is not updated from the
	 * reply; it both blocks further taps and switches every row to the results layout.
	 */
	private boolean ischeck;

	public VoteAdapter(Activity context, CommentVoteAdapter mCommentVoteAdapter, List<VoteItemInfo> list, boolean clickAble, CommItem topic, View voteDoneBadge)
	{
		this.context = context;
		this.list = list;
		mPreferences = Preferences.getInstance(context);
		this.clickAble = clickAble;
		this.topic=topic;
		this.voteDoneBadge=voteDoneBadge;
		this.mCommentVoteAdapter = mCommentVoteAdapter;
	}
	/**
	 * Leaves mCommentVoteAdapter null.
	 */
	public VoteAdapter(Activity context,  List<VoteItemInfo> list, boolean clickAble, CommItem topic, View voteDoneBadge)
	{
		this.context = context;
		this.list = list;
		mPreferences = Preferences.getInstance(context);
		this.clickAble = clickAble;
		this.topic=topic;
		this.voteDoneBadge=voteDoneBadge;
	}

	public List<VoteItemInfo> getDataList() {
		return list;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows instead of throwing.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the VoteItemInfo at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;

		// Inflates and looks up child views only for new rows; recycled rows reuse the holder
		// stored in the tag.
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vote, null);

			holder.name = (TextView) convertView.findViewById(R.id.txt_item_vote_name);
			holder.txt_item_done_per=(TextView)convertView.findViewById(R.id.txt_item_done_per);
			holder.txt_item_done_pep=(TextView)convertView.findViewById(R.id.txt_item_done_pep);
			holder.like = (ImageView) convertView.findViewById(R.id.img_item_vote_like);
			holder.rl_root=(RelativeLayout)convertView.findViewById(R.id.rl_root);
			holder.ll_done=(LinearLayout)convertView.findViewById(R.id.ll_done);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final VoteItemInfo  voteItemInfo=list.get(position);
		if (voteItemInfo.getIsChoose()==1){
			holder.like.setBackgroundResource(R.drawable.icon_like_selected);
		}else {
			holder.like.setBackgroundResource(R.drawable.icon_like_unselected);
		}
		// Numbers options from 1: the first option "Red" at position 0 shows as "1.Red".
		holder.name.setText(position+1+"."+list.get(position).getVoteItem());
		
		if (clickAble)
		{
			convertView.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					if (topic.getIsExpired()!=0){//0是进行中（可对可点），其他是不可点
						return;
					}
					// ischeck covers a vote cast during this session, since topic.getUserChoice
					// still holds its old value.
					if (topic.getUserChoice()!=0 || ischeck){//是否已投票
						return;
					}
					if (!TextUtils.isEmpty(mPreferences.getUserID()))
					{
						try
						{
							// The request and both analytics events are sent only when this check
							// returns true, so a rejected tap sends nothing.
							if (NoFastClickUtils.isFastClick())
							{
								getData(context,voteItemInfo.getVoteItemId(),topic.getTopicId());

								MobclickAgent.onEvent(context, "sheqv_detail_vote_click");
                                HashMap<String, String> contents = new HashMap<>();
                                contents.put("user_id", mPreferences.getUserID());
                                UmsAgent.postEvent(context, "sheqv_detail_vote_click", "VoteAdapter", contents);
							}
						} catch (NoSuchAlgorithmException e)
						{
							// The exception declared by getData is only printed; the tap then has
							// no visible effect.
							e.printStackTrace();
						}
					}else {
						// Request code 98 lets the hosting activity recognise the login result;
						// notMain is passed to LoginActivity as true.
						Intent intent = new Intent(context, LoginActivity.class);
						intent.putExtra("notMain", true);
						context.startActivityForResult(intent, 98);
					}
				}
			});
		}

		// Example: an open topic with userChoice 0 shows like icons until a vote succeeds, after
		// which ischeck makes every row show percentage and count.
		if (topic.getUserChoice()==1||topic.getIsExpired()==1 ||ischeck){//0是未选择，其他是选择
			holder.ll_done.setVisibility(View.VISIBLE);
			holder.like.setVisibility(View.GONE);
			holder.txt_item_done_per.setText(voteItemInfo.getVotePercent()+"%");
			holder.txt_item_done_pep.setText(voteItemInfo.getVoteCount()+"人");

		}else {
			holder.ll_done.setVisibility(View.GONE);
			holder.like.setVisibility(View.VISIBLE);

		}
		// Colours are set on every bind because a recycled row may still carry the other colour.
		if (voteItemInfo.getIsChoose() == 1) {
			holder.txt_item_done_per.setTextColor(context.getResources().getColor(R.color.color_red));
			holder.txt_item_done_pep.setTextColor(context.getResources().getColor(R.color.color_red));
		} else {
			holder.txt_item_done_per.setTextColor(context.getResources().getColor(R.color.color_grey));
			holder.txt_item_done_pep.setTextColor(context.getResources().getColor(R.color.color_grey));
		}
		return convertView;
	}

	public static class ViewHolder
	{
		public RelativeLayout rl_root;
		public TextView name;
		public ImageView like;
		public TextView txt_item_done_per,txt_item_done_pep;
		public LinearLayout ll_done;
	}

	/**
	 * Sends the option, user and topic IDs both as request params and as a TreeMap, whose keys
	 * iterate in sorted order: topicId, userId, voteItemId. The option ID is turned into a string
	 * for the map only.
	 */
	public void getData(Context context, int votedId, String topicId) throws NoSuchAlgorithmException {
		String url = "https://app.mall.example/community/addVote";
		RequestParams params = new RequestParams();

		SortedMap<String, String> p = new TreeMap<String, String>();
		params.put("voteItemId", votedId);
		params.put("userId",mPreferences.getUserID());
		params.put("topicId",topicId);
		p.put("voteItemId",votedId+"");
		p.put("userId", mPreferences.getUserID());
		p.put("topicId",topicId);
		HttpClientEntity.post(context, true, params, p, url, new HttpResultHandler()
		{
			@Override
			public void onResultJson(String jsonStr) {
				super.onResultJson(jsonStr);
				try {
					JSONObject jsonObject=new JSONObject(jsonStr);
					// A reply without result or voteItems makes this line throw, which the catch
					// below prints, leaving the list and view state unchanged.
					JSONArray  jsonArray=jsonObject.optJSONObject("result").optJSONArray("voteItems");
					List<VoteItemInfo> listNew = new ArrayList<>();
					for (int i=0;i<jsonArray.length();i++){
						VoteItemInfo voteItemInfo=new Gson().fromJson(jsonArray.get(i).toString(), VoteItemInfo.class);
						listNew.add(voteItemInfo);
					}
                    // An empty voteItems array also reaches this block and leaves the adapter with
                    // no rows.
                    if (listNew != null) {
                        list = listNew;
                        if (voteDoneBadge != null) {
                            voteDoneBadge.setVisibility(View.VISIBLE);
                            voteDoneBadge.setBackgroundResource(R.drawable.icon_vote_done);
                        }
                        ischeck=true;
                        // Both flags are only set to true here; this adapter never reads them
                        // back.
                        CommVoteDetailActivity.netError = true;
						if (mCommentVoteAdapter != null){
                        mCommentVoteAdapter.isNeedUpdateHeader = true;
                        }
                        // Redraws all rows so the new percentages and counts appear now that
                        // ischeck is true.
                        notifyDataSetChanged();
                    }
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}

}
