/*
 * Response wrapper for a list of GlobalMMItem; unlike the other wrappers it is not Serializable,
 * and result is package-private.
 */
package com.calbedor.mall.android.model;

import java.util.List;

public class GlobalMM {
	private int returncode;
	private String message;
	List<GlobalMMItem> result;
	public List<GlobalMMItem> getResult() {
		return result;
	}
	public void setResult(List<GlobalMMItem> result) {
		this.result = result;
	}
	
}
