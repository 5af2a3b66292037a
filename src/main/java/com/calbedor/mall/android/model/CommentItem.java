/*
 * One reply inside a comment: the sender's id and name, the name replied to, and the text. It is
 * Serializable so CommentInfo can carry it.
 */
package com.calbedor.mall.android.model;

import java.io.Serializable;

public class CommentItem implements Serializable {
	private String fromUserId;
	private String fromUserName;
	private String toUserName;
	private String content;

	public String getFromUserId() {
		return fromUserId;
	}

	public String getFromUserName() {
		return fromUserName;
	}

	public String getToUserName() {
		return toUserName;
	}

	public String getContent() {
		return content;
	}
}
