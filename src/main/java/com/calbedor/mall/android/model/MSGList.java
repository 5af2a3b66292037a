/*
 * Serializable response wrapper for a list of MSGItem; only result has accessors, while returncode
 * and message have none.
 */
package com.calbedor.mall.android.model;

import java.io.Serializable;
import java.util.List;

public class MSGList implements Serializable {
	private int returncode;
	private String message;
	private List<MSGItem> result;
	public List<MSGItem> getResult() {
		return result;
	}
	public void setResult(List<MSGItem> result) {
		this.result = result;
	}
	
}
