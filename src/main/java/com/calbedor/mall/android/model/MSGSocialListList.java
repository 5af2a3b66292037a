/*
 * Serializable wrapper whose result list holds MsgSocial items; returncode and message are private
 * and have no accessors.
 */
package com.calbedor.mall.android.model;

import java.io.Serializable;
import java.util.List;

public class MSGSocialListList implements Serializable {
	private int returncode;
	private String message;
	private List<MsgSocial> result;
	public List<MsgSocial> getResult() {
		return result;
	}
	public void setResult(List<MsgSocial> result) {
		this.result = result;
	}
	
}
