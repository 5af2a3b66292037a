/*
 * Serializable wrapper holding MSGListItem results; of its three private fields, only result has a
 * getter and a setter.
 */
package com.calbedor.mall.android.model;

import java.io.Serializable;
import java.util.List;

public class MSGListList implements Serializable {
	private int returncode;
	private String message;
	private List<MSGListItem> result;
	public List<MSGListItem> getResult() {
		return result;
	}
	public void setResult(List<MSGListItem> result) {
		this.result = result;
	}
	
}
