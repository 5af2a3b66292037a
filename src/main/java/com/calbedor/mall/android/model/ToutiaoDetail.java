/*
 * An article's id, title, source, content, count and creation time, with its share data.
 */
package com.calbedor.mall.android.model;

public class ToutiaoDetail {
	private String _id;
	private String title;
	private String source;
	private String content;
	private String articleCount;
	/**
	 * created_time is a long, while articleCount is kept as a string.
	 */
	private long created_time;
	/**
	 * Within this package, the plain name Shareinfo refers to the top-level class, not
	 * PageInfo.Shareinfo.
	 */
	private Shareinfo shareInfo;

	public String get_id() {
		return _id;
	}

	public String getTitle() {
		return title;
	}

	public String getSource() {
		return source;
	}

	public String getContent() {
		return content;
	}

	public String getArticleCount() {
		return articleCount;
	}

	public long getCreated_time() {
		return created_time;
	}

	public Shareinfo getShareInfo() {
		return shareInfo;
	}
}
