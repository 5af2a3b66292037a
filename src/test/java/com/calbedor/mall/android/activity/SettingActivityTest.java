/*
 * Drives SettingActivity with Robolectric, using cache files, a news row in DataBaseManager and
 * Preferences as the state the screen reads. Each test sets that state first, builds the screen
 * and taps rows. Dialogs are confirmed through ShadowDialog, and the main looper runs so the
 * confirm handlers finish before the checks. Building a second SettingActivity checks that what
 * one visit stored is what the next visit shows.
 */
package com.calbedor.mall.android.activity;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.calbedor.mall.android.R;
import com.calbedor.mall.android.data.DataBaseManager;
import com.calbedor.mall.android.data.News;
import com.calbedor.mall.android.data.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import static com.calbedor.mall.android.Screens.login;
import static com.calbedor.mall.android.Screens.openedPage;
import static com.calbedor.mall.android.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J28: settings: cache size and clearing, log out, the push switch, about and feedback. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    /**
     * The single application whose cache dir, database and shared preferences every check in a
     * test reads.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void showsTheCacheSizeAndClearsFilesAndStoredNews() throws Exception {
        File cached = new File(app.getCacheDir(), "page.bin");
        // 2048 zero bytes make the cache 2.00KB, shown with two decimals.
        Files.write(cached.toPath(), new byte[2048]);
        News news = new News();
        news._id = "n1";
        // A stored news row shows that clearing also empties the news table, not only the cache
        // files.
        new DataBaseManager().insertNews(Collections.singletonList(news));

        SettingActivity setting = Robolectric.setupActivity(SettingActivity.class);
        assertEquals("2.00KB", text(setting, R.id.txt_data_num));
        setting.findViewById(R.id.layout_clear).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定清除缓存吗？", ((TextView) confirm.findViewById(R.id.confirm_content2)).getText().toString());
        confirm.findViewById(R.id.confirm_ok2).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // After clearing, the label reads 0K, a different format from the 2.00KB shown for a
        // non-empty cache.
        assertEquals("0K", text(setting, R.id.txt_data_num));
        assertFalse(cached.exists());
        assertNull(new DataBaseManager().queryDataNews("n1"));
        assertFalse(confirm.isShowing());
    }

    @Test
    public void logOutClearsTheUserAndHidesLogOut() {
        login("1001", "车友小王");
        Preferences preferences = Preferences.getInstance(app);
        // A login token and a phone are set so that log out has more to clear than the user id.
        preferences.setLoginPcp("pcp-1001-live");
        preferences.setUserPhone("13800138001");
        SettingActivity setting = Robolectric.setupActivity(SettingActivity.class);
        assertEquals(View.VISIBLE, setting.findViewById(R.id.layout_all_exit).getVisibility());

        setting.findViewById(R.id.layout_exit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(setting.isFinishing());
        assertEquals("", preferences.getUserID());
        assertEquals("", preferences.getLoginPcp());
        // Log out also empties the push alias kept in the push preferences.
        assertEquals("", app.getSharedPreferences("jpush", 0).getString("alias", null));
        // A fresh screen shows no log-out row once no user is stored.
        assertEquals(View.GONE, Robolectric.setupActivity(SettingActivity.class).findViewById(R.id.layout_all_exit).getVisibility());
    }

    @Test
    public void pushSwitchStopsAndResumesPush() {
        SettingActivity setting = Robolectric.setupActivity(SettingActivity.class);
        Switch push = setting.findViewById(R.id.switch_push);
        assertTrue(push.isChecked());

        push.performClick();
        assertFalse(Preferences.getInstance(app).getPushStatus());
        // Turning push off is recorded twice: in Preferences and as the stopped flag in the push
        // preferences.
        assertTrue(app.getSharedPreferences("jpush", 0).getBoolean("stopped", false));
        // The next visit shows the stored state.
        assertFalse(((Switch) Robolectric.setupActivity(SettingActivity.class).findViewById(R.id.switch_push)).isChecked());

        push.performClick();
        assertTrue(Preferences.getInstance(app).getPushStatus());
        // The default true means this passes only when the key is present and false.
        assertFalse(app.getSharedPreferences("jpush", 0).getBoolean("stopped", true));
    }

    @Test
    public void aboutAndFeedbackOpenTheirScreens() {
        SettingActivity setting = Robolectric.setupActivity(SettingActivity.class);
        setting.findViewById(R.id.layout_about).performClick();
        Intent about = shadowOf(setting).getNextStartedActivity();
        // About is checked by building it from the started intent and reading its title bar.
        assertEquals("关于我们", text(Robolectric.buildActivity(AboutActivity.class, about).setup().get(), R.id.topBar_title));

        setting.findViewById(R.id.layout_back).performClick();
        // Feedback opens a web chat page, compared here with openedPage's value for the screen.
        assertEquals("http://chat.shop.example/webim/im.html?tenantId=YOUR_TENANT_ID", openedPage(setting));
    }
}
