/*
 * Exercises LoginActivity's password and SMS code login against the stub server, and provides
 * helpers that the other screen tests reuse. start builds the screen as callers do, type fills an
 * EditText, issued reads the last code of a kind from Store, and passwordLogin runs a whole login
 * and asserts RESULT_OK. After a login the tests compare what the app keeps in Preferences, the
 * push alias and the cookie with the user record in Store, and check that the login went over
 * HTTPS. Failed attempts show the server's message, and after three the image code is required.
 */
package com.calbedor.mall.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.calbedor.mall.android.R;
import com.calbedor.mall.android.StubServerRule;
import com.calbedor.mall.android.data.Preferences;
import com.google.gson.JsonObject;
import com.tencent.smtt.sdk.CookieManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J25: log in with a password or an SMS code against the stand-in server's UserApi. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Rule public StubServerRule server = new StubServerRule();

    /** Started as the app's callers start it, for a result. */
    static LoginActivity start() {
        // With notMain set the screen finishes with a result; the last test shows that without it
        // a login starts MainActivity instead.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("notMain", true);
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The last code the server issued of this kind (the stand-in has no phone: its store holds them). */
    static String issued(String kind) {
        JsonObject code = Store.find("authCodes", "kind", kind);
        // Null when no code of that kind was ever issued, which BackPWDActivityTest checks for the
        // unregistered number.
        return code == null ? null : code.get("code").getAsString();
    }

    static void passwordLogin(StubServerRule server, String name, String pwd) throws InterruptedException {
        LoginActivity login = start();
        type(login, R.id.edt_name, name);
        type(login, R.id.edt_pwd, pwd);
        login.findViewById(R.id.btn_login).performClick();
        // Finishing is the sign that the server accepted the login; the result code then shows the
        // caller got RESULT_OK.
        server.idleUntil(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }

    @Test
    public void passwordLoginStoresTheUserAndReturns() throws Exception {
        passwordLogin(server, "13800138002", "123456");

        Preferences preferences = Preferences.getInstance(RuntimeEnvironment.getApplication());
        // Each value should match user 1002's record as the server returns it.
        assertEquals("1002", preferences.getUserID());
        assertEquals("小李爱车", preferences.getLoginUsername());
        assertEquals("13800138002", preferences.getUserPhone());
        assertEquals(2, preferences.getUserGender());
        assertEquals("2017-05-12T08:00:00", preferences.getAutoLogin());
        // The session the server issued is the one the app keeps (pcpopclub / authorization).
        String pcp = Store.find("users", "UserId", "1002").get("PcpopClub").getAsString();
        // An empty session would make the equality checks below pass trivially, so it has to be
        // non-empty first.
        assertFalse(pcp.isEmpty());
        assertEquals(pcp, preferences.getLoginPcp());
        // The push alias, kept in the "jpush" preferences file, is set to the user id.
        assertEquals("1002", RuntimeEnvironment.getApplication().getSharedPreferences("jpush", 0).getString("alias", null));
        // The session also becomes a cookie for the site's domain, in the form
        // pcpopclub=<session>.
        assertTrue(CookieManager.getInstance().getCookie(".carsite.example").contains("pcpopclub=" + pcp));
        // The password went over https.
        assertTrue(StubServer.requests().stream().anyMatch(q -> q.path.endsWith("/StandardLogin") && q.https));
    }

    @Test
    public void aStoredPasswordIsNoPlainText() {
        Preferences.getInstance(RuntimeEnvironment.getApplication()).setLoginPassword("123456");
        String kept = RuntimeEnvironment.getApplication().getSharedPreferences("mall_autohome_android", 0).getString("password", "");
        // The raw preferences entry must not hold 123456 itself but two Base64 strings of 24 and
        // 44 characters joined by a colon.
        assertTrue(kept, kept.matches("[A-Za-z0-9+/=]{24}:[A-Za-z0-9+/=]{44}"));
    }

    @Test
    public void smsLoginRegistersTheNumberAndReturns() throws Exception {
        LoginActivity login = start();
        login.findViewById(R.id.txt_tab_msg).performClick();
        // The SMS tab shows layout_msg, whose phone and code fields are used instead of name and
        // password.
        assertEquals(View.VISIBLE, login.findViewById(R.id.layout_msg).getVisibility());
        type(login, R.id.edt_phone, "13912345678");
        login.findViewById(R.id.btn_time).performClick();
        server.idleUntil(() -> !login.findViewById(R.id.btn_time).isEnabled());
        type(login, R.id.edt_code, issued("loginSms"));
        login.findViewById(R.id.btn_login).performClick();
        server.idleUntil(login::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // A number that is not among the seed users gets a new account at SMS login, found here by
        // phone.
        JsonObject user = Store.find("users", "MobilePhone", "13912345678");
        assertNotNull(user);
        Preferences preferences = Preferences.getInstance(login);
        assertEquals(user.get("UserId").getAsString(), preferences.getUserID());
        assertEquals(user.get("PcpopClub").getAsString(), preferences.getLoginPcp());
        // A new account owns nothing that the seed data already holds.
        String id = user.get("UserId").getAsString();
        // Sums the rows in topics, discussions and newsDiscussions that carry the new id; if the
        // id clashed with a seed id, the sum would be above zero.
        assertEquals(0, Store.where("topics", "userId", id).size() + Store.where("discussions", "userId", id).size()
                + Store.where("newsDiscussions", "userId", id).size());
    }

    @Test
    public void wrongPasswordsShowTheServersMessageAndAfterThreeTheImageCodeIsAskedAndChecked() throws Exception {
        LoginActivity login = start();
        type(login, R.id.edt_name, "13800138001");
        for (int i = 1; i <= 3; i++) {
            type(login, R.id.edt_pwd, "wrong" + i);
            login.findViewById(R.id.btn_login).performClick();
            final int tries = i;
            // Each refusal adds one toast, and waiting for the count to equal the try number ties
            // each message check to its own reply.
            server.idleUntil(() -> ShadowToast.shownToastCount() == tries);
            assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        }
        assertFalse(login.isFinishing());
        // The user id stays empty after every refusal.
        assertEquals("", Preferences.getInstance(login).getUserID());
        type(login, R.id.edt_pwd, "123456");
        login.findViewById(R.id.btn_login).performClick();
        // Even with the right password, the fourth try is refused until an image code is sent: the
        // server answers with a message, and the image code panel appears once its picture loads.
        server.idleUntil(() -> ((ImageView) login.findViewById(R.id.img_code)).getDrawable() != null);
        assertEquals(View.VISIBLE, login.findViewById(R.id.layout_imgcode).getVisibility());
        assertEquals("请输入正确的图形验证码", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());

        type(login, R.id.edt_imgcode, issued("loginImg"));
        login.findViewById(R.id.btn_login).performClick();
        server.idleUntil(login::isFinishing);
        assertEquals("1001", Preferences.getInstance(login).getUserID());
    }

    @Test
    public void fromTheMineTabLoginGoesBackToTheMainScreen() throws Exception {
        // The Mine tab starts it without notMain.
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // Logging in by user name rather than phone number is accepted too.
        type(login, R.id.edt_name, "车友小王");
        type(login, R.id.edt_pwd, "123456");
        login.findViewById(R.id.btn_login).performClick();
        server.idleUntil(login::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
