/*
 * One conversation row in a message list. It holds the message, category and object ids, the
 * object's name and avatar, the last title, time and count, and an html string.
 */
package com.calbedor.mall.android.model;

public class MSGItem {
	private int messageId;
	private int categoryId;
	private int objectId;
	private String objectName;
	private String avatar;
	private String lastTitle;
	private String lastTime;
	/**
	 * The int fields read 0 when never set.
	 */
	private int lastCount;
	private String html;

	public int getMessageId() {
		return messageId;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public int getObjectId() {
		return objectId;
	}

	public String getObjectName() {
		return objectName;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getLastTitle() {
		return lastTitle;
	}

	public String getLastTime() {
		return lastTime;
	}

	public int getLastCount() {
		return lastCount;
	}

	public String getHtml() {
		return html;
	}
}
