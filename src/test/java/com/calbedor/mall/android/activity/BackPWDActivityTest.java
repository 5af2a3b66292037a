/*
 * Drives the forgot-password screen the way a user reaches it: from a LoginActivity built by
 * LoginActivityTest.start, whose next started Intent is replayed into a BackPWDActivity. Codes the
 * server issues are read back from Store through LoginActivityTest.issued. For that reason each
 * test first waits for the image code picture to load, and for the SMS button to disable, before
 * typing them. Success is checked on screen, in the users table as an MD5 hash, and finally by a
 * fresh password login through the shared helper.
 */
package com.calbedor.mall.android.activity;

import android.content.Intent;
import android.widget.ImageView;

import com.calbedor.mall.android.R;
import com.calbedor.mall.android.StubServerRule;
import com.calbedor.mall.android.data.Preferences;
import com.nortatro.android.base.util.MD5Util;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

import static com.calbedor.mall.android.activity.LoginActivityTest.issued;
import static com.calbedor.mall.android.activity.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** J26: forgot password, opened from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class BackPWDActivityTest {
    /**
     * Every wait in this class goes through this rule's idleUntil with a condition on screen or
     * Store state, because the server's replies arrive asynchronously.
     */
    @Rule public StubServerRule server = new StubServerRule();

    private BackPWDActivity openFromLogin() throws InterruptedException {
        LoginActivity login = LoginActivityTest.start();
        login.findViewById(R.id.txt_backpwd).performClick();
        // Under Robolectric the link click only records the Intent, so the screen is built from
        // that recorded Intent to keep whatever extras the login screen adds.
        Intent intent = shadowOf(login).getNextStartedActivity();
        BackPWDActivity back = Robolectric.buildActivity(BackPWDActivity.class, intent).setup().get();
        // The image code exists once its picture is on screen; reading issued("findImg") before
        // this could return null or an older code.
        server.idleUntil(() -> ((ImageView) back.findViewById(R.id.img_code)).getDrawable() != null);
        return back;
    }

    private void sendSms(BackPWDActivity back, String phone) throws InterruptedException {
        type(back, R.id.edt_phone, phone);
        back.findViewById(R.id.btn_time).performClick();
        // The button disables after a successful SMS request, and only then is the findSms code in
        // Store; the unregistered-number test shows it stays enabled when the server refuses.
        server.idleUntil(() -> !back.findViewById(R.id.btn_time).isEnabled());
    }

    @Test
    public void codesCheckedThenTheNewPasswordLogsIn() throws Exception {
        BackPWDActivity back = openFromLogin();
        sendSms(back, "13800138001");
        type(back, R.id.edt_imgcode, issued("findImg"));
        type(back, R.id.edt_code, issued("findSms"));
        type(back, R.id.edt_newpwd, "car2024");
        back.findViewById(R.id.btn_login).performClick();
        server.idleUntil(back::isFinishing);

        assertEquals("密码修改成功，请重新登录", ShadowToast.getTextOfLatestToast());
        // The server keeps the MD5 of the password, so the new one is compared through the same
        // MD5Util; the login that follows proves app and server agree on it.
        assertEquals(MD5Util.md5("car2024"), Store.find("users", "UserId", "1001").get("UserPwd").getAsString());
        LoginActivityTest.passwordLogin(server, "13800138001", "car2024");
        assertEquals("1001", Preferences.getInstance(RuntimeEnvironment.getApplication()).getUserID());
    }

    @Test
    public void wrongImageCodeShowsTheServersMessageAndKeepsThePassword() throws Exception {
        BackPWDActivity back = openFromLogin();
        sendSms(back, "13800138001");
        String img = issued("findImg");
        // Picks a code that is certain to differ from the issued one: 1001 when the real code is
        // 1000, otherwise 1000.
        type(back, R.id.edt_imgcode, img.equals("1000") ? "1001" : "1000");
        type(back, R.id.edt_code, issued("findSms"));
        type(back, R.id.edt_newpwd, "car2024");
        back.findViewById(R.id.btn_login).performClick();
        server.idleUntil(() -> "图形验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        assertFalse(back.isFinishing());
        // The stored hash is still that of the seed password 123456, so the refused request
        // changed nothing.
        assertEquals(MD5Util.md5("123456"), Store.find("users", "UserId", "1001").get("UserPwd").getAsString());
    }

    @Test
    public void unregisteredNumberGetsNoCodeAndTheButtonComesBack() throws Exception {
        BackPWDActivity back = openFromLogin();
        type(back, R.id.edt_phone, "13700000000");
        back.findViewById(R.id.btn_time).performClick();
        server.idleUntil(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
        // issued returns null here because no findSms code was ever created for the refused
        // number.
        assertEquals(null, issued("findSms"));
        assertEquals(true, back.findViewById(R.id.btn_time).isEnabled());
    }
}
