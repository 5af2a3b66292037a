/*
 * Plain serializable record of one ad, made of public String fields and no methods, so callers
 * read and write the fields directly and unset ones stay null.
 */
package com.calbedor.mall.android.model;

import java.io.Serializable;

public class AD implements Serializable {
	public String pvid;
	public String creativeid;
	public String ishavead;
	public String dspname;
	public String rdposturl;
	public String imgpath;
	public String imgpathgif;
	public String type;
	public String rdurl;
	public String rdurlgif;
	public String url;
	public String urlgif;
	public String thirdadurl;
}
