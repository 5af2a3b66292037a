/*
 * A page's name and the data needed to share it.
 */
package com.calbedor.mall.android.model;

public class PageInfo {
	private String name;
	private Shareinfo shareinfo;

	public String getName() {
		return name;
	}

	public Shareinfo getShareinfo() {
		return shareinfo;
	}

	/**
	 * This nested Shareinfo is not the package's top-level Shareinfo. Its fields are all lowercase
	 * (shareurl, not shareUrl), and it is reached as PageInfo.Shareinfo.
	 */
	public static class Shareinfo {
		private String shareurl;
		private String shareicon;
		private String sharetitle;

		public String getShareurl() {
			return shareurl;
		}

		public String getShareicon() {
			return shareicon;
		}

		public String getSharetitle() {
			return sharetitle;
		}
	}
}
