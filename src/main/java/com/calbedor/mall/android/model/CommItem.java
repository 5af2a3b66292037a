/*
 * A community topic with its id and type, and int flags for vote, top, expired state and the
 * user's choice. It also holds the author with head picture, title, content and time, reply and
 * vote counts, images, vote options, budget, buying time and demands.
 */
package com.calbedor.mall.android.model;

import java.io.Serializable;
import java.util.List;

public class CommItem implements Serializable {
	private String topicId;
	private int type;
	private int isVote;
	private int isTop;
	private int isExpired;
	private int userChoice;
	private String headPic;
	private String author;
	private String title;
	private String content;
	private String createdTime;
	/**
	 * The int counts and flags read 0 when never set.
	 */
	private int discussCount;
	private int totleVote;
	private List<String> images;
	/**
	 * VoteItemInfo is Serializable, so a CommItem with vote options can still be serialized whole.
	 */
	private List<VoteItemInfo> voteItemInfo;
	private String budget;
	private String buyingTime;
	private List<String> demand;
	/** The author's UserId (the topic detail offers the author to delete it). */
	private String userId;

	public String getUserId() {
		return userId;
	}

	public String getTopicId() {
		return topicId;
	}

	public int getType() {
		return type;
	}

	public int getIsVote() {
		return isVote;
	}

	public int getIsTop() {
		return isTop;
	}

	public int getIsExpired() {
		return isExpired;
	}

	public int getUserChoice() {
		return userChoice;
	}

	public String getHeadPic() {
		return headPic;
	}

	public String getAuthor() {
		return author;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getCreatedTime() {
		return createdTime;
	}

	public int getDiscussCount() {
		return discussCount;
	}

	public int getTotleVote() {
		return totleVote;
	}

	public List<String> getImages() {
		return images;
	}

	public List<VoteItemInfo> getVoteItemInfo() {
		return voteItemInfo;
	}

	public String getBudget() {
		return budget;
	}

	public String getBuyingTime() {
		return buyingTime;
	}

	public List<String> getDemand() {
		return demand;
	}
}
