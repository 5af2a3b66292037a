/*
 * Opens calbedormall links in SchemeActivity and checks that it starts WebviewActivity and
 * finishes. The first test follows the started intent into WebviewActivity and idles the main
 * looper. It then reads the URL last loaded by the platform WebView that the library's WebView
 * wraps. The second test checks only the url extra, for targets that carry their own scheme, that
 * have no slashes, or that hold another URL in the query.
 */
package com.calbedor.mall.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.calbedor.mall.android.R;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J7: a calbedormall:// link opens the browser on its target. */
@RunWith(RobolectricTestRunner.class)
public class SchemeActivityTest {

    @Test
    public void schemeLinkOpensTheBrowserOnItsTarget() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("calbedormall://m.store.example/detail.html?id=3"));
        SchemeActivity scheme = Robolectric.buildActivity(SchemeActivity.class, link).setup().get();
        Intent browser = shadowOf(scheme).getNextStartedActivity();
        assertTrue(scheme.isFinishing());
        assertEquals(WebviewActivity.class.getName(), browser.getComponent().getClassName());
        assertTrue(browser.getBooleanExtra("isScheme", false));

        WebviewActivity activity = Robolectric.buildActivity(WebviewActivity.class, browser).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The library WebView exposes the platform WebView through getView, and that view's shadow
        // records the loaded URLs.
        android.webkit.WebView page = (android.webkit.WebView) ((WebView) activity.findViewById(R.id.webview)).getView();
        assertEquals("http://m.store.example/detail.html?id=3", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void aTargetWithItsOwnSchemeOrSlashesOrNoneOpensWhole() {
        String[][] links = {
                {"calbedormall://m.store.example/go.html?to=http://m.store.example/a", "http://m.store.example/go.html?to=http://m.store.example/a"},
                {"calbedormall://https://m.store.example/detail.html?id=3", "https://m.store.example/detail.html?id=3"},
                {"calbedormall:m.store.example/detail.html?id=3", "http://m.store.example/detail.html?id=3"}};
        for (String[] link : links) {
            Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link[0]));
            SchemeActivity scheme = Robolectric.buildActivity(SchemeActivity.class, view).setup().get();
            assertEquals(link[1], shadowOf(scheme).getNextStartedActivity().getStringExtra("url"));
        }
    }
}
