/*
 * Tests WebviewActivity, which hosts a web page and answers the page's calls through a JavaScript
 * bridge. open starts the activity with a "url" extra, unwraps the platform WebView from the SDK's
 * wrapper, and keeps its Robolectric shadow and the bridge object bound under
 * MyWebviewClient.BRIDGE. callFromPage calls a bridge method with a callback id and waits until
 * the app loads a new javascript: URL, which answer parses into JSON. Other tests drive the
 * WebViewClient, the download listener, the chrome client's file chooser, a second "accessor"
 * interface and the back key directly.
 */
package com.calbedor.mall.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calbedor.mall.android.R;
import com.calbedor.mall.android.StubServerRule;
import com.calbedor.mall.android.data.Preferences;
import com.calbedor.mall.android.entity.MyWebviewClient;
import com.luck.picture.lib.model.PictureActivity;
import com.md360player4android.activities.VRPlayerActivity;
import com.pingan.sparta.DeviceProfile;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;

/**
 * J6: the in-app browser. Robolectric runs no page script, so the tests call the page bridge's
 * JavaScript interface (window.bridge) as the page would and read the javascript: calls the app
 * makes back into the page.
 */
@RunWith(RobolectricTestRunner.class)
public class WebviewActivityTest {
    private static final String PAGE = "http://m.shop.example/item/1?isapp=1";

    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * These four fields are set by open, which every test calls first.
     */
    private WebviewActivity activity;
    private android.webkit.WebView page;
    private ShadowWebView web;
    private MyWebviewClient.JsBridge bridge;

    private void open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebviewActivity.class).putExtra("url", url);
        activity = Robolectric.buildActivity(WebviewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The layout holds the SDK's WebView type. getView returns the platform WebView that
        // Robolectric can shadow.
        page = (android.webkit.WebView) ((WebView) activity.findViewById(R.id.webview)).getView();
        web = shadowOf(page);
        bridge = (MyWebviewClient.JsBridge) web.getJavascriptInterface(MyWebviewClient.BRIDGE);
    }

    /** The page calls a bound method; returns what the app answered to its callback id. */
    private Object callFromPage(String method, String args) throws Exception {
        // The wait ends only when the last loaded URL differs from this one, meaning the app has
        // loaded its callback.
        String before = web.getLastLoadedUrl();
        bridge.call(method, args, "cb1");
        server.idleUntil(() -> !before.equals(web.getLastLoadedUrl()));
        return answer("cb1");
    }

    private Object answer(String callbackId) throws Exception {
        String js = web.getLastLoadedUrl();
        // The app answers by loading onBridgeCallback with the id and a value. The substring drops
        // this prefix and the closing parenthesis, so a call ending in ,null) gives "null".
        String prefix = "javascript:onBridgeCallback(\"" + callbackId + "\",";
        assertTrue(js, js.startsWith(prefix));
        String value = js.substring(prefix.length(), js.length() - 1);
        // A "null" answer becomes Java null, and any other answer is parsed as a JSON object.
        return "null".equals(value) ? null : new JSONObject(value);
    }

    @Test
    public void loadsTheUrlExtra() {
        open(PAGE);
        assertEquals(PAGE, web.getLastLoadedUrl());
        assertNotNull(bridge);
    }

    @Test
    public void h5shareOpensTheShareSheetAndAnswersOk() throws Exception {
        open(PAGE);
        // The page sends the URL percent-encoded. The shared text is the content followed by the
        // decoded URL.
        JSONObject res = (JSONObject) callFromPage("h5share", "{\"url\":\"http%3A%2F%2Fm.shop.example%2Fitem%2F1\","
                + "\"title\":\"好车\",\"content\":\"快来看\",\"imgurl\":\"\"}");
        assertEquals(0, res.getInt("returncode"));
        assertEquals("ok", res.getString("message"));

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("好车", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("快来看http://m.shop.example/item/1", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void actionbarinfoSetsTitleAndShareButtonThatAsksThePageWhatToShare() throws Exception {
        open(PAGE);
        JSONObject res = (JSONObject) callFromPage("actionbarinfo", "{\"title\":\"订单详情\",\"share\":\"1\"}");
        assertEquals(0, res.getInt("returncode"));
        TextView title = activity.findViewById(R.id.topBar_title);
        server.idleUntil(() -> "订单详情".equals(title.getText().toString()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.topBar_right_layout).getVisibility());
        assertEquals("分享", ((TextView) activity.findViewById(R.id.topBar_right_text)).getText().toString());

        // The share button asks the page for its share info; the page's answer is shared.
        activity.findViewById(R.id.topBar_right_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String js = web.getLastLoadedUrl();
        assertTrue(js, js.startsWith("javascript:onBridgeInvoke(\"getshareinfo\","));
        // Takes the callback id between the last `,"` and the closing `")`. From …,"abc") it
        // yields abc.
        String id = js.substring(js.lastIndexOf(",\"") + 2, js.length() - 2);
        // Answers the app's request as the page would, which lets the share go ahead.
        bridge.callback(id, "{\"title\":\"车城\",\"content\":\"\",\"url\":\"http%3A%2F%2Fm.shop.example%2Fs\",\"imgurl\":\"\"}");
        shadowOf(Looper.getMainLooper()).idle();
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("车城http://m.shop.example/s", send.getStringExtra(Intent.EXTRA_TEXT));
        // ... and the page hears that the share finished.
        assertTrue(web.getLastLoadedUrl().startsWith("javascript:onBridgeInvoke(\"nativesharefinish\","));

        // Without a share entry the page is told no.
        res = (JSONObject) callFromPage("actionbarinfo", "{\"title\":\"订单\"}");
        assertEquals(1, res.getInt("returncode"));
    }

    @Test
    public void playVrVideoStartsThePlayerOverHttpAfterTheMobileDataConfirm() throws Exception {
        open(PAGE);
        // The page asks for an https video. After the mobile-data confirm, the player is started
        // with the same address over http.
        bridge.call("playVrVideo", "{\"vUrl\":\"https://v.shop.example/vr/1.mp4\"}", "cb1");
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_ok).performClick();

        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(VRPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(Uri.parse("http://v.shop.example/vr/1.mp4"), player.getData());
    }

    @Test
    public void h5safeinfoAnswersTheDeviceIdentifierTheSameEachTime() throws Exception {
        open(PAGE);
        JSONObject first = (JSONObject) callFromPage("h5safeinfo", null);
        assertEquals(0, first.getInt("returncode"));
        String identifier = first.getJSONObject("result").getString("identifier");
        // The identifier is 32 characters long.
        assertEquals(32, identifier.length());
        // A second collection in the same process reads the same stored device id.
        bridge.call("h5safeinfo", null, "cb2");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(identifier, ((JSONObject) answer("cb2")).getJSONObject("result").getString("identifier"));
        // Among the attributes: the country code, not the language.
        DeviceProfile profile = new DeviceProfile(activity);
        profile.Destroy();
        assertEquals(java.util.Locale.getDefault().getCountry(), profile.getCountryISO());
    }

    @Test
    public void onBridgeReadyAnswersNull() throws Exception {
        open(PAGE);
        assertEquals(null, callFromPage("onBridgeReady", null));
    }

    @Test
    public void loginLinkOpensLoginForResultAndTheReturnCallsBackOrReloads() throws Exception {
        open(PAGE);
        ShadowActivity shadow = shadowOf(activity);
        // A login link that carries a callback name starts LoginActivity for a result, with
        // notMain set.
        web.getWebViewClient().shouldOverrideUrlLoading(page, "autohome://login?callback=receiveRedPacket");
        ShadowActivity.IntentForResult login = shadow.getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertTrue(login.intent.getBooleanExtra("notMain", false));
        // Runs the real login screen with the seeded credentials and passes its result back to the
        // browser.
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, login.intent).setup().get();
        ((EditText) screen.findViewById(R.id.edt_name)).setText("13800138001");
        ((EditText) screen.findViewById(R.id.edt_pwd)).setText("123456");
        screen.findViewById(R.id.btn_login).performClick();
        server.idleUntil(screen::isFinishing);
        shadow.receiveResult(login.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // After login, the page function named in the link is called.
        assertEquals("javascript:window[\"receiveRedPacket\"]();", web.getLastLoadedUrl());

        // With an empty callback name the page is reloaded instead, once.
        web.getWebViewClient().shouldOverrideUrlLoading(page, "autohome://login?callback=");
        login = shadow.getNextStartedActivityForResult();
        shadow.receiveResult(login.intent, Activity.RESULT_OK, null);
        assertEquals(1, web.getReloadInvocations());
    }

    @Test
    public void pageInfoGivesListPagesTheCityPickerAndOtherPagesAShareButton() {
        open(PAGE);
        WebviewActivity.JsObject accessor = (WebviewActivity.JsObject) web.getJavascriptInterface("accessor");
        // For a page named malllist, the search bar shows and the right button becomes the city
        // picker, with its starting text.
        accessor.setValue("{\"name\":\"malllist\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_research).getVisibility());
        TextView right = activity.findViewById(R.id.topBar_right_text);
        assertEquals("全国", right.getText().toString());
        activity.findViewById(R.id.topBar_right_layout).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PinnedLocationActivity.class.getName(), picker.intent.getComponent().getClassName());
        // The picker answers with result code 1. The city's name is shown, its id is stored in
        // Preferences and the page reloads once.
        shadowOf(activity).receiveResult(picker.intent, 1, new Intent().putExtra("city", "深圳").putExtra("id", "440300"));
        assertEquals("深圳", right.getText().toString());
        assertEquals("440300", Preferences.getInstance(activity).getCityID());
        assertEquals(1, web.getReloadInvocations());

        // For any other page with shareinfo, the button becomes share and shares the title
        // followed by the decoded URL.
        accessor.setValue("{\"name\":\"detail\",\"shareinfo\":{\"sharetitle\":\"新车\","
                + "\"shareurl\":\"http%3A%2F%2Fm.shop.example%2Fcar%2F9\",\"shareicon\":\"\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("分享", right.getText().toString());
        activity.findViewById(R.id.topBar_right_layout).performClick();
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("新车http://m.shop.example/car/9", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void phoneAppLinksDownloadsAndTheUploadPickerGoOutOfThePage() throws Exception {
        open(PAGE);
        ShadowActivity shadow = shadowOf(activity);
        // Each of these links is reported as handled and leaves the page as a VIEW intent carrying
        // the same Uri.
        for (String link : new String[]{"tel:4008001234", "weixin://wap/pay?id=1", "alipays://platformapi/startapp?x=1"}) {
            assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(page, link));
            Intent out = shadow.getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, out.getAction());
            assertEquals(Uri.parse(link), out.getData());
        }
        // A download is handed out as a VIEW intent for its URL.
        web.getDownloadListener().onDownloadStart("http://dl.shop.example/app.apk", "ua", "", "application/vnd.android.package-archive", 10);
        assertEquals(Uri.parse("http://dl.shop.example/app.apk"), shadow.getNextStartedActivity().getData());

        // <input type=file>: the picker opens, and the picked image goes back to the page.
        File image = new File(activity.getCacheDir(), "pick.png");
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        Uri[][] chosen = new Uri[1][];
        // The chooser's callback stores what the page would receive. It must get exactly one Uri,
        // whose file holds the 3 bytes written above.
        web.getWebChromeClient().onShowFileChooser(page, value -> chosen[0] = value, null);
        Intent pictures = shadow.getNextStartedActivity();
        PictureActivity picker = Robolectric.buildActivity(PictureActivity.class, pictures).setup().get();
        ShadowActivity.IntentForResult pick = shadowOf(picker).getNextStartedActivityForResult();
        shadowOf(picker).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        assertEquals(1, chosen[0].length);
        assertEquals(3, new File(chosen[0][0].getPath()).length());
    }

    @Test
    public void appLinksWithNoAppToOpenThemKeepThePage() {
        open(PAGE);
        // With activity checking on, Robolectric throws ActivityNotFoundException when no activity
        // matches an intent. The links must still be reported as handled while the activity keeps
        // running.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        for (String link : new String[]{"tel:4008001234", "weixin://wap/pay?id=1", "alipays://platformapi/startapp?x=1"}) {
            assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(page, link));
        }
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backWalksTheHistoryThenCloses() {
        open(PAGE);
        // With two history entries, the first back press goes back one page. The second press
        // finds no earlier page and finishes the activity.
        web.pushEntryToHistory(PAGE);
        web.pushEntryToHistory("http://m.shop.example/item/2");
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }
}
