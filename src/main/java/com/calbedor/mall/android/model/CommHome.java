/*
 * Pairs the home page's advertisement list with its classify list. Each list is null until set.
 */
package com.calbedor.mall.android.model;

import java.util.List;

public class CommHome {
	private List<CommHomeAD> advertisement;
	private List<Classify> classify;

	public List<CommHomeAD> getAdvertisement() {
		return advertisement;
	}

	public List<Classify> getClassify() {
		return classify;
	}
}
