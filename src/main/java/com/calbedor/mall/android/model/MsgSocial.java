/*
 * A social notice. It holds ids for the message, discussion, comment and content, the replying
 * user's name and icon, and the message text, reply and URL. It also carries sender and receiver
 * names, a news title, content, a head picture and type fields.
 */
package com.calbedor.mall.android.model;

public class MsgSocial {
	private int messageId;
	/**
	 * objectType is an int, but type, commentType and isVote are strings, so these three must be
	 * compared as text, not as numbers.
	 */
	private int objectType;
	private String discussId;
	/**
	 * The replying user's name is kept apart from fromUsername and toUsername, and nothing in this
	 * class links them.
	 */
	private String replyUserName;
	private String replyUserIcon;
	private String messageContent;
	private String messageReply;
	private String messageUrl;
	private String createdTime;
	private String fromUsername;
	private String toUsername;
	private String newsTitle;
	private String content;
	private String headPic;
	private String commentType;
	private String type;
	private String commentId;
	private String contentId;
	private String isVote;

	public int getMessageId() {
		return messageId;
	}

	public int getObjectType() {
		return objectType;
	}

	public String getDiscussId() {
		return discussId;
	}

	public String getReplyUserName() {
		return replyUserName;
	}

	public String getReplyUserIcon() {
		return replyUserIcon;
	}

	public String getMessageContent() {
		return messageContent;
	}

	public String getMessageReply() {
		return messageReply;
	}

	public String getMessageUrl() {
		return messageUrl;
	}

	public String getCreatedTime() {
		return createdTime;
	}

	public String getFromUsername() {
		return fromUsername;
	}

	public String getToUsername() {
		return toUsername;
	}

	public String getNewsTitle() {
		return newsTitle;
	}

	public String getContent() {
		return content;
	}

	public String getHeadPic() {
		return headPic;
	}

	public String getCommentType() {
		return commentType;
	}

	public String getType() {
		return type;
	}

	public String getCommentId() {
		return commentId;
	}

	public String getContentId() {
		return contentId;
	}

	public String getIsVote() {
		return isVote;
	}
}
