/*
 * A comment on a discussion, with its id, a top flag, the author's id, name and head picture, the
 * content, time and images, and its replies.
 */
package com.calbedor.mall.android.model;

import java.io.Serializable;
import java.util.List;

public class CommentInfo implements Serializable {
	private String disscussId;
	private int isTop;
	private String userId;
	private String userName;
	private String userHead;
	private String content;
	private String createdTime;
	private List<String> images;
	private List<CommentItem> commentList;
	/**
	 * commentCount is a separate field, and nothing in this class ties it to the size of
	 * commentList.
	 */
	private int commentCount;

	public String getDisscussId() {
		return disscussId;
	}

	public int getIsTop() {
		return isTop;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserHead() {
		return userHead;
	}

	public String getContent() {
		return content;
	}

	public String getCreatedTime() {
		return createdTime;
	}

	public List<String> getImages() {
		return images;
	}

	public List<CommentItem> getCommentList() {
		return commentList;
	}

	public int getCommentCount() {
		return commentCount;
	}
}
