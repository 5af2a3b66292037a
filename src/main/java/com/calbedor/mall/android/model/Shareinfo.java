/*
 * A share's URL, icon and title under camelCase names. ToutiaoDetail holds one of these.
 */
package com.calbedor.mall.android.model;

public class Shareinfo {
	private String shareUrl;
	private String shareIcon;
	private String shareTitle;

	public String getShareUrl() {
		return shareUrl;
	}

	public String getShareIcon() {
		return shareIcon;
	}

	public String getShareTitle() {
		return shareTitle;
	}
}
