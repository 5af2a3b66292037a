/*
 * Binds a list of vote options to rows that show an image, a name, a price and either a vote
 * control or the vote results, and sends a vote to the server. getView picks the voting or results
 * state from the topic's expired and user-choice flags plus the local ischeck flag. When allowed,
 * a tap on a row's vote area calls getData, which posts the vote, swaps in the server's updated
 * items, sets ischeck, redraws the rows and opens PublishActivity. A tap elsewhere on a row opens
 * a web search for that option's name.
 */
package com.calbedor.mall.android.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.mall.android.Constants;
import com.calbedor.mall.android.R;
import com.calbedor.mall.android.activity.LoginActivity;
import com.calbedor.mall.android.activity.PublishActivity;
import com.calbedor.mall.android.activity.WebviewActivity;
import com.calbedor.mall.android.data.Preferences;
import com.calbedor.mall.android.model.CommItem;
import com.calbedor.mall.android.model.VoteItemInfo;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.nortatro.android.base.network.HttpClientEntity;
import com.nortatro.android.base.network.HttpResultHandler;
import com.nortatro.android.base.util.NoFastClickUtils;
import com.umeng.analytics.MobclickAgent;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public  class VoteCarAdapter extends BaseAdapter
{
	
  	private List<VoteItemInfo>list;
    private Activity context;
    private CommItem topic;
    /**
     * Local voted flag, set only by a successful getData response and never cleared here. After
     * one vote every row shows results and further vote taps do nothing.
     */
    private boolean ischeck;
    private  Preferences mPreferences;
    private View voteDoneBadge;
    private boolean clickAble;
    private CommentNeedAdapter mCommentNeedAdapter;
	/**
	 * clickAble decides whether rows get click listeners. voteDoneBadge is a badge revealed
	 * after a successful vote and may be null.
	 */
	public VoteCarAdapter(Activity context, List<VoteItemInfo> list, boolean clickAble,CommItem topic,View voteDoneBadge){
		this.context=context;
		this.list=list;
		mPreferences=Preferences.getInstance(context);
		this.clickAble=clickAble;
		this.topic=topic;
		this.voteDoneBadge=voteDoneBadge;
	}
	public VoteCarAdapter(Activity context, CommentVoteAdapter commentVoteAdapter, List<VoteItemInfo> list, boolean clickAble,CommItem topic,View voteDoneBadge){
		this.context=context;
		this.list=list;
		mPreferences=Preferences.getInstance(context);
		this.clickAble=clickAble;
		this.topic=topic;
		this.voteDoneBadge=voteDoneBadge;
	}
	public VoteCarAdapter(Activity context, CommentNeedAdapter commentNeedAdapter, List<VoteItemInfo> list, boolean clickAble,CommItem topic,View voteDoneBadge){
		this.context=context;
		this.list=list;
		mPreferences=Preferences.getInstance(context);
		this.clickAble=clickAble;
		this.topic=topic;
		this.voteDoneBadge=voteDoneBadge;
		this.mCommentNeedAdapter=commentNeedAdapter;
	}
	  public List<VoteItemInfo> getDataList(){
	        return list;
	    }
	@Override
	public int getCount() {
		// A null list gives zero rows instead of throwing.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the VoteItemInfo; callers that need the item must use
		// getDataList().
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		final ViewHolder viewHolder;

		// Child views are looked up and cached in a ViewHolder tag only when a row is first
		// inflated. Recycled rows reuse that holder, so every field below is set on each call to
		// clear state left from another position.
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_vote_car, null);
			viewHolder.name= (TextView) view.findViewById(R.id.txt_item_vote_name);
			viewHolder.txt_item_done_per= (TextView) view.findViewById(R.id.txt_item_done_per);
			viewHolder.txt_item_done_pep= (TextView) view.findViewById(R.id.txt_item_done_pep);
			viewHolder.like = (ImageView) view.findViewById(R.id.img_item_vote_like);
			viewHolder.rl_root=(RelativeLayout)view.findViewById(R.id.rl_root);
			viewHolder.txt_item_vote_price=(TextView)view.findViewById(R.id.txt_item_vote_price);
			viewHolder.img_car=(SimpleDraweeView)view.findViewById(R.id.img_car);
			viewHolder.ll_done=(LinearLayout)view.findViewById(R.id.ll_done);
			viewHolder.txt_tip=(TextView)view.findViewById(R.id.txt_tip);
			viewHolder.layout_vote=(LinearLayout)view.findViewById(R.id.layout_vote);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		 final VoteItemInfo voteItemInfo=list.get(position);
		 String img=list.get(position).getImage();
		 if(!TextUtils.isEmpty(img)){
			 viewHolder.img_car.setImageURI(Uri.parse(Constants.reSizeImg(img)));

		 }else {
			 // An empty URI clears any image a recycled row was showing.
			 viewHolder.img_car.setImageURI(Uri.parse(""));
		 }
		 viewHolder.name.setText(list.get(position).getVoteItem());
		 viewHolder.txt_item_vote_price.setText(list.get(position).getPrice());
		if(voteItemInfo.getIsChoose()==1){
			viewHolder.like.setBackgroundResource(R.drawable.icon_vote_car_checked);
			viewHolder.txt_tip.setVisibility(View.GONE);
		}else {
			viewHolder.like.setBackgroundResource(R.drawable.icon_vote_car_unchecked);
			viewHolder.txt_tip.setVisibility(View.VISIBLE);
		}
		// Listeners are attached only when clickAble is true; otherwise rows show their data
		// without reacting to taps.
		if(clickAble){
			viewHolder.rl_root.setOnClickListener(new WebOnclick(list.get(position).getVoteItem()));
			viewHolder.layout_vote.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A vote is sent only while the topic is open, the user has not chosen yet and
					// no vote has succeeded in this adapter; in any other case the tap is ignored.
					if(topic.getIsExpired()==0&&topic.getUserChoice()==0&&!ischeck){
						if (!TextUtils.isEmpty(mPreferences.getUserID())) {
							try {
								// getData runs only when NoFastClickUtils.isFastClick() returns
								// true, so a tap it rejects sends nothing.
								if(NoFastClickUtils.isFastClick()) {
									getData(context, voteItemInfo, topic.getTopicId());
									MobclickAgent.onEvent(context, "sheqv_toupiaoxiangqing_toupiao_click");
								}
							} catch (NoSuchAlgorithmException e) {
								e.printStackTrace();
							}
						} else {
							// With no stored user ID, the tap starts LoginActivity for a result
							// with request code 98 instead of voting.
							Intent intent = new Intent(context, LoginActivity.class);
							intent.putExtra("notMain", true);
							context.startActivityForResult(intent, 98);
						}
					}
				}
			});
		}
		// ischeck covers the time between a successful vote and the topic being reloaded. getData
		// never updates topic, so its userChoice still reads 0.
		if(topic.getUserChoice()==1||topic.getIsExpired()==1||ischeck){
			viewHolder.txt_tip.setVisibility(View.GONE);
			viewHolder.like.setVisibility(View.GONE);
			viewHolder.ll_done.setVisibility(View.VISIBLE);
			// The results text comes from the item's own fields, so after a vote it shows the
			// counts from the list that getData installed.
			viewHolder.txt_item_done_per.setText(voteItemInfo.getVotePercent()+"%");
			viewHolder.txt_item_done_pep.setText(voteItemInfo.getVoteCount()+"\u4eba");
		}else {
			viewHolder.txt_tip.setVisibility(View.VISIBLE);
			viewHolder.ll_done.setVisibility(View.GONE);
			viewHolder.like.setVisibility(View.VISIBLE);
		}
		// The chosen option's figures are red and all others grey. They are set on every call
		// because rows are recycled.
		if(voteItemInfo.getIsChoose()==1){
			viewHolder.txt_item_done_per.setTextColor(context.getResources().getColor(R.color.color_red));
			viewHolder.txt_item_done_pep.setTextColor(context.getResources().getColor(R.color.color_red));
		}else {
			viewHolder.txt_item_done_per.setTextColor(context.getResources().getColor(R.color.color_grey));
			viewHolder.txt_item_done_pep.setTextColor(context.getResources().getColor(R.color.color_grey));
		}

		return view;
	}
	/**
	 * Posts a vote for voteItemInfo in topicId. The same three fields go into RequestParams and
	 * into a TreeMap, which keeps them in key order (topicId, userId, voteItemId), and both are
	 * handed to HttpClientEntity.post. The declared NoSuchAlgorithmException is caught and printed
	 * by the click handler.
	 */
	public void getData(final Activity context, final VoteItemInfo voteItemInfo, final String topicId) throws NoSuchAlgorithmException {
		String url="http://app.shop.example/community/addVote";
		RequestParams params= new RequestParams();
		SortedMap<String,String>p= new TreeMap<String,String>();
		params.put("voteItemId",voteItemInfo.getVoteItemId());
		params.put("userId",mPreferences.getUserID());
		params.put("topicId",topicId);
		p.put("voteItemId",""+voteItemInfo.getVoteItemId());
		p.put("userId",mPreferences.getUserID());
		p.put("topicId",topicId);
		HttpClientEntity.post(context, true, params, p, url, new HttpResultHandler(){
			@Override
			public void onResultJson(String response) {
				super.onResultJson(response);
				// Any exception while parsing, such as a missing result or voteItems, goes to the
				// catch below and is only printed, leaving the list and ischeck unchanged.
				try {
					JSONObject jobj = new JSONObject(response);
					JSONObject result=jobj.optJSONObject("result");
					JSONArray array=result.optJSONArray("voteItems");
					List<VoteItemInfo>listNew=new ArrayList<VoteItemInfo>();
					// Each voteItems element is parsed into a fresh VoteItemInfo with Gson. The
					// loop variable hides the parameter only inside the loop, so the bundle below
					// still carries the tapped item.
					for(int i=0;i<array.length();i++){
						VoteItemInfo voteItemInfo= new Gson().fromJson(array.get(i).toString(), VoteItemInfo.class);
						listNew.add(voteItemInfo);
					}
					if(listNew!=null){
						// The list is replaced and ischeck set before notifyDataSetChanged, so
						// every row redraws in the results state with the server's counts.
						list=listNew;
						if(voteDoneBadge!=null){
							voteDoneBadge.setVisibility(View.VISIBLE);
							voteDoneBadge.setBackgroundResource(R.drawable.icon_vote_done);
						}

						ischeck=true;
						notifyDataSetChanged();
						// Opens PublishActivity for a result with request code 99, passing the
						// topic ID, isVote true and the tapped item in a bundle under "data".
						Intent intent = new Intent(context, PublishActivity.class);
						intent.putExtra("id", topicId);
						intent.putExtra("isVote",true);
						Bundle bundle=new Bundle();
						bundle.putSerializable("data", voteItemInfo);
						intent.putExtra("data",bundle);
						context.startActivityForResult(intent, 99);
					}

				}catch (Exception e) {
					e.printStackTrace();
				}
			}

		});



	}
	/**
	 * Logs an analytics event, then opens WebviewActivity on a shop search page whose prefix query
	 * parameter is the option's name, joined into the URL as it stands.
	 */
	class WebOnclick implements View.OnClickListener{
		private String name;
		public WebOnclick(String name){
			this.name=name;
		}
		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(context, "sheqv_toupiaoxiangqing_chexi_click");
			Intent intents = new Intent(context,WebviewActivity.class);
			intents.putExtra("url", "http://m.shop.example/list/0-999999-0-0-0-0-0-0-0-1.html?prefix="+name+"&isSearch=1");
			context.startActivity(intents);
		}
	}

	/**
	 * Holds a row's child views so getView looks them up only once for each inflated row.
	 */
	public static class ViewHolder {
		public ImageView like;
		public TextView name;
		public SimpleDraweeView img_car;
		public RelativeLayout rl_root;
		public TextView txt_item_vote_price;
		public LinearLayout ll_done;
		public TextView txt_item_done_per;
		public TextView txt_item_done_pep;
		public TextView txt_tip;
		public LinearLayout layout_vote;
	}
}
