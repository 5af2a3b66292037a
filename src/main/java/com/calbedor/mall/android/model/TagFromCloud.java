package com.calbedor.mall.android.model;

/**
 * A reading tag and its count, as the cloud tag list sends them (both strings).
 */
public class TagFromCloud {
	private String tagKey;
	private String tagValue;

	public String getTagKey() {
		return tagKey;
	}

	public String getTagValue() {
		return tagValue;
	}
}
