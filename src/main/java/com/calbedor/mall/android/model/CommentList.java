/*
 * Serializable pairing of a discussion count with a list of CommentInfo entries, each kept behind
 * plain accessors.
 */
package com.calbedor.mall.android.model;

import java.io.Serializable;
import java.util.List;

public class CommentList implements Serializable {
	/**
	 * Stored as given rather than computed from the list, so it can differ from the size of
	 * discussAndCommentList.
	 */
	private int discussCount;
	private List<CommentInfo> discussAndCommentList;

	public int getDiscussCount() {
		return discussCount;
	}

	public void setDiscussCount(int discussCount) {
		this.discussCount = discussCount;
	}

	public List<CommentInfo> getDiscussAndCommentList() {
		return discussAndCommentList;
	}

	public void setDiscussAndCommentList(
			List<CommentInfo> discussAndCommentList) {
		this.discussAndCommentList = discussAndCommentList;
	}
}
