/*
 * Drives the Home tab of MainActivity under Robolectric, with the StubServerRule answering its
 * requests. The tests check three things: a pull-down drag reloads the web page, the page's
 * WebViewClient turns tapped links into opened pages, and the top bar's right icon starts a screen
 * chosen by the stored login ID. A fourth check is that a page started twice stops changing its
 * recLen field once it finishes. Each test opens the screen through start(). The icon test
 * switches between logged-out and logged-in by writing to the shared Preferences instance.
 */
package com.calbedor.mall.android.fragment;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calbedor.mall.android.R;
import com.calbedor.mall.android.StubServerRule;
import com.calbedor.mall.android.activity.LoginActivity;
import com.calbedor.mall.android.activity.MSGActivity;
import com.calbedor.mall.android.activity.MainActivity;
import com.calbedor.mall.android.data.Preferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static com.calbedor.mall.android.Screens.openedPage;
import static com.calbedor.mall.android.Screens.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J4: the Home tab's mall page, its pull-down reload, its links and its message icon. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    private final Preferences preferences = Preferences.getInstance(RuntimeEnvironment.getApplication());

    /**
     * Starts the main screen and waits on the server rule with a condition that is true from the
     * start, so the test goes on after that single wait.
     */
    private MainActivity start() throws Exception {
        MainActivity main = startMain();
        server.idleUntil(() -> true);
        return main;
    }

    @Test
    public void pullReloadsTheMallAndLinksOpenTheBrowser() throws Exception {
        MainActivity main = start();
        WebView web = main.findViewById(R.id.web_home);
        WebViewClient client = shadowOf(web).getWebViewClient();

        // Pull the page down past the header: the mall page loads again.
        android.view.View ptrl = main.findViewById(R.id.content_view);
        // All four events share down time t and move the touch from y=10 through y=200 to y=400
        // over 150 ms. The release comes at y=400, so the drag travels 390 pixels downward.
        long t = SystemClock.uptimeMillis();
        ptrl.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        ptrl.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
        ptrl.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 400, 0));
        ptrl.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 400, 0));
        // The reload counts as done only when the last URL the WebView loaded is the mall address
        // with isapp=1.
        server.idleUntil(() -> "https://m.mall.carshop.example?isapp=1".equals(shadowOf(web).getLastLoadedUrl()));

        // A true return means the client handles the list link itself, and the page it opens is
        // the link unchanged.
        assertTrue(client.shouldOverrideUrlLoading(web, "http://m.mall.carshop.example/list/0-1.html"));
        assertEquals("http://m.mall.carshop.example/list/0-1.html", openedPage(main));
        // The finance link gets ?isapp=1 appended before it is opened, unlike the list link above.
        client.shouldOverrideUrlLoading(web, "http://m.mall.carshop.example/finance/loan");
        assertEquals("http://m.mall.carshop.example/finance/loan?isapp=1", openedPage(main));
        // The url parameter of the scheme link is percent-decoded: %3A, %2F, %3F and %3D become
        // ':', '/', '?' and '=', giving the address asserted below.
        client.shouldOverrideUrlLoading(web, "autohome://insidebrowser?url=http%3A%2F%2Fm.shop.example%2Fa.html%3Fx%3D1");
        assertEquals("http://m.shop.example/a.html?x=1", openedPage(main));
    }

    @Test
    public void messageIconOpensLoginWhenLoggedOutAndMessagesWhenLoggedIn() throws Exception {
        MainActivity main = start();
        // No login ID has been written yet, so the icon starts LoginActivity with notMain set to
        // true.
        main.findViewById(R.id.topBar_right_image_parent).performClick();
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("notMain", false));

        // Only the stored login ID changes before the second click, so the choice of MSGActivity
        // is made when the icon is clicked.
        preferences.setLoginID("1001");
        main.findViewById(R.id.topBar_right_image_parent).performClick();
        assertEquals(MSGActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPageStartedTwiceEndsItsCountdownWhenItFinishes() throws Exception {
        MainActivity main = start();
        WebView web = main.findViewById(R.id.web_home);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Picks the HomeFragment out of the activity's fragments; get() throws if there is none.
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof HomeFragment).findFirst().get();
        // A redirect starts the page twice before it finishes.
        client.onPageStarted(web, "https://m.mall.carshop.example", null);
        // The second onPageStarted comes before any onPageFinished, so two starts are pending when
        // the single finish arrives.
        client.onPageStarted(web, "https://m.mall.carshop.example?isapp=1", null);
        client.onPageFinished(web, "https://m.mall.carshop.example?isapp=1");
        // The 100 ms sleep and the idle let timers posted by the finish run before recLen is read
        // as the baseline.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        int left = ReflectionHelpers.getField(home, "recLen");
        // After another 1200 ms and idle, recLen must still equal the baseline, so nothing is
        // still counting it down.
        Thread.sleep(1200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(left, (int) ReflectionHelpers.getField(home, "recLen"));
    }
}
