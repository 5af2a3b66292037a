/*
 * Serializable gift record with a getter and setter per field; each of its six fields also appears
 * in GetGift with the same name and type.
 */
package com.calbedor.mall.android.model;

import java.io.Serializable;

/**
 * 描述：礼品信息
 */
public class GiftInfo implements Serializable {
    private String name;
    private String getCondition;
    private String giftCode;
    /**
     * As in GetGift, the field names that begin with get produce accessors such as getGetUrl.
     */
    private String getUrl;
    private String giftActivityCode;
    private String giftCodeId;

    public String getName() {
        return name;
    }

    /**
     * There is no check, so a null or empty name is stored as given.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getGetCondition() {
        return getCondition;
    }

    public void setGetCondition(String getCondition) {
        this.getCondition = getCondition;
    }

    public String getGiftCode() {
        return giftCode;
    }

    public void setGiftCode(String giftCode) {
        this.giftCode = giftCode;
    }

    public String getGetUrl() {
        return getUrl;
    }

    public void setGetUrl(String getUrl) {
        this.getUrl = getUrl;
    }

    public String getGiftActivityCode() {
        return giftActivityCode;
    }

    public void setGiftActivityCode(String giftActivityCode) {
        this.giftActivityCode = giftActivityCode;
    }

    public String getGiftCodeId() {
        return giftCodeId;
    }

    public void setGiftCodeId(String giftCodeId) {
        this.giftCodeId = giftCodeId;
    }
}
