/*
 * A list of topics with a return code and message. Only the list has a getter.
 */
package com.calbedor.mall.android.model;

import java.util.List;

public class CommList {
	private int returncode;
	private String message;
	private List<CommItem> result;

	public List<CommItem> getResult() {
		return result;
	}
}
