/*
 * A car brand's id, name, image URL and sort value, all held as strings and read through getters
 * only.
 */
package com.calbedor.mall.android.model;

public class CarBrand {
	private String id;
	private String name;
	private String imgurl;
	private String sort;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImgurl() {
		return imgurl;
	}

	public String getSort() {
		return sort;
	}
}
