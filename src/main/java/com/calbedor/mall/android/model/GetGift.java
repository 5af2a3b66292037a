/*
 * Serializable record of one gift, with a plain getter and setter per field and no validation. It
 * carries all the fields of GiftInfo, plus remark, getMurl, batchCode, sort and applyScene.
 */
package com.calbedor.mall.android.model;

import java.io.Serializable;

public class GetGift implements Serializable {
    private String name;
    private String remark;
    private String getCondition;
    private String giftCode;
    /**
     * Because field names such as getUrl and getCondition already start with get, their accessors
     * repeat the prefix, as in getGetUrl and setGetUrl.
     */
    private String getUrl;
    private String getMurl;
    private String giftActivityCode;
    private String giftCodeId;
    private String batchCode;//批次id
    /**
     * sort is a String, so values compared as text put "10" before "9".
     */
    private String sort;
    private String applyScene;//应用场景

    public String getName() {
        return name;
    }

    /**
     * Setters assign directly, so null or empty values are stored exactly as given.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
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

    public String getGetMurl() {
        return getMurl;
    }

    public void setGetMurl(String getMurl) {
        this.getMurl = getMurl;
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

    public String getBatchCode() {
        return batchCode;
    }

    public void setBatchCode(String batchCode) {
        this.batchCode = batchCode;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getApplyScene() {
        return applyScene;
    }

    public void setApplyScene(String applyScene) {
        this.applyScene = applyScene;
    }
}
