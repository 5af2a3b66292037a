/*
 * Tests MainActivity's tabs, back-to-exit and first-run guide, plus the start-up checks it runs
 * against the stub server: app version and update download, the unread message dot and session
 * validity. Each test sets Store or Preferences before starting the screen, then waits on the
 * server's request log or on view state, because the checks reply asynchronously. The helpers find
 * and findText walk the view tree depth-first to reach a view by its class or by its shown text,
 * as the guide test needs.
 */
package com.calbedor.mall.android.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.calbedor.mall.android.R;
import com.calbedor.mall.android.Screens;
import com.calbedor.mall.android.StubServerRule;
import com.calbedor.mall.android.data.Preferences;
import com.calbedor.mall.android.fragment.CommTwoFragment;
import com.calbedor.mall.android.fragment.HomeFragment;
import com.calbedor.mall.android.fragment.MineFragment;
import com.calbedor.mall.android.fragment.ToutiaoTabFragment;
import com.calbedor.mall.android.fragment.VRFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;
import stubserver.StubServer;

import static com.calbedor.mall.android.Screens.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J2 main screen and guide, J3 start-up checks, through MainActivity against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * One Preferences instance for the application, written before a screen starts and read after
     * it runs.
     */
    private final Preferences preferences = Preferences.getInstance(RuntimeEnvironment.getApplication());

    /** Logs user 1001 in with this session and phone. */
    private void login(String pcp, String phone) {
        // The session set here decides the server's answer in the start-up check: the live one
        // keeps the user, the expired one logs out.
        Screens.login("1001", "车友小王");
        preferences.setLoginPcp(pcp);
        preferences.setUserPhone(phone);
    }

    @Test
    public void tabsSwitchFragmentsAndBackTwiceExits() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent guide = shadowOf(main).getNextStartedActivity();
        // On a fresh run the guide is started over MainActivity, while HomeFragment is already in
        // the container.
        assertEquals(FirstGuideActivity.class.getName(), guide.getComponent().getClassName());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof HomeFragment);

        int[] tabs = {R.id.rl_comm, R.id.rl_toutiao, R.id.rl_vr, R.id.rl_mine, R.id.rl_home};
        Class<?>[] shown = {CommTwoFragment.class, ToutiaoTabFragment.class, VRFragment.class, MineFragment.class, HomeFragment.class};
        // After each tab click, every fragment the manager holds must be visible exactly when it
        // is of that tab's class, and the tab's icon must be selected; ending on home also covers
        // switching back.
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            server.idleUntil(() -> true);
            for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
                assertEquals(f.getClass().getSimpleName(), shown[i].isInstance(f), f.isVisible());
            }
            assertTrue(main.findViewById(tabs[i]).findViewById(imageOf(tabs[i])).isSelected());
        }

        // The first back press only arms the exit, and the second one finishes the activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    /**
     * Maps a tab's container id to its icon id; any id not listed falls back to the home icon.
     */
    private static int imageOf(int tab) {
        if (tab == R.id.rl_comm) return R.id.img_comm;
        if (tab == R.id.rl_toutiao) return R.id.img_toutiao;
        if (tab == R.id.rl_vr) return R.id.img_vr;
        if (tab == R.id.rl_mine) return R.id.img_mine;
        return R.id.img_home;
    }

    @Test
    public void guideJumpClearsTheFirstRunFlag() throws Exception {
        preferences.setFirstRunning(true);
        FirstGuideActivity guide = Robolectric.buildActivity(FirstGuideActivity.class).setup().get();
        android.support.v4.view.ViewPager pages = (android.support.v4.view.ViewPager) find(guide.getWindow().getDecorView(), android.support.v4.view.ViewPager.class);
        // Jumps to page index 3 without animation, then waits for the start button text to appear
        // in the guide's view tree.
        pages.setCurrentItem(3, false);
        server.idleUntil(() -> findText(guide.getWindow().getDecorView(), "立即体验") != null);
        View jump = findText(guide.getWindow().getDecorView(), "立即体验");
        jump.performClick();
        assertFalse(preferences.getFirstRunning());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void newerVersionOffersTheUpdateWhoseButtonDownloadsTheApk() throws Exception {
        // A server version of 1.8.0 is treated as newer than the installed build; the next test
        // leaves Store's version alone and expects no dialog.
        Store.obj("app").addProperty("version", "1.8.0");
        MainActivity main = startMain();
        server.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog update = ShadowDialog.getLatestDialog();
        update.findViewById(R.id.confirm_update).performClick();
        assertFalse(update.isShowing());
        // Confirming closes the dialog and starts the download, which shows up as a request for
        // the APK path.
        server.idleUntil(() -> StubServer.requests().stream().anyMatch(r -> r.path.equals("/download/mall.apk")));
    }

    @Test
    public void sameVersionOffersNoUpdate() throws Exception {
        startMain();
        server.idleUntil(() -> StubServer.requests().stream().anyMatch(r -> r.path.equals("/global/get.mm") && r.https));
        // After the version request is seen, one more idle lets its reply be handled before the
        // check that no dialog is showing.
        server.idleUntil(() -> true);
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void unreadMessagesShowTheHomeDot() throws Exception {
        login("pcp-1001-live", "13800138001");
        MainActivity main = startMain();
        View dot = main.findViewById(R.id.unread_mess_sign);
        server.idleUntil(() -> dot.getVisibility() == View.VISIBLE);
    }

    @Test
    public void expiredSessionLogsOutLocally() throws Exception {
        login("pcp-1001-expired", "");
        startMain();
        // An expired session clears the user id, session and login session values locally, without
        // any user action.
        server.idleUntil(() -> preferences.getUserID().isEmpty());
        assertEquals("", preferences.getLoginPcp());
        assertEquals("", preferences.getSessionLogin());
    }

    @Test
    public void liveSessionStays() throws Exception {
        login("pcp-1001-live", "");
        startMain();
        server.idleUntil(() -> StubServer.requests().stream().anyMatch(r -> r.path.equals("/user/decryptpcpopclubcookie") && r.https));
        // Idling, sleeping 300 ms and idling again gives the cookie check's reply time to be
        // handled, so any logout it caused would already show in the user id.
        server.idleUntil(() -> true);
        Thread.sleep(300);
        server.idleUntil(() -> true);
        assertEquals("1001", preferences.getUserID());
    }

    /**
     * Depth-first search that returns the first view, the root included, that is an instance of
     * type, or null if there is none.
     */
    static View find(View v, Class<?> type) {
        if (type.isInstance(v)) return v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Same walk, matching a TextView whose whole text equals the given string.
     */
    static View findText(View v, String text) {
        if (v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString())) return v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View found = findText(((android.view.ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
