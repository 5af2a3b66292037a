/*
 * Two tabs share one login button: showTab sets isMsgLogin, which makes btn_login call either
 * loginByPwd or loginByCode. The password path sends the MD5 of the password, plus imgCode while
 * the image code row is shown. The server state given to onResultSuccess shows that row and renews
 * the image. The SMS path first requests a code with getMessageCode, which starts the 60-second
 * timer on btn_time. Both logins end in saveUser. Every request method declares
 * NoSuchAlgorithmException, which onClick catches and prints.
 */
package com.calbedor.mall.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.calbedor.mall.android.Constants;
import com.calbedor.mall.android.R;
import com.calbedor.mall.android.model.User;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.nortatro.android.base.network.HttpClientEntity;
import com.nortatro.android.base.network.HttpResultHandler;
import com.nortatro.android.base.util.MD5Util;
import com.nortatro.android.base.util.RegexUtils;
import com.nortatro.android.base.util.Utils;

import java.security.NoSuchAlgorithmException;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Log in with a password (and the image code once the server asks for it, returncode 2013022) or
 * with a code sent by SMS. The user the server returns is stored in Preferences, the cookies and
 * the push alias are set, and the screen closes with RESULT_OK; opened from the main screen (no
 * notMain extra) it goes back to the main screen.
 */
public class LoginActivity extends BaseActivity {
    /**
     * Compared with the state that HttpClientEntity passes to onResultSuccess.
     */
    private static final int STATE_IMGCODE = 2013022;

    private TextView txt_tab_pwd, txt_tab_msg, txt_backpwd;
    private LinearLayout layout_pwd, layout_msg, layout_imgcode;
    private EditText edt_name, edt_pwd, edt_imgcode, edt_phone, edt_code;
    private ImageView img_code;
    private Button btn_time, btn_login;
    /**
     * True on the SMS tab; it picks the login path for btn_login.
     */
    private boolean isMsgLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so BaseActivity finds the top bar in this layout.
        setContentView(R.layout.activity_login);
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.login_title));
        txt_tab_pwd = (TextView) findViewById(R.id.txt_tab_pwd);
        txt_tab_msg = (TextView) findViewById(R.id.txt_tab_msg);
        txt_backpwd = (TextView) findViewById(R.id.txt_backpwd);
        layout_pwd = (LinearLayout) findViewById(R.id.layout_pwd);
        layout_msg = (LinearLayout) findViewById(R.id.layout_msg);
        layout_imgcode = (LinearLayout) findViewById(R.id.layout_imgcode);
        edt_name = (EditText) findViewById(R.id.edt_name);
        edt_pwd = (EditText) findViewById(R.id.edt_pwd);
        edt_imgcode = (EditText) findViewById(R.id.edt_imgcode);
        edt_phone = (EditText) findViewById(R.id.edt_phone);
        edt_code = (EditText) findViewById(R.id.edt_code);
        img_code = (ImageView) findViewById(R.id.img_code);
        btn_time = (Button) findViewById(R.id.btn_time);
        btn_login = (Button) findViewById(R.id.btn_login);
        // All six clickable views report to onClick.
        for (View v : new View[]{txt_tab_pwd, txt_tab_msg, txt_backpwd, img_code, btn_time, btn_login}) {
            v.setOnClickListener(this);
        }
        // The screen opens on the password tab.
        showTab(false);
    }

    @Override
    public void onClick(View v) {
        // BaseActivity handles the back part of the top bar.
        super.onClick(v);
        try {
            switch (v.getId()) {
                case R.id.txt_tab_pwd:
                    showTab(false);
                    break;
                case R.id.txt_tab_msg:
                    showTab(true);
                    break;
                case R.id.txt_backpwd:
                    startActivity(new Intent(this, BackPWDActivity.class));
                    break;
                case R.id.img_code:
                    getImgCode();
                    break;
                case R.id.btn_time:
                    getMessageCode();
                    break;
                case R.id.btn_login:
                    if (isMsgLogin) {
                        loginByCode();
                    } else {
                        loginByPwd();
                    }
                    break;
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only visibility, colours and the mode change; text typed on either tab is kept.
     */
    private void showTab(boolean msg) {
        isMsgLogin = msg;
        layout_pwd.setVisibility(msg ? View.GONE : View.VISIBLE);
        layout_msg.setVisibility(msg ? View.VISIBLE : View.GONE);
        txt_tab_pwd.setTextColor(getResources().getColor(msg ? R.color.color_grey : R.color.color_red));
        txt_tab_msg.setTextColor(getResources().getColor(msg ? R.color.color_red : R.color.color_grey));
    }

    //密码登录
    private void loginByPwd() throws NoSuchAlgorithmException {
        String name = edt_name.getText().toString().trim();
        String pwd = edt_pwd.getText().toString().trim();
        String imgcode = edt_imgcode.getText().toString().trim();
        // Whether the server asked for an image code is read from the row's visibility; no flag
        // records it.
        boolean withImgcode = layout_imgcode.getVisibility() == View.VISIBLE;
        if (TextUtils.isEmpty(name)) {
            Utils.showToastShort(this, getString(R.string.login_null_name));
        } else if (TextUtils.isEmpty(pwd)) {
            Utils.showToastShort(this, getString(R.string.login_null_pwd));
        } else if (withImgcode && TextUtils.isEmpty(imgcode)) {
            Utils.showToastShort(this, getString(R.string.login_null_pwd_imgcode));
        } else {
            RequestParams params = new RequestParams();
            SortedMap<String, String> p = new TreeMap<String, String>();
            params.put("name", name);
            // Only the MD5 value of the password goes into either map.
            params.put("pwd", MD5Util.md5(pwd));
            p.put("name", name);
            p.put("pwd", MD5Util.md5(pwd));
            if (withImgcode) {
                params.put("imgCode", imgcode);
                p.put("imgCode", imgcode);
            }
            HttpClientEntity.post(this, true, params, p, Constants.LOGIN_STANDARD, new HttpResultHandler() {
                @Override
                public void onResultJson(String json) {
                    // A response with result JSON is treated as a login and stored.
                    super.onResultJson(json);
                    saveUser(json);
                }

                @Override
                public void onResultSuccess(String json, String message, int state) {
                    super.onResultSuccess(json, message, state);
                    // Any state reaches here; only this one shows the image code row.
                    if (state == STATE_IMGCODE) {
                        // HttpClientEntity shows no toast for this state.
                        Utils.showToastShort(LoginActivity.this, message);
                        layout_imgcode.setVisibility(View.VISIBLE);
                    }
                    // The server takes an image code at each try: show a new one.
                    if (state != 0 && layout_imgcode.getVisibility() == View.VISIBLE) {
                        // Any nonzero state, including 2013022 just handled, clears the typed code
                        // and loads a new image. State 0 leaves them as they are.
                        edt_imgcode.setText("");
                        try {
                            getImgCode();
                        } catch (NoSuchAlgorithmException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    //获取图片验证码
    private void getImgCode() throws NoSuchAlgorithmException {
        // Sends no parameters; the answer's result.Code is Base64 image data, decoded into the
        // bitmap shown in img_code.
        HttpClientEntity.post(this, true, new RequestParams(), new TreeMap<String, String>(),
                Constants.LOGIN_STANDARD_IMGCODE, new HttpResultHandler() {
                    @Override
                    public void onResultJson(String json) {
                        super.onResultJson(json);
                        try {
                            String code = new JSONObject(json).getJSONObject("result").getString("Code");
                            byte[] bytes = Base64.decode(code, Base64.DEFAULT);
                            Bitmap bmpDecode = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                            img_code.setImageBitmap(bmpDecode);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    //获取短信验证码
    private void getMessageCode() throws NoSuchAlgorithmException {
        String phone = edt_phone.getText().toString().trim();
        // The phone must be non-empty and pass RegexUtils.isMobileNO before a code is requested.
        if (TextUtils.isEmpty(phone)) {
            Utils.showToastShort(this, getString(R.string.login_null_phone));
        } else if (!RegexUtils.isMobileNO(phone)) {
            Utils.showToastShort(this, getString(R.string.login_11_phone));
        } else {
            RequestParams params = new RequestParams();
            SortedMap<String, String> p = new TreeMap<String, String>();
            params.put("mobile", phone);
            p.put("mobile", phone);
            HttpClientEntity.post(this, true, params, p, Constants.LOGIN_MSG, new HttpResultHandler() {
                @Override
                public void onResultJson(String json) {
                    super.onResultJson(json);
                    // The countdown starts only in onResultJson, so btn_time stays enabled until
                    // that callback runs.
                    setTimer(btn_time);
                }
            });
        }
    }

    //短信验证码登录
    private void loginByCode() throws NoSuchAlgorithmException {
        String phone = edt_phone.getText().toString().trim();
        String code = edt_code.getText().toString().trim();
        // Same phone checks as getMessageCode, then the SMS code must be non-empty.
        if (TextUtils.isEmpty(phone)) {
            Utils.showToastShort(this, getString(R.string.login_null_phone));
        } else if (!RegexUtils.isMobileNO(phone)) {
            Utils.showToastShort(this, getString(R.string.login_11_phone));
        } else if (TextUtils.isEmpty(code)) {
            Utils.showToastShort(this, getString(R.string.login_null_code));
        } else {
            RequestParams params = new RequestParams();
            SortedMap<String, String> p = new TreeMap<String, String>();
            params.put("mobile", phone);
            params.put("mobileCode", code);
            p.put("mobile", phone);
            p.put("mobileCode", code);
            HttpClientEntity.post(this, true, params, p, Constants.LOGIN, new HttpResultHandler() {
                @Override
                public void onResultJson(String json) {
                    super.onResultJson(json);
                    saveUser(json);
                }
            });
        }
    }

    /**
     * Stores the returned model.User where the app reads it, sets the cookies and the push alias,
     * and closes with RESULT_OK.
     */
    private void saveUser(String json) {
        User user;
        try {
            // If "result" is missing, nothing is stored and the screen stays open.
            user = new Gson().fromJson(new JSONObject(json).getJSONObject("result").toString(), User.class);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // Preferences are filled before Constants.setCookies, which receives them.
        preferences.setLoginID(user.getUserId());
        preferences.setLoginUsername(user.getNickName());
        preferences.setLoginUserPortrait(user.getMinpic());
        preferences.setLoginPcp(user.getPcpopClub());
        preferences.setSessionLogin(user.getSessionLogin());
        preferences.setUserPhone(user.getMobilePhone());
        preferences.setUserGender(user.getSex());
        preferences.setAutoLogin(user.getAddDate());
        Constants.setCookies(preferences, this);
        // The push alias becomes the user id; BaseActivity.resetUserInfo sets it back to "".
        JPushInterface.setAlias(this, user.getUserId(), new TagAliasCallback() {
            @Override
            public void gotResult(int code, String alias, Set<String> tags) {

            }
        });
        Utils.showToastShort(this, getString(R.string.login_success));
        // The result is set before either way out, so a caller started for a result receives
        // RESULT_OK.
        setResult(RESULT_OK);
        // With notMain, the screen just closes back to its caller; otherwise toMainUI starts the
        // package's launch intent and then finishes.
        if (getIntent().getBooleanExtra("notMain", false)) {
            finish();
        } else {
            toMainUI();
        }
    }
}
