/*
 * Gives a province's id, name, first letter and cities. Because the cities sit in a Serializable
 * class, each CityItem must be Serializable too.
 */
package com.calbedor.mall.android.model;

import java.io.Serializable;
import java.util.List;

/**
 * A province; firstletter is one uppercase letter A-Z.
 */
public class CityArray implements Serializable {
	private String id;
	private String name;
	private String firstletter;
	private List<CityItem> citys;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getFirstletter() {
		return firstletter;
	}

	public List<CityItem> getCitys() {
		return citys;
	}
}
