/*
 * Stores login details, location and city ids, push and first-run flags, news time markers and a
 * few other values in one private SharedPreferences file, behind a process-wide singleton. Each
 * setter writes through one shared Editor and calls commit, so the value is written before the
 * setter returns. Each getter reads through the SharedPreferences, most of them trim strings, and
 * each returns a fixed default when its key is absent.
 */
package com.calbedor.mall.android.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * The public key constants hold the same strings that the methods use as literals, except
 * TOUTIAO_REFRESH, which its two methods read directly; editing any other constant alone does not
 * change where a value is stored.
 */
public class Preferences {
    /**
     * One Editor created in the constructor and shared by every setter; each setter commits
     * straight after its put.
     */
    private SharedPreferences.Editor editor;

    private Context context;
    /**
     * Built on the first getInstance call and then shared for the life of the process.
     */
    private static Preferences instance;
    private SharedPreferences spf;
    public final String PRODUCT_VERSION = "version";

    public final String LOGIN_PASSWORD = "password";
    public final String LOGIN_USERNAME = "username";
    public final String LOGIN_USERPortrait = "portrait";
    public final String LOGIN_PHONE = "phone";
    public final String LOGIN_GENDER = "gender";
    public final String LOGIN_ADDRESS = "address";
    public final String LOGIN_ACCOUNT = "surplusAmount";
    public final String LOGIN_EMAIL = "email";
    public final String LOGIN_ID = "UserId";
    public final String AUTO_LOGIN = "auto_login";
    public final String FIRST_RUNNING = "first";

    public final String PCP = "PcpopClub";
    public final String SL = "SessionLogin";

    public final String PUSH_STATUS = "push_status";
    public final String RED_RAIN = "red_rain";
    public final String UA_PID = "ua_pid";
    public final String UA_CID = "ua_cid";
    public final String UA_GPSPID = "ua_gpspid";
    public final String UA_GPSCID = "ua_gpscid";
    public final String CITY_ID = "city_id";
    public final String CITY_NAME = "city_name";
    public final String LOC_LAT = "lat";
    public final String LOC_LNG = "lng";

    public final String NEW_TIME_MAX = "news_time_max";
    public final String NEW_TIME_MIN = "news_time_min";
    public final String NEW_TIME_MAX_NO = "news_time_max_normal";
    public final String NEW_TIME_MIN_NO = "news_time_min_normal";
    public final String UUID_KEY = "uuid";
    private Preferences(Context context) {
        // Keeps the application context, which outlives any activity that might have been passed
        // in.
        this.context = context.getApplicationContext();
        spf = context.getSharedPreferences("mall_autohome_android", Context.MODE_PRIVATE);
        editor = spf.edit();
    }

    public static synchronized Preferences getInstance(Context context) {
        // synchronized covers the null check, so concurrent first calls still build a single
        // instance; the context given to any later call is ignored.
        if (instance == null) {
            instance = new Preferences(context);
        }
        return instance;
    }

    public void clearData() {
        // Removes every key, login data and flags alike, so the getters fall back to their
        // defaults; getFirstRunning, for instance, returns true again.
        editor.clear();
        editor.commit();
    }

    public void setLoginUsername(String username) {
        editor.putString("username", username);
        editor.commit();
    }

    public String getLoginUsername() {
        // Returns "9" when no username has been saved.
        return spf.getString("username", "9").trim();
    }

    public void setPushStatus(boolean status) {
        editor.putBoolean("push_status", status);
        editor.commit();
    }

    public boolean getPushStatus() {
        // Push status reads as true until a value is saved.
        return spf.getBoolean("push_status", true);
    }

    public void setProductVersion(int version) {
        editor.putInt("version", version);
        editor.commit();
    }

    public int getProductVersion() {
        // Returns 99 before any version is saved.
        return spf.getInt("version", 99);
    }

    public void setLoginUserPortrait(String path) {
        editor.putString("portrait", path);
        editor.commit();
    }

    public String getLoginUserPortrait() {
        return spf.getString("portrait", "").trim();
    }

    /** Keeps a salted PBKDF2 hash of the password ("salt:hash", Base64), never the password itself. */
    public void setLoginPassword(String password) {
        // A fresh random 16-byte salt on each call means the same password gives a different
        // stored string each time, so checking a password needs the salt kept in front of the
        // colon.
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        try {
            // Runs 10000 iterations for a 256-bit result. A null password fails at toCharArray
            // with NullPointerException, which this catch does not handle, so nothing is committed
            // in that case.
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                    .generateSecret(new PBEKeySpec(password.toCharArray(), salt, 10000, 256)).getEncoded();
            // NO_WRAP keeps each Base64 part on one line, so the colon is the only separator in
            // the stored value.
            editor.putString("password", Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + Base64.encodeToString(hash, Base64.NO_WRAP));
        } catch (GeneralSecurityException e) {
            // When the key factory is unavailable, any previously stored hash is removed rather
            // than kept, and commit below still runs.
            editor.remove("password");
        }
        editor.commit();
    }

    /** The stored "salt:hash" of the password (see setLoginPassword), or "". */
    public String getLoginPassword() {
        // Checking a password against this means splitting at the colon, decoding the salt and
        // hashing again with the same algorithm, iteration count and length.
        return spf.getString("password", "").trim();
    }

    public void setLoginPcp(String pcp) {
        editor.putString("PcpopClub", pcp);
        editor.commit();
    }

    public String getLoginPcp() {
        return spf.getString("PcpopClub", "").trim();
    }

    public void setSessionLogin(String session_login) {
        editor.putString("SessionLogin", session_login);
        editor.commit();
    }

    public String getSessionLogin() {
        return spf.getString("SessionLogin", "").trim();
    }

    public void setUserPhone(String phone) {
        editor.putString("phone", phone);
        editor.commit();
    }

    public String getUserPhone() {
        return spf.getString("phone", "").trim();
    }

    public void setLoginID(String id) {
        editor.putString("UserId", id);
        editor.commit();
    }

    public String getUserID() {
        // Unlike the other string getters, this one returns the value without trimming it.
        return spf.getString("UserId", "");
    }

    public void setUserGender(int gender) {
        editor.putInt("gender", gender);
        editor.commit();
    }

    public int getUserGender() {
        // Gender reads as 0 until a value is saved.
        return spf.getInt("gender", 0);
    }

    public void setUserAddress(String address) {
        editor.putString("address", address);
        editor.commit();
    }

    public String getUserAddress() {
        return spf.getString("address", "").trim();
    }

    public void setUserAccount(float account) {
        // Kept as a float, so the amount has float precision only; 0.1f, for example, is not
        // exactly one tenth.
        editor.putFloat("surplusAmount", account);
        editor.commit();
    }

    public float getUserAccount() {
        return spf.getFloat("surplusAmount", 0f);
    }

    public void setUserEmail(String email) {
        editor.putString("email", email);
        editor.commit();
    }

    public String getUserEmail() {
        return spf.getString("email", "").trim();
    }


    public void setAutoLogin(String addDate) {
        // Stores whatever string is passed under auto_login; getAutoLogin returns "" until one is
        // saved.
        editor.putString("auto_login", addDate);
        editor.commit();
    }

    public String getAutoLogin() {
        return spf.getString("auto_login", "").trim();
    }


    public void setFirstRunning(boolean firstRunning) {
        editor.putBoolean("first", firstRunning);
        editor.commit();
    }

    public boolean getFirstRunning() {
        // true until setFirstRunning(false) is saved, and true again after clearData.
        return spf.getBoolean("first", true);
    }


    /**
     * 定位，经纬度，城市数据
     * *********************************************************************************************
     */
    public void setLOC_LAT(String lat) {
        editor.putString("lat", lat);
        editor.commit();
    }

    public String getLOC_LAT() {
        return spf.getString("lat", "").trim();
    }


    public void setLOC_LNG(String lng) {
        editor.putString("lng", lng);
        editor.commit();
    }

    public String getLOC_LNG() {
        return spf.getString("lng", "").trim();
    }

    public void setUAPID(String upid) {
        editor.putString("ua_pid", upid);
        editor.commit();
    }

    public String getUAPID() {
        // ua_pid and ua_cid default to "0", while the GPS variants below default to "".
        return spf.getString("ua_pid", "0").trim();
    }

    public void setUACID(String ucid) {
        editor.putString("ua_cid", ucid);
        editor.commit();
    }

    public String getUACID() {
        return spf.getString("ua_cid", "0").trim();
    }

    public void setUAGPSCID(String gpscid) {
        editor.putString("ua_gpscid", gpscid);
        editor.commit();
    }

    public String getUAGPSCID() {
        return spf.getString("ua_gpscid", "").trim();
    }

    public void setUAGPSPID(String gpspid) {
        editor.putString("ua_gpspid", gpspid);
        editor.commit();
    }

    public String getUAGPSPID() {
        return spf.getString("ua_gpspid", "").trim();
    }

    public void setCityID(String cid) {
        editor.putString("city_id", cid);
        editor.commit();
    }

    public String getCityID() {
        return spf.getString("city_id", "").trim();
    }

    public void setCityName(String cname) {
        editor.putString("city_name", cname);
        editor.commit();
    }

    public String getCityName() {
        return spf.getString("city_name", "").trim();
    }

    public void setRedRain(String redRain) {
        editor.putString("red_rain", redRain);
        editor.commit();
    }

    public String getRedRain() {
        return spf.getString("red_rain", "").trim();
    }

    /**
     * The four news time markers are separate string keys, each read back trimmed with "" as its
     * default; the setters do not check or compare the values they store.
     */
    public void setNEW_TIME_MAX(String time) {
        editor.putString("news_time_max", time);
        editor.commit();
    }

    public String getNEW_TIME_MAX() {
        return spf.getString("news_time_max", "").trim();
    }


    public void setNEW_TIME_MIN(String time) {
        editor.putString("news_time_min", time);
        editor.commit();
    }

    public void setNEW_TIME_MAX_NO(String time) {
        editor.putString("news_time_max_normal", time);
        editor.commit();
    }
    public String getNEW_TIME_MAX_NO() {
        return spf.getString("news_time_max_normal", "").trim();
    }


    public void setNEW_TIME_MIN_NO(String time) {
        editor.putString("news_time_min_normal", time);
        editor.commit();
    }
    public String getNEW_TIME_MIN_NO() {
        return spf.getString("news_time_min_normal", "").trim();
    }

    public String getNEW_TIME_MIN() {
        return spf.getString("news_time_min", "").trim();
    }

    public void setUUID_KEY(String uuid) {
        editor.putString("uuid", uuid);
        editor.commit();
    }
    public String getUUID_KEY() {
        return spf.getString("uuid", "").trim();
    }



    /**
     * Stored as a long under its own constant and read back as 0 until set.
     */
    public final String TOUTIAO_REFRESH = "toutiao_time";
    public long getTOUTIAO_REFRESH() {
        return spf.getLong(TOUTIAO_REFRESH,0L);
    }

    public void setTOUTIAO_REFRESH(long time) {
        editor.putLong(TOUTIAO_REFRESH, time);
        editor.commit();
    }

}
