/*
 * Serializable page of news items with four timestamp bounds kept as Strings, each with a plain
 * getter and setter.
 */
package com.calbedor.mall.android.model;

import java.io.Serializable;
import java.util.List;

public class ToutiaoListNews implements Serializable{
	private String _mintimestamp;
	private String _maxtimestamp;
	private String _nomintimestamp;
	private String _nomaxtimestamp;
	private List<ToutiaoItem> newsList;
	/**
	 * The accessors keep the fields' leading underscore, as in get_mintimestamp, and return the
	 * text without parsing it.
	 */
	public String get_mintimestamp() {
		return _mintimestamp;
	}
	public void set_mintimestamp(String _mintimestamp) {
		this._mintimestamp = _mintimestamp;
	}
	public String get_maxtimestamp() {
		return _maxtimestamp;
	}
	public void set_maxtimestamp(String _maxtimestamp) {
		this._maxtimestamp = _maxtimestamp;
	}
	/**
	 * Returns the stored list itself, so changes made through it show up in this object.
	 */
	public List<ToutiaoItem> getNewsList() {
		return newsList;
	}
	public void setNewsList(List<ToutiaoItem> newsList) {
		this.newsList = newsList;
	}
	public String get_nomintimestamp() {
		return _nomintimestamp;
	}
	public void set_nomintimestamp(String _nomintimestamp) {
		this._nomintimestamp = _nomintimestamp;
	}
	public String get_nomaxtimestamp() {
		return _nomaxtimestamp;
	}
	public void set_nomaxtimestamp(String _nomaxtimestamp) {
		this._nomaxtimestamp = _nomaxtimestamp;
	}

}
