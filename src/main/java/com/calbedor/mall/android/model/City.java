package com.calbedor.mall.android.model;

import java.io.Serializable;
import java.util.List;

/**
 * The province list: the result of the city JSON (server and R.string.citys).
 */
public class City implements Serializable {
	private List<CityArray> provinces;

	public List<CityArray> getProvinces() {
		return provinces;
	}
}
