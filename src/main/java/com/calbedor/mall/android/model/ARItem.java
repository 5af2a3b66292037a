/*
 * Holds an item's title, remark and site link, plus an image with original and thumbnail URLs.
 */
package com.calbedor.mall.android.model;

import java.io.Serializable;

public class ARItem implements Serializable {
	private String title;
	private String remark;
	private String siteLink;
	private Img img;

	public String getTitle() {
		return title;
	}

	public String getRemark() {
		return remark;
	}

	public String getSiteLink() {
		return siteLink;
	}

	public Img getImg() {
		return img;
	}

	/**
	 * Img must be Serializable too, or serializing an ARItem that holds an image throws
	 * NotSerializableException.
	 */
	public static class Img implements Serializable {
		private String origin;
		private String thumbnail;

		public String getOrigin() {
			return origin;
		}

		public String getThumbnail() {
			return thumbnail;
		}
	}
}
