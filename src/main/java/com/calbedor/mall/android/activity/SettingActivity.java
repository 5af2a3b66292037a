/*
 * Drives a settings screen: initInfo binds the views, listeners send taps to onClick, and the push
 * status is stored in preferences and copied into the switch on every resume. Clearing the cache
 * goes through a second confirmation dialog. Its OK button wipes the caches and stored news, then
 * posts a message to mHandler, which recomputes the cache size label and closes that dialog.
 * Logout uses the base class dialog and its confirm ids, then resets user info and finishes the
 * activity. Several taps send analytics events that carry the user id.
 */
package com.calbedor.mall.android.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.calbedor.mall.android.R;
import com.calbedor.ums.UmsAgent;
import com.nortatro.android.base.util.DataCleanManager;
import com.nortatro.android.base.util.DialogUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class SettingActivity extends BaseActivity {

    RelativeLayout layout_back, layout_about, layout_exit, layout_clear, layout_cs;
    Switch switch_push;
    LinearLayout layout_all_exit;
    TextView txt_data_num;
    private Dialog commonDialog2;
    private TextView confirm_content2, confirm_ok2, confirm_cancel2;
    /**
     * The handler is created on the main thread, so handleMessage runs there. It ignores msg.what
     * and is triggered only by the clear-cache OK case. If the size query throws, the exception is
     * printed and dismissDialog2 is skipped, so the dialog stays open.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                txt_data_num.setText(DataCleanManager.getTotalCacheSize(SettingActivity.this));
                dismissDialog2();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_setting);
        super.onCreate(savedInstanceState);
        initInfo();
        initDialog();
        setTitle("设置");
        // Shows the cache size at startup; if the size query fails, the error is printed and the
        // label keeps its layout default.
        try {
            txt_data_num.setText(DataCleanManager.getTotalCacheSize(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initInfo() {
        layout_back = (RelativeLayout) findViewById(R.id.layout_back);
        layout_about = (RelativeLayout) findViewById(R.id.layout_about);
        layout_exit = (RelativeLayout) findViewById(R.id.layout_exit);
        layout_cs = (RelativeLayout) findViewById(R.id.layout_cs);
        layout_all_exit = (LinearLayout) findViewById(R.id.layout_all_exit);
        txt_data_num = (TextView) findViewById(R.id.txt_data_num);
        layout_clear = (RelativeLayout) findViewById(R.id.layout_clear);
        layout_clear.setOnClickListener(this);
        // The logout block is shown only when a stored user id is non-empty; TextUtils.isEmpty
        // also treats null as empty.
        if (!TextUtils.isEmpty(preferences.getUserID())) {
            layout_all_exit.setVisibility(View.VISIBLE);
        } else {
            layout_all_exit.setVisibility(View.GONE);
        }
        layout_back.setOnClickListener(this);
        layout_about.setOnClickListener(this);
        layout_exit.setOnClickListener(this);
        layout_cs.setOnClickListener(this);
        switch_push = (Switch) findViewById(R.id.switch_push);
        // Each toggle posts an analytics event and saves the new state. Turning it on both
        // initialises and resumes the push service, while turning it off only stops it.
        switch_push.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                HashMap<String, String> contents = new HashMap<String, String>();
                contents.put("user_id", preferences.getUserID());
                UmsAgent.postEvent(SettingActivity.this, "setup_MessageAlert_click", "SettingActivity", contents);
                if(isChecked){
                    JPushInterface.init(application);
                    JPushInterface.resumePush(application);
                    preferences.setPushStatus(isChecked);
                }else{
                    JPushInterface.stopPush(application);
                    preferences.setPushStatus(isChecked);
                }
            }
        });
    }

    /**
     * One click handler serves the screen rows and the buttons of both dialogs. The contents map
     * with the user id is built on every tap, even for cases that never send it.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent;
        HashMap<String, String> contents = new HashMap<String, String>();
        contents.put("user_id", preferences.getUserID());
        switch (v.getId()) {
            case R.id.layout_clear:
                UmsAgent.postEvent(SettingActivity.this, "setup_ClearCache_click", "SettingActivity", contents);
                // The dialog is rebuilt on every tap, so commonDialog2 and its text views always
                // point at the newest instance before showDialogText2 fills them.
                initDialog2();
                showDialogText2("确定清除缓存吗？", "确定", "取消");
                break;
            case R.id.layout_back:
                MobclickAgent.onEvent(this, "setup_feedback_clcik");
                UmsAgent.postEvent(SettingActivity.this, "setup_feedback_clcik", "SettingActivity", contents);
                intent = new Intent(this, WebviewActivity.class);
                intent.putExtra("url", "http://chat.shop.example/webim/im.html?tenantId=YOUR_TENANT_ID");
                startActivity(intent);
                break;
            case R.id.layout_about:
                intent = new Intent(this, AboutActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_exit:
                MobclickAgent.onEvent(this, "setup_logout_click");
                UmsAgent.postEvent(SettingActivity.this, "setup_logout_click", "SettingActivity", contents);
                showDialogText("确定退出登录吗", "确定", "取消");
                break;
            // This is the OK button of the logout confirmation opened in the layout_exit case.
            case R.id.confirm_ok:
                dismissDialog();
                resetUserInfo();
                this.finish();
                break;
            case R.id.confirm_cancel:
                dismissDialog();
                break;
            case R.id.confirm_ok2:
                // Clearing runs on the UI thread; the label refresh and dismissal are deferred to
                // mHandler instead of being done inline.
                DataCleanManager.clearAllCache(this);
                mDataBaseManager.deleteAllDataNews();
                mHandler.sendEmptyMessage(0);
                break;
            case R.id.confirm_cancel2:
                dismissDialog2();
                break;
            default:
                break;
        }
    }


    /**
     * Inflates the clear-cache dialog and sends both of its buttons back to onClick as confirm_ok2
     * and confirm_cancel2. It must run before showDialogText2, which uses the fields set here.
     */
    public void initDialog2() {
        commonDialog2 = DialogUtil.createDialog(this,
                R.layout.common_dialog2, R.style.CustomDialog);
        confirm_content2 = (TextView) commonDialog2
                .findViewById(R.id.confirm_content2);
        confirm_ok2 = (TextView) commonDialog2.findViewById(R.id.confirm_ok2);
        confirm_cancel2 = (TextView) commonDialog2
                .findViewById(R.id.confirm_cancel2);
        confirm_ok2.setOnClickListener(this);
        confirm_cancel2.setOnClickListener(this);
        DialogUtil.setDialogParams(this, commonDialog2, R.dimen.dialog_width_margin);

    }

    /**
     * The null check lets this run before initDialog2 has ever been called, as mHandler may do.
     */
    public void dismissDialog2() {
        if (commonDialog2 != null && commonDialog2.isShowing()) {
            commonDialog2.dismiss();
        }
    }

    public void showDialogText2(String content, String ok, String cancel) {
        confirm_content2.setText(content);
        confirm_ok2.setText(ok);
        confirm_cancel2.setText(cancel);
        commonDialog2.show();
    }

    /**
     * setChecked fires the change listener only when the state actually differs. So resuming with
     * a changed stored status re-runs push init or stop and posts the toggle event again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(preferences.getPushStatus()){
            switch_push.setChecked(true);
        }else{
            switch_push.setChecked(false);
        }
    }
}
