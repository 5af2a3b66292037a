/*
 * Serializable holder for one account's profile fields, with a getter and a setter per field; each
 * accessor reads or writes its field directly, with no check or conversion. Every field except Sex
 * is a String, whereas User keeps MemberId, UserState and several others as int, so the same
 * values arrive here as text. Sex reads 0 until it is set, and the String fields read null.
 */
package com.calbedor.mall.android.model;

import java.io.Serializable;

public class BindUser implements Serializable {
    /**
     * Field names start with a capital, so setter parameters in lower camel case differ from them
     * and a bare assignment reaches the field.
     */
    private String MemberId;
    private String UserId;
    private String UserState;
    private int Sex;
    private String AddDate;
    private String EMail;
    private String RegisterSiteId;
    private String UserPwd;
    private String UserTypeId;
    private String LastEditDate;
    private String NickName;
    private String MobilePhone;
    /**
     * Held as a String, unlike the int field of the same name in User.
     */
    private String IpLoginErrorCount;
    private String PcpopClub;
    private String SessionLogin;
    private String UserStatus;
    private String Minpic;
    private String MobileValidRemainCount;

    public String getMemberId() {
        return MemberId;
    }

    public void setMemberId(String memberId) {
        MemberId = memberId;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getUserState() {
        return UserState;
    }

    public void setUserState(String userState) {
        UserState = userState;
    }

    /**
     * Returns 0 if setSex was never called, since int fields default to zero.
     */
    public int getSex() {
        return Sex;
    }

    public void setSex(int sex) {
        Sex = sex;
    }

    public String getAddDate() {
        return AddDate;
    }

    public void setAddDate(String addDate) {
        AddDate = addDate;
    }

    public String getEMail() {
        return EMail;
    }

    /**
     * The parameter has the same name as the field, so this. is required; a bare EMail = EMail
     * would assign the parameter to itself and leave the field unchanged.
     */
    public void setEMail(String EMail) {
        this.EMail = EMail;
    }

    public String getRegisterSiteId() {
        return RegisterSiteId;
    }

    public void setRegisterSiteId(String registerSiteId) {
        RegisterSiteId = registerSiteId;
    }

    public String getUserPwd() {
        return UserPwd;
    }

    public void setUserPwd(String userPwd) {
        UserPwd = userPwd;
    }

    public String getUserTypeId() {
        return UserTypeId;
    }

    public void setUserTypeId(String userTypeId) {
        UserTypeId = userTypeId;
    }

    public String getLastEditDate() {
        return LastEditDate;
    }

    public void setLastEditDate(String lastEditDate) {
        LastEditDate = lastEditDate;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    public String getMobilePhone() {
        return MobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        MobilePhone = mobilePhone;
    }

    public String getIpLoginErrorCount() {
        return IpLoginErrorCount;
    }

    public void setIpLoginErrorCount(String ipLoginErrorCount) {
        IpLoginErrorCount = ipLoginErrorCount;
    }

    public String getPcpopClub() {
        return PcpopClub;
    }

    public void setPcpopClub(String pcpopClub) {
        PcpopClub = pcpopClub;
    }

    public String getSessionLogin() {
        return SessionLogin;
    }

    public void setSessionLogin(String sessionLogin) {
        SessionLogin = sessionLogin;
    }

    public String getUserStatus() {
        return UserStatus;
    }

    public void setUserStatus(String userStatus) {
        UserStatus = userStatus;
    }

    public String getMinpic() {
        return Minpic;
    }

    public void setMinpic(String minpic) {
        Minpic = minpic;
    }

    public String getMobileValidRemainCount() {
        return MobileValidRemainCount;
    }

    public void setMobileValidRemainCount(String mobileValidRemainCount) {
        MobileValidRemainCount = mobileValidRemainCount;
    }
}
