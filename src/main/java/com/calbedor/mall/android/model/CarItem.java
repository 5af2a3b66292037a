package com.calbedor.mall.android.model;

import java.io.Serializable;

/**
 * MinPrice and MaxPrice are Strings, so they must be parsed before any numeric comparison.
 */
public class CarItem implements Serializable {
	public String seriesname;
	public String Logo;
	public String MinPrice;
	public String MaxPrice;
}
