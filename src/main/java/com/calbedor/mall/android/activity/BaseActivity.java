package com.calbedor.mall.android.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.calbedor.mall.android.App;
import com.calbedor.mall.android.Constants;
import com.calbedor.mall.android.R;
import com.calbedor.mall.android.data.DataBaseManager;
import com.calbedor.mall.android.data.Preferences;
import com.nortatro.android.base.util.DialogUtil;

import java.util.Set;

/**
 * Base of the app's screens. Subclasses call setContentView before super.onCreate, so the top bar
 * (topBar_title, topBar_left_layout, topBar_right_layout, topBar_right_text) is looked up in the
 * content already set. The back and right parts of the bar, and the common_dialog buttons, report
 * their clicks to onClick.
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    protected Preferences preferences;
    protected App application;
    protected DataBaseManager mDataBaseManager;
    /** Screen width in px. */
    protected int Width;
    protected TextView topBar_title;
    protected View topBar_left_layout;
    protected View topBar_right_layout;
    protected TextView topBar_right_text;

    private Dialog commonDialog;
    private TextView confirm_content;
    private TextView confirm_ok;
    private TextView confirm_cancel;

    private CountDownTimer timer;
    private Button timerButton;
    private CharSequence timerText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = Preferences.getInstance(this);
        application = (App) getApplication();
        application.addActivity(this);
        mDataBaseManager = new DataBaseManager();
        Width = getResources().getDisplayMetrics().widthPixels;
        topBar_title = (TextView) findViewById(R.id.topBar_title);
        topBar_left_layout = findViewById(R.id.topBar_left_layout);
        topBar_right_layout = findViewById(R.id.topBar_right_layout);
        topBar_right_text = (TextView) findViewById(R.id.topBar_right_text);
        topBar_left_layout.setOnClickListener(this);
        topBar_right_layout.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        application.removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.topBar_left_layout) {
            finish();
        }
    }

    public void setTitle(String title) {
        topBar_title.setText(title);
    }

    /**
     * Shows text in the right part of the top bar, with the icon left of it unless icon is -1.
     */
    public void setRightView(String text, int icon) {
        topBar_right_text.setText(text);
        topBar_right_text.setCompoundDrawablesWithIntrinsicBounds(icon == -1 ? 0 : icon, 0, 0, 0);
    }

    public void initDialog() {
        commonDialog = DialogUtil.createDialog(this, R.layout.common_dialog, R.style.CustomDialog);
        confirm_content = (TextView) commonDialog.findViewById(R.id.confirm_content);
        confirm_ok = (TextView) commonDialog.findViewById(R.id.confirm_ok);
        confirm_cancel = (TextView) commonDialog.findViewById(R.id.confirm_cancel);
        confirm_ok.setOnClickListener(this);
        confirm_cancel.setOnClickListener(this);
        DialogUtil.setDialogParams(this, commonDialog, R.dimen.dialog_width_margin);
    }

    /**
     * initDialog must run first.
     */
    public void showDialogText(String content, String ok, String cancel) {
        confirm_content.setText(content);
        confirm_ok.setText(ok);
        confirm_cancel.setText(cancel);
        commonDialog.show();
    }

    public void dismissDialog() {
        if (commonDialog != null && commonDialog.isShowing()) {
            commonDialog.dismiss();
        }
    }

    /**
     * Logs the user out on this device: cookies, the stored user, the unread count, the reading
     * tags and the push alias.
     */
    public void resetUserInfo() {
        Constants.removeCookie(this);
        preferences.setLoginID("");
        preferences.setLoginUsername("");
        preferences.setLoginUserPortrait("");
        preferences.setAutoLogin("");
        preferences.setLoginPcp("");
        preferences.setSessionLogin("");
        preferences.setUserPhone("");
        Constants.totalMsgUnread = 0;
        mDataBaseManager.deleteAllData();
        JPushInterface.setAlias(this, "", new TagAliasCallback() {
            @Override
            public void gotResult(int code, String alias, Set<String> tags) {

            }
        });
    }

    /**
     * Back to the main screen (the launcher activity, MainActivity) and closes this one.
     */
    public void toMainUI() {
        startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()));
        finish();
    }

    /**
     * Disables the button and counts 60 seconds down on it, then gives it back its text.
     */
    public void setTimer(Button button) {
        timerButton = button;
        timerText = button.getText();
        button.setEnabled(false);
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                timerButton.setText(millisUntilFinished / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                setButtonable();
            }
        }.start();
    }

    /**
     * Stops the countdown and enables the button again; does nothing before setTimer.
     */
    public void setButtonable() {
        if (timerButton == null) {
            return;
        }
        timer.cancel();
        timerButton.setEnabled(true);
        timerButton.setText(timerText);
    }
}
