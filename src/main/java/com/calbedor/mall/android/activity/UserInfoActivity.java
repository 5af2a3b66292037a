/*
 * Shows the signed-in user's profile from stored preferences (portrait, gender, masked phone and a
 * date) and lets the user change the portrait or the gender. Tapping the header row opens a photo
 * picker. The cropped image is uploaded with signed parameters on a background thread, the
 * returned portrait URL is saved to preferences, and mHandler then reloads the image on the main
 * thread. Tapping the sex row builds a dialog whose choices post the new gender to the server; the
 * label changes only in the response callback. ButterKnife.bind must run before initView, because
 * initView writes to the bound views.
 */
package com.calbedor.mall.android.activity;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calbedor.mall.android.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.loopj.android.http.RequestParams;
import com.luck.picture.lib.model.FunctionConfig;
import com.luck.picture.lib.model.PictureConfig;
import com.nortatro.android.base.network.HttpClientEntity;
import com.nortatro.android.base.network.HttpConnectionUtil;
import com.nortatro.android.base.network.HttpResultHandler;
import com.nortatro.android.base.util.DialogUtil;
import com.nortatro.android.base.util.Utils;
import com.yalantis.ucrop.entity.LocalMedia;

import java.io.File;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

public class UserInfoActivity extends BaseActivity {
    private Dialog commonDialog;
    private TextView confirm_content;
    private TextView confirm_male;
    private TextView confirm_female;
    private TextView confirm_cancel;
    private Context context;
    @BindView(R.id.img_header)
    SimpleDraweeView img_header;
    @BindView(R.id.layout_header)
    RelativeLayout layout_header;
    @BindView(R.id.layout_sex)
    RelativeLayout layout_sex;
    @BindView(R.id.txt_phone)
    TextView txt_phone;
    @BindView(R.id.txt_sex)
    TextView txt_sex;
    @BindView(R.id.txt_time)
    TextView txt_time;

    /**
     * The handler is created with the activity on the main thread, so handleMessage runs there. It
     * ignores the message's contents and reloads the portrait URL that the upload thread stored
     * just before sending.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            img_header.setImageURI(Uri.parse(preferences.getLoginUserPortrait()));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_myinfo);
        super.onCreate(savedInstanceState);
        // Fills the @BindView fields; initView below relies on them being set.
        ButterKnife.bind(this);
        context = this;
        setTitle(preferences.getLoginUsername());
        initView();
    }

    private void initView() {
        // When no portrait is stored, no image is set here and the view keeps whatever the layout
        // gives it.
        if (!TextUtils.isEmpty(preferences.getLoginUserPortrait()))
            img_header.setImageURI(Uri.parse(preferences.getLoginUserPortrait()));

        // Stored code 1 shows 男 and 2 shows 女; any other value, such as 0, leaves the label blank.
        // setGender's callback repeats the same mapping.
        int sex = preferences.getUserGender();
        if (sex == 1) {
            txt_sex.setText("男");
        } else if (sex == 2) {
            txt_sex.setText("女");
        } else {
            txt_sex.setText("");
        }

        String phone = preferences.getUserPhone();
        if (!TextUtils.isEmpty(phone)) {
            // Masks the middle digits: an 11-digit value such as 13812345678 becomes 138****5678.
            // The two substring calls expect at least seven characters.
            txt_phone.setText(phone.substring(0, 3) + "****" + phone.substring(7, phone.length()));
        } else {
            txt_phone.setText("");
        }

        // Keeps only the text before the first "T", so an ISO-style date-time shows just its date
        // part; a value with no "T" is shown whole.
        txt_time.setText(preferences.getAutoLogin().split("T")[0]);
    }

    @Override
    @OnClick({R.id.layout_header, R.id.layout_sex})
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.layout_header:
                initCamera();
                break;
            case R.id.layout_sex:
                // The dialog is rebuilt on every tap, which replaces the previous commonDialog and
                // its views before show.
                initDialog();
                commonDialog.show();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Opens the picture library with cropping at 300 by 300 and compression at 500 by 500. The
     * chosen image is delivered to resultCallback.
     */
    public void initCamera() {
        FunctionConfig config = new FunctionConfig();
        config.setType(1);
        config.setSelectMode(2);
        config.setShowCamera(true);
        config.setEnableCrop(true);
        config.setCopyMode(11);
        config.setEnablePixelCompress(false);
        config.setEnableQualityCompress(false);
        config.setCropW(300);
        config.setCropH(300);
        config.setCompress(true);
        config.setCompressFlag(2);
        config.setCompressW(500);
        config.setCompressH(500);
        PictureConfig.init(config);
        PictureConfig.getPictureConfig().openPhoto(context, resultCallback);
    }

    @Override
    public void initDialog() {
        commonDialog = DialogUtil.createDialog(this, R.layout.dialog_sex, R.style.CustomDialog);
        confirm_content = (TextView) commonDialog.findViewById(R.id.confirm_content);
        confirm_male = (TextView) commonDialog.findViewById(R.id.txt_male);
        confirm_female = (TextView) commonDialog.findViewById(R.id.txt_female);
        confirm_cancel = (TextView) commonDialog.findViewById(R.id.txt_cancel);
        confirm_male.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the request is built, so it is already closed
                // even if setGender throws.
                dismissDialog();
                try {
                    setGender(1);
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
            }
        });
        confirm_female.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dismissDialog();
                try {
                    setGender(2);
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
            }
        });
        confirm_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dismissDialog();
            }
        });
        DialogUtil.setDialogParams(this, commonDialog, R.dimen.dialog_width_margin);
    }

    @Override
    public void dismissDialog() {
        // The null check covers the case where the dialog was never created.
        if (commonDialog != null && commonDialog.isShowing()) {
            commonDialog.dismiss();
        }
    }

    /**
     * Sends the new gender to the server. The same two fields go into params and into
     * sortedParams, whose TreeMap orders the keys (authorization before sex) before both are
     * handed to HttpClientEntity.post.
     */
    public void setGender(final int gender) throws NoSuchAlgorithmException {
        String url = "https://api.mall.example/api/UserApi/UpdateUserInfo";
        RequestParams params = new RequestParams();
        SortedMap<String, String> sortedParams = new TreeMap<String, String>();
        params.put("authorization", preferences.getLoginPcp());
        params.put("sex", gender);

        sortedParams.put("authorization", preferences.getLoginPcp());
        sortedParams.put("sex", gender + "");

        HttpClientEntity.post(context, true, params, sortedParams, url, new HttpResultHandler() {
            @Override
            public void onResultJson(String json) {
                super.onResultJson(json);
                // Uses the captured gender instead of reading preferences again, and runs only
                // once the server has answered.
                if (gender == 1) {
                    txt_sex.setText("男");
                } else if (gender == 2) {
                    txt_sex.setText("女");
                } else {
                    txt_sex.setText("");
                }
            }
        });
    }

    private PictureConfig.OnSelectResultCallback resultCallback = new PictureConfig.OnSelectResultCallback() {
        @Override
        public void onSelectSuccess(List<LocalMedia> resultList) {
            // A null result list leaves everything unchanged.
            if (resultList != null) {
                String attribut_device = "";
                // The device ID becomes the session id. If reading it throws, for example because
                // the permission is missing, the UUID from HttpClientEntity is used instead.
                try {
                    TelephonyManager TelephonyMgr = (TelephonyManager) context
                            .getSystemService(Context.TELEPHONY_SERVICE);
                    attribut_device = TelephonyMgr.getDeviceId();
                } catch (Exception e) {
                    attribut_device = HttpClientEntity.getUUID(context);
                }

                // The TreeMap gives the signature input a fixed key order, so the same values
                // always produce the same string to sign.
                SortedMap<String, String> map = new TreeMap<String, String>();
                map.put("_appid", "YOUR_APP_ID");
                map.put("_timestamp", System.currentTimeMillis() / 1000 + "");
                map.put("sessionid", attribut_device);
                map.put("isapp", "1");
                map.put("authorization", preferences.getLoginPcp());
                String _sign = "";
                final Map<String, Object> paramMap = new HashMap<String, Object>();
                // If signing throws NoSuchAlgorithmException, the upload still goes ahead without
                // a _sign entry.
                try {
                    _sign = HttpClientEntity.getSign(map, false);
                    paramMap.put("_sign", _sign);
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
                paramMap.put("authorization", preferences.getLoginPcp());
                paramMap.put("_appid", "YOUR_APP_ID");
                paramMap.put("sessionid", attribut_device);
                // The timestamp is taken from the signed map instead of the clock, so the value
                // sent matches the value that was signed.
                paramMap.put("_timestamp", map.get("_timestamp"));
                paramMap.put("isapp", "1");
                // Only the cropped path of the first selected item is uploaded.
                final File pictureFile = new File(resultList.get(0).getCutPath());
                // The network call runs off the main thread; UI work comes back through
                // runOnUiThread or mHandler.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            String response = HttpConnectionUtil.doPostPicture(context,
                                    "https://api.mall.example/api/UserApi/UpdateUserHeader", paramMap, pictureFile);
                            // An empty response ends quietly, with no toast and no update.
                            if (!TextUtils.isEmpty(response)) {
                                JSONObject jsonObject = new JSONObject(response);
                                String result = jsonObject.optString("result");
                                int returncode = jsonObject.optInt("returncode");
                                // Any nonzero returncode counts as failure. The toast goes through
                                // runOnUiThread because this code runs on a worker thread.
                                if (returncode != 0) {
                                    runOnUiThread(() -> Utils.showToastShort(context, "上传失败，请稍后再试"));
                                    return;
                                }
                                // On success, result is taken as the new portrait URL. It is saved
                                // before the message is sent so that handleMessage reads the new
                                // value.
                                preferences.setLoginUserPortrait(result);
                                mHandler.sendEmptyMessage(0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            }
        }
    };
}
