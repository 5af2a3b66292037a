/*
 * Serializable wrapper whose result is a single ToutiaoListNews object rather than a list;
 * returncode and message have no accessors.
 */
package com.calbedor.mall.android.model;

import java.io.Serializable;

public class ToutiaoList implements Serializable {
	private int returncode;
	private String message;
	private ToutiaoListNews result;
	public ToutiaoListNews getResult() {
		return result;
	}
	public void setResult(ToutiaoListNews result) {
		this.result = result;
	}
	
}
