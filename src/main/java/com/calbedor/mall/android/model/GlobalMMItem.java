/*
 * One entry of the global/get.mm result. MineFragment shows gcount for entries whose label
 * contains "my".
 */
package com.calbedor.mall.android.model;

public class GlobalMMItem {
	private String version;
	private String downloadUrl;
	private String label;
	private int gcount;

	public String getVersion() {
		return version;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public String getLabel() {
		return label;
	}

	public int getGcount() {
		return gcount;
	}
}
