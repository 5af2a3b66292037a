/*
 * Serializable holder of one public CarSeries list, whose field has the same name as the class.
 */
package com.calbedor.mall.android.model;

import java.io.Serializable;
import java.util.List;

public class SeriesItems implements Serializable {
	public List<CarSeries> SeriesItems;
}
