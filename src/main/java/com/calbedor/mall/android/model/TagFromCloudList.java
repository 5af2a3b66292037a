/*
 * Response wrapper for TagFromCloud results; it has no message field and, like GlobalMM, is not
 * Serializable.
 */
package com.calbedor.mall.android.model;

import java.util.List;

/**
 * @description 基于云的热词
 */
public class TagFromCloudList{
	private int returncode;
	private List<TagFromCloud> result;
	public List<TagFromCloud> getResult() {
		return result;
	}
	public void setResult(List<TagFromCloud> result) {
		this.result = result;
	}
	
}
