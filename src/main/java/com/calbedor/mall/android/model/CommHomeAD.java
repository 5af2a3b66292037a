/*
 * One advertisement: an int play type, a URL, a content id and an image, read through getters.
 */
package com.calbedor.mall.android.model;

public class CommHomeAD {
	private int playType;
	private String url;
	private String contentId;
	private String image;

	public int getPlayType() {
		return playType;
	}

	public String getUrl() {
		return url;
	}

	public String getContentId() {
		return contentId;
	}

	public String getImage() {
		return image;
	}
}
