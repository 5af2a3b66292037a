/*
 * Checks two screens that take all their input from the starting Intent, with no server rule. The
 * AR item card reads a Gson-built ARItem from a Bundle under the "data" extra. The VR page loads
 * the "url" extra into the SDK WebView. Each test builds the Intent itself, runs the Activity
 * through Robolectric's setup lifecycle and reads views by id. The VR test then drives loading
 * progress and the page title by calling the page's WebChromeClient directly through the
 * ShadowWebView.
 */
package com.calbedor.mall.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calbedor.mall.android.R;
import com.calbedor.mall.android.model.ARItem;
import com.google.gson.Gson;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/** J8: the AR item card and the VR page screen, started by an Intent as a host would. */
@RunWith(RobolectricTestRunner.class)
public class ARVRScreensTest {

    @Test
    public void arJumpShowsTheItemFromItsBundle() {
        // The image sits nested under img.origin, so the item comes through Gson into ARItem's own
        // field layout, and the card's text checks below rely on title and remark surviving that
        // parse.
        ARItem item = new Gson().fromJson("{\"title\":\"Model S AR\",\"remark\":\"看车内饰\","
                + "\"siteLink\":\"http://m.store.example/ar/1\",\"img\":{\"origin\":\"http://img.shop.example/ar1.png\"}}", ARItem.class);
        Bundle bundle = new Bundle();
        // The item goes into a Bundle under "data", and that Bundle then goes onto the Intent
        // under the extra also named "data": two levels, which is how the test expects the
        // Activity to read it.
        bundle.putSerializable("data", item);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ARJumpActivity.class).putExtra("data", bundle);
        ARJumpActivity activity = Robolectric.buildActivity(ARJumpActivity.class, intent).setup().get();

        // The top bar title is fixed for this screen, while the two lines below come from the
        // item's title and remark.
        assertEquals("AR看车", ((TextView) activity.findViewById(R.id.topBar_title)).getText().toString());
        assertEquals("Model S AR", ((TextView) activity.findViewById(R.id.txt_ar_title)).getText().toString());
        assertEquals("看车内饰", ((TextView) activity.findViewById(R.id.txt_ar_des)).getText().toString());

        // Off Wi-Fi (Robolectric's network is mobile) the image asks first.
        activity.findViewById(R.id.img_ar).performClick();
        // ShadowDialog keeps the most recently created dialog, so if the click showed nothing this
        // line would throw on null instead of failing the assertion.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void vrShowLoadsTheUrlAndFollowsTheProgress() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VRShowActivity.class)
                .putExtra("url", "http://m.store.example/vr/2");
        VRShowActivity activity = Robolectric.buildActivity(VRShowActivity.class, intent).setup().get();
        WebView x5 = activity.findViewById(R.id.webview_x5);
        // The SDK view wraps a platform android.webkit.WebView, reached through getView, and that
        // inner view is the one shadowOf can inspect for loaded URLs and the chrome client.
        android.webkit.WebView page = (android.webkit.WebView) x5.getView();
        ShadowWebView shadow = shadowOf(page);
        assertEquals("http://m.store.example/vr/2", shadow.getLastLoadedUrl());

        View bar = activity.findViewById(R.id.progressBar1);
        // Progress 40 is short of completion, so the bar has to stay visible; the client is called
        // straight from the shadow rather than by a real page load.
        shadow.getWebChromeClient().onProgressChanged(page, 40);
        assertEquals(View.VISIBLE, bar.getVisibility());
        shadow.getWebChromeClient().onReceivedTitle(page, "VR 展厅");
        // At 100 the bar hides, and the title received just before is expected to be copied into
        // the top bar.
        shadow.getWebChromeClient().onProgressChanged(page, 100);
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals("VR 展厅", ((TextView) activity.findViewById(R.id.topBar_title)).getText().toString());
    }
}
