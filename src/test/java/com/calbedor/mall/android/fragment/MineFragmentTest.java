/*
 * Checks the Mine tab in both login states. Logged out, the name row shows the prompt text and
 * opens LoginActivity. Logged in, the tab shows the stored name and the server's new-message
 * count, and each entry opens its screen with the expected extras. Each test reaches the tab
 * through mine(), and each click is checked through opened(). The last part clears the login ID
 * and re-enters the tab, which must show the logged-out state again.
 */
package com.calbedor.mall.android.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.calbedor.mall.android.Constants;
import com.calbedor.mall.android.R;
import com.calbedor.mall.android.StubServerRule;
import com.calbedor.mall.android.activity.LoginActivity;
import com.calbedor.mall.android.activity.MainActivity;
import com.calbedor.mall.android.activity.SettingActivity;
import com.calbedor.mall.android.activity.UserInfoActivity;
import com.calbedor.mall.android.activity.WebviewActivity;
import com.calbedor.mall.android.data.Preferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.calbedor.mall.android.Screens.login;
import static com.calbedor.mall.android.Screens.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J24: the Mine tab shows the login prompt or the user with the count, and opens its entries. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    private final Preferences preferences = Preferences.getInstance(RuntimeEnvironment.getApplication());

    /**
     * Clicking rl_mine switches to the tab; the wait ends once the user row exists in the
     * activity's views.
     */
    private MainActivity mine() throws Exception {
        MainActivity main = startMain();
        main.findViewById(R.id.rl_mine).performClick();
        server.idleUntil(() -> main.findViewById(R.id.rl_user) != null);
        return main;
    }

    /**
     * Clicks one entry and takes the next started intent from Robolectric's queue. Each call
     * therefore sees the activity started by that click, not an earlier one.
     */
    private static Intent opened(MainActivity main, int entry) {
        main.findViewById(entry).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void loggedOutShowsThePromptThatOpensLogin() throws Exception {
        MainActivity main = mine();
        assertEquals("登录/注册", ((TextView) main.findViewById(R.id.txt_name)).getText().toString());
        // The settings entry opens SettingActivity even while logged out.
        assertEquals(LoginActivity.class.getName(), opened(main, R.id.rl_user).getComponent().getClassName());
        assertEquals(SettingActivity.class.getName(), opened(main, R.id.rl_setting).getComponent().getClassName());
    }

    @Test
    public void loggedInShowsTheUserAndCountAndOpensTheEntries() throws Exception {
        // The login and the phone are stored before the tab is opened, so the tab reads them when
        // it is first shown.
        login("1001", "车友小王");
        preferences.setUserPhone("13800138001");
        MainActivity main = mine();
        assertEquals("车友小王", ((TextView) main.findViewById(R.id.txt_name)).getText().toString());
        TextView count = main.findViewById(R.id.txt_count);
        // The count view becomes visible only after the server answers, so the text is read once
        // it is VISIBLE.
        server.idleUntil(() -> count.getVisibility() == View.VISIBLE);
        assertEquals("2条新消息", count.getText().toString());

        assertEquals(UserInfoActivity.class.getName(), opened(main, R.id.rl_user).getComponent().getClassName());
        // The two arrays are paired by index. Row web[i] must open WebviewActivity with urls[i] as
        // its url extra and isTrade false.
        int[] web = {R.id.rl_collection, R.id.rl_gift, R.id.rl_red, R.id.rl_wallet};
        String[] urls = {Constants.COLLECTION_LIST, Constants.GIFT_LIST, Constants.RED_LIST, Constants.WALLET_LIST};
        for (int i = 0; i < web.length; i++) {
            Intent page = opened(main, web[i]);
            assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(urls[i], page.getStringExtra("url"));
            assertFalse(page.getBooleanExtra("isTrade", false));
        }
        // The trade row is the one entry here that sets isTrade to true.
        Intent trade = opened(main, R.id.rl_trade);
        assertEquals(Constants.TRADE_LIST, trade.getStringExtra("url"));
        assertTrue(trade.getBooleanExtra("isTrade", false));

        // Re-entering the tab after a log-out elsewhere shows the prompt again.
        preferences.setLoginID("");
        // Leaving for Home and coming back makes the tab read the cleared login ID again. The name
        // reverts to the prompt and the count is hidden with GONE.
        main.findViewById(R.id.rl_home).performClick();
        main.findViewById(R.id.rl_mine).performClick();
        assertEquals("登录/注册", ((TextView) main.findViewById(R.id.txt_name)).getText().toString());
        assertEquals(View.GONE, count.getVisibility());
    }
}
