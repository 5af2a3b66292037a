package com.calbedor.mall.android.model;

import java.io.Serializable;

/**
 * Serializable record of a draw result, with a plain getter and setter per field.
 */
public class IsWin implements Serializable {
    //转盘所在的场景extention
    private String sceneId;
    //转盘是否转到中奖区
    private boolean winSuccess;
    //转盘所在的场景code
    private String giftBatchId;
    //中奖的凭据token
    private String giftRandomToken;
    //中奖最大价格
    private String maxWinPrice;
    //机器码
    private String deviceId;


    /**
     * The accessors for the last two fields come first, but each one still reads or writes only
     * its own field.
     */
    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * maxWinPrice is kept as a String, so any amount arrives as text and is not parsed here.
     */
    public String getMaxWinPrice() {
        return maxWinPrice;
    }

    public void setMaxWinPrice(String maxWinPrice) {
        this.maxWinPrice = maxWinPrice;
    }

    public String getSceneId() {
        return sceneId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    /**
     * The boolean getter uses the is prefix; winSuccess reads false until setWinSuccess(true) is
     * called.
     */
    public boolean isWinSuccess() {
        return winSuccess;
    }

    public void setWinSuccess(boolean winSuccess) {
        this.winSuccess = winSuccess;
    }

    public String getGiftBatchId() {
        return giftBatchId;
    }

    public void setGiftBatchId(String giftBatchId) {
        this.giftBatchId = giftBatchId;
    }

    public String getGiftRandomToken() {
        return giftRandomToken;
    }

    public void setGiftRandomToken(String giftRandomToken) {
        this.giftRandomToken = giftRandomToken;
    }
}
