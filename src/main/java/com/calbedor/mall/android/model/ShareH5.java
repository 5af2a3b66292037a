/*
 * Serializable set of share fields, all public Strings that stay null until assigned.
 */
package com.calbedor.mall.android.model;

import java.io.Serializable;

public class ShareH5 implements Serializable {
    public String title;
    public String content;
    public String url;
    //微信分享的提示语  朋友圈，好友等
    public String platform;
    //图片
    public String imgurl;
}
