/*
 * One vote option: id, text, an int choice flag, its vote share, its vote count, an image and a
 * price kept as text.
 */
package com.calbedor.mall.android.model;

import java.io.Serializable;

public class VoteItemInfo implements Serializable {
	private int voteItemId;
	private String voteItem;
	private int isChoose;
	/**
	 * The percent is an int with no fraction, so 1 vote out of 3 can only be stored as a whole
	 * number such as 33.
	 */
	private int votePercent;
	private int voteCount;
	private String image;
	private String price;

	public int getVoteItemId() {
		return voteItemId;
	}

	public String getVoteItem() {
		return voteItem;
	}

	public int getIsChoose() {
		return isChoose;
	}

	public int getVotePercent() {
		return votePercent;
	}

	public int getVoteCount() {
		return voteCount;
	}

	public String getImage() {
		return image;
	}

	public String getPrice() {
		return price;
	}
}
