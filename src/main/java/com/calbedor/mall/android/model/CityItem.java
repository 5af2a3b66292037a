/*
 * The id and name of one city, both kept as strings.
 */
package com.calbedor.mall.android.model;

import java.io.Serializable;

/**
 * A city of a province.
 */
public class CityItem implements Serializable {
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
