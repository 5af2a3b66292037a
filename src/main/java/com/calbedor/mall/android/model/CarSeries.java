/*
 * A car series as a Serializable value: its id, name, logo and price range, all kept as public
 * strings, with getters for each and a setter only for the name.
 */
package com.calbedor.mall.android.model;

import java.io.Serializable;

public class CarSeries implements Serializable {
	public String id;
	public String seriesname;
	public String Logo;
	/**
	 * Both price bounds stay text; nothing here parses or compares them.
	 */
	public String MinPrice;
	public String MaxPrice;

	public String getId() {
		return id;
	}

	public String getSeriesname() {
		return seriesname;
	}

	public void setSeriesname(String seriesname) {
		this.seriesname = seriesname;
	}

	public String getLogo() {
		return Logo;
	}

	public String getMinPrice() {
		return MinPrice;
	}

	public String getMaxPrice() {
		return MaxPrice;
	}
}
