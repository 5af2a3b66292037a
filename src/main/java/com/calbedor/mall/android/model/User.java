/*
 * Serializable account record with a plain getter and setter per field, combining profile fields
 * with the response fields Code, ApiResultCode, ResultCode and Message. Ids, states and counts
 * such as MemberId, UserState and IpLoginErrorCount are int here, where BindUser keeps them as
 * String. Int fields read 0 until set, so an unset value cannot be told apart from a real 0, and
 * String fields read null.
 */
package com.calbedor.mall.android.model;

import java.io.Serializable;

public class User implements Serializable {
    private int MemberId;
    private String UserId;
    private int UserState;
    private int Sex;
    private String AddDate;
    private String EMail;
    private int RegisterSiteId;
    private String UserPwd;
    private int UserTypeId;
    private String LastEditDate;
    private String NickName;
    private String MobilePhone;
    private int IpLoginErrorCount;
    private String PcpopClub;
    private String SessionLogin;
    /**
     * simpleName is the only field in lower camel case, so its setter needs this. to tell the
     * field apart from the parameter of the same name.
     */
    private String simpleName;
    /**
     * Code, ApiResultCode and ResultCode are three separate ints, and nothing here derives one
     * from another.
     */
    private int Code;
    private int ApiResultCode;
    private String Message;
    private int ResultCode;
    private String Minpic;
    public int getMemberId() {
        return MemberId;
    }

    /**
     * Setters store the value as given, with no range check, so a negative id is kept.
     */
    public void setMemberId(int memberId) {
        MemberId = memberId;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public int getUserState() {
        return UserState;
    }

    public void setUserState(int userState) {
        UserState = userState;
    }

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
     * The parameter eMail differs from the field EMail only in case, and Java names are
     * case-sensitive, so the bare assignment reaches the field.
     */
    public void setEMail(String eMail) {
        EMail = eMail;
    }

    public int getRegisterSiteId() {
        return RegisterSiteId;
    }

    public void setRegisterSiteId(int registerSiteId) {
        RegisterSiteId = registerSiteId;
    }

    public String getUserPwd() {
        return UserPwd;
    }

    public void setUserPwd(String userPwd) {
        UserPwd = userPwd;
    }

    public int getUserTypeId() {
        return UserTypeId;
    }

    public void setUserTypeId(int userTypeId) {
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

    /**
     * Returns a count held as an int; BindUser holds the same value as a String.
     */
    public int getIpLoginErrorCount() {
        return IpLoginErrorCount;
    }

    public void setIpLoginErrorCount(int ipLoginErrorCount) {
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

    public String getSimpleName() {
        return simpleName;
    }

    public void setSimpleName(String simpleName) {
        this.simpleName = simpleName;
    }

    public String getMinpic() {
        return Minpic;
    }

    public void setMinpic(String minpic) {
        Minpic = minpic;
    }

    public int getCode() {
        return Code;
    }

    public void setCode(int code) {
        Code = code;
    }

    public int getApiResultCode() {
        return ApiResultCode;
    }

    public void setApiResultCode(int apiResultCode) {
        ApiResultCode = apiResultCode;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public int getResultCode() {
        return ResultCode;
    }

    public void setResultCode(int resultCode) {
        ResultCode = resultCode;
    }
}
