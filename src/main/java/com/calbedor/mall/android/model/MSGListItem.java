/*
 * One message in a list: id, title, content, link URL, avatar and creation time. Only the id is an
 * int; the time is kept as text.
 */
package com.calbedor.mall.android.model;

public class MSGListItem {
	private int messageId;
	private String messageTitle;
	private String messageContent;
	private String messageUrl;
	private String avatar;
	private String createdTime;

	public int getMessageId() {
		return messageId;
	}

	public String getMessageTitle() {
		return messageTitle;
	}

	public String getMessageContent() {
		return messageContent;
	}

	public String getMessageUrl() {
		return messageUrl;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getCreatedTime() {
		return createdTime;
	}
}
