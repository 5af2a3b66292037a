/*
 * Runs password recovery by phone in three server steps. onCreate loads an image code, and
 * btn_time requests an SMS code for the entered phone. btn_login checks the phone, SMS code, image
 * code and new password locally, then posts them to CheckValidCode. When that returns JSON,
 * setNewpwd posts the MD5 of the new password, with the phone and SMS code, to NewPwd. A failed
 * check or reset reloads the image code through getImgCode, and a reset whose status code equals
 * INTENT_AHLOGIN shows a toast and closes the screen.
 */
package com.calbedor.mall.android.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calbedor.mall.android.R;
import com.calbedor.ums.UmsAgent;
import com.loopj.android.http.RequestParams;
import com.nortatro.android.base.network.HttpClientEntity;
import com.nortatro.android.base.network.HttpResultHandler;
import com.nortatro.android.base.util.MD5Util;
import com.nortatro.android.base.util.RegexUtils;
import com.nortatro.android.base.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BackPWDActivity extends BaseActivity {

    @BindView(R.id.edt_phone) EditText edt_phone;
    @BindView(R.id.edt_code) EditText edt_code;
    @BindView(R.id.btn_time) Button btn_time;
    @BindView(R.id.img_code)
    ImageView img_code;
    @BindView(R.id.edt_imgcode) EditText edt_imgcode;
    @BindView(R.id.edt_newpwd) EditText edt_newpwd;
    @BindView(R.id.btn_login) Button btn_login;

    /**
     * Status code that setNewpwd treats as a completed reset. With its value 0, a reply carrying
     * status 0 shows the success toast and finishes, while any other code leaves the screen open.
     */
    private int INTENT_AHLOGIN = 0;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before ButterKnife.bind, which looks up the annotated views in
        // it.
        setContentView(R.layout.activity_backpwd);
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        context = this;
        setTitle(getResources().getString(R.string.backpwd_title));

        // The first image code is fetched as soon as the screen opens; a NoSuchAlgorithmException
        // is only printed.
        try {
            getImgCode();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

    }

    /**
     * Butter Knife routes taps on these three ids here through debouncing listeners, and
     * BaseActivity.onClick runs first for every tap.
     */
    @OnClick({R.id.btn_time, R.id.img_code, R.id.btn_login})
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.btn_time:
                try {
                    getMessageCode(btn_time);
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.img_code:
                try {
                    getImgCode();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.btn_login:
                // Before submitting, the confirm tap is recorded twice: once in MobclickAgent, and
                // once in UmsAgent with the current user_id from preferences.
                MobclickAgent.onEvent(context, "RetrievePassword_confirm_click");
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("user_id", preferences.getUserID());
                UmsAgent.postEvent(context, "RetrievePassword_confirm_click",
                        "BackPWDActivity", map);

                try {
                    getCheck();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    //获取验证码
    public void getMessageCode(final Button register_code_btn) throws NoSuchAlgorithmException {
        // The phone must be non-empty and pass RegexUtils.isMobileNO; otherwise a toast is shown
        // and nothing is sent.
        String phone = edt_phone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            Utils.showToastShort(context, getString(R.string.login_null_phone));
        }else if (!RegexUtils.isMobileNO(phone)) {
            Utils.showToastShort(context, getString(R.string.login_11_phone));
        }else {
            String url = "https://i.api.carmall.example/api/UserApi/CreateFindPwdMobileCode";
            RequestParams params = new RequestParams();
            SortedMap<String, String> p = new TreeMap<String, String>();

            // The same pair goes into params and into the sorted map p, and both are passed to
            // HttpClientEntity.post.
            params.put("mobile", phone);

            p.put("mobile", phone);

            HttpClientEntity.post(context, true, params, p, url,
                    new HttpResultHandler() {
                        @Override
                        public void onResultSuccess(String resultJson, String message, int status_code) {
                            super.onResultSuccess(resultJson, message, status_code);
                            //设置验证码按钮倒计时
                            setTimer(register_code_btn);

                            // setTimer has already run for every successful reply. setButtonable
                            // follows only for status_code 1, and onResultFail calls it without
                            // setTimer.
                            if (status_code == 1) {
                                setButtonable();
                            }

                        }

                        @Override
                        public void onResultFail(String message, int status_code) {
                            super.onResultFail(message, status_code);
                            setButtonable();
                        }
                    });

        }
    }

    //获取图片验证码
    public void getImgCode() throws NoSuchAlgorithmException {
        // No parameters are sent, so both params and p stay empty.
        String url = "https://i.api.carmall.example/api/UserApi/CreateFindPwdImgCode";
        RequestParams params = new RequestParams();
        SortedMap<String, String> p = new TreeMap<String, String>();

        HttpClientEntity.post(context, true, params, p, url,
                new HttpResultHandler() {
                    @Override
                    public void onResultJson(String resultJson) {
                        super.onResultJson(resultJson);

                        try {
                            // The reply is expected as {"result":{"Code":...}}, with Code holding
                            // a Base64 image whose bytes are decoded and shown in img_code.
                            // Missing keys raise JSONException, which is printed and leaves the
                            // old image in place.
                            JSONObject jsonObject = new JSONObject(resultJson);
                            JSONObject jsonResult = jsonObject.getJSONObject("result");
                            String code = jsonResult.getString("Code");

                            byte[] bytes = Base64.decode(code, Base64.DEFAULT);
                            // If the bytes are not a decodable image, decodeByteArray returns null
                            // and img_code ends up with no image.
                            Bitmap bmpDecode = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                            img_code.setImageBitmap(bmpDecode);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                });

    }

    //验证验证码
    public void getCheck() throws NoSuchAlgorithmException {
        String phone = edt_phone.getText().toString().trim();
        String code = edt_code.getText().toString().trim();
        String imgcode = edt_imgcode.getText().toString().trim();
        String newpwd = edt_newpwd.getText().toString().trim();

        // Checks run in this order and only the first failure is reported. For example, a valid
        // phone with an empty SMS code shows login_null_code, even if the new password is also
        // empty.
        if (TextUtils.isEmpty(phone)) {
            Utils.showToastShort(context, getString(R.string.login_null_phone));
        }else if(!RegexUtils.isMobileNO(phone)){
            Utils.showToastShort(context, getString(R.string.login_11_phone));
        }else if (TextUtils.isEmpty(code)) {
            Utils.showToastShort(context, getString(R.string.login_null_code));
        }else if (TextUtils.isEmpty(imgcode)) {
            Utils.showToastShort(context, getString(R.string.login_null_pwd_imgcode));
        }else if (TextUtils.isEmpty(newpwd)) {
            Utils.showToastShort(context, getString(R.string.login_null_pwd_newpwd));
        }else if (!RegexUtils.isPWD(newpwd)){
            Utils.showToastShort(context, getString(R.string.login_match_pwd));
        } else {
            String url = "https://i.api.carmall.example/api/UserApi/CheckValidCode";
            RequestParams params = new RequestParams();
            SortedMap<String, String> p = new TreeMap<String, String>();

            // Only the phone and both codes go to CheckValidCode; the new password is held back
            // until setNewpwd.
            params.put("mobile", phone);
            params.put("mobileCode", code);
            params.put("imgCode", imgcode);

            // The TreeMap orders keys by natural string order, so p iterates imgCode, mobile,
            // mobileCode whatever the insertion order.
            p.put("mobile", phone);
            p.put("mobileCode", code);
            p.put("imgCode", imgcode);

            HttpClientEntity.post(context, true, params, p, url,
                    new HttpResultHandler() {
                        @Override
                        public void onResultJson(String resultJson) {
                            // The reset starts from onResultJson, after super.onResultJson.
                            // setNewpwd reads the edit texts again at that moment, so any edits
                            // made in between are what gets sent.
                            super.onResultJson(resultJson);
                            try {
                                setNewpwd();
                            } catch (NoSuchAlgorithmException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onResultFail(String message, int status_code) {
                            super.onResultFail(message, status_code);
                            // A rejected check fetches a fresh image code, so the picture shown
                            // changes after every failed attempt.
                            try {
                                getImgCode();
                            } catch (NoSuchAlgorithmException e) {
                                e.printStackTrace();
                            }
                        }
                    });

        }
    }

    //重置密码
    public void setNewpwd() throws NoSuchAlgorithmException {
        String phone = edt_phone.getText().toString().trim();
        String code = edt_code.getText().toString().trim();
        // Only the MD5Util.md5 result of the trimmed new password is sent as pwd; the plain text
        // never goes into params or p.
        String newpwd = MD5Util.md5(edt_newpwd.getText().toString().trim());

        String url = "https://i.api.carmall.example/api/UserApi/NewPwd";
        RequestParams params = new RequestParams();
        SortedMap<String, String> p = new TreeMap<String, String>();

        // The reset repeats the phone and SMS code but does not send imgCode.
        params.put("mobile", phone);
        params.put("mobileCode", code);
        params.put("pwd", newpwd);

        p.put("mobile", phone);
        p.put("mobileCode", code);
        p.put("pwd", newpwd);

        HttpClientEntity.post(context, true, params, p, url,
                new HttpResultHandler() {
                    @Override
                    public void onResultSuccess(String resultJson, String message, int status_code) {
                        super.onResultSuccess(resultJson, message, status_code);
                        if(status_code == INTENT_AHLOGIN){
                            Utils.showToastShort(BackPWDActivity.this, getResources().getString(R.string.login_backpwd_update_succuss));
                            finish();
                        }

                    }

                    @Override
                    public void onResultFail(String message, int status_code) {
                        super.onResultFail(message, status_code);
                        try {
                            // As with the check step, a failed reset reloads the image code.
                            getImgCode();
                        } catch (NoSuchAlgorithmException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

}
