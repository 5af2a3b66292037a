/*
 * Serializable response wrapper in which only the item list has accessors; returncode and message
 * have none.
 */
package com.calbedor.mall.android.model;

import java.io.Serializable;
import java.util.List;

public class ARList implements Serializable {
	private int returncode;
	private String message;
	private List<ARItem> result;
	public List<ARItem> getResult() {
		return result;
	}
	public void setResult(List<ARItem> result) {
		this.result = result;
	}

	
	
}
