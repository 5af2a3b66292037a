/*
 * Sends HttpClientEntity and Constants requests to the server rule and records what reaches the
 * handler through Calls. The tests check four cases: the server clock offset sets
 * Constants.time_wrong, an error reply shows a toast and skips onResultJson, an unknown path
 * reaches only onResultFail, and the file-path post overload succeeds.
 */
package com.nortatro.android.base.network;

import android.app.Application;

import com.calbedor.mall.android.Constants;
import com.calbedor.mall.android.StubServerRule;
import com.loopj.android.http.RequestParams;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.TreeMap;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** J3: the start-up checks' requests, and HttpClientEntity's file-path post, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class StartupChecksTest {
    @Rule public StubServerRule server = new StubServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    /** Records what HttpClientEntity hands back. */
    static class Calls extends HttpResultHandler {
        String json;
        Integer state;
        boolean failed;
        @Override public void onResultJson(String result) { json = result; }
        @Override public void onResultSuccess(String data, String message, int total) { state = total; }
        @Override public void onResultFail() { failed = true; }
    }

    @Test
    public void serverTimeSetsTheOffset() throws Exception {
        // A skew of 3,600,000 ms is 3600 seconds. time_wrong is reset to 0 so the wait ends only
        // when the call sets it, and the assertion allows 2 seconds either way.
        Store.obj("app").addProperty("clockSkewMs", 3_600_000L);
        Constants.time_wrong = 0;
        Constants.initCurrentSysTime(app);
        server.idleUntil(() -> Constants.time_wrong != 0);
        assertEquals(3600, Constants.time_wrong, 2);
    }

    @Test
    public void errorWithTipsToastsAndSkipsOnResultJson() throws Exception {
        Calls calls = new Calls();
        // This post passes true and an empty parameter map. The error reply reaches
        // onResultSuccess with 101 and shows its message as a toast, while onResultJson is never
        // called.
        HttpClientEntity.post(app, true, new RequestParams(), new TreeMap<>(), "http://api.shop.example/user/decryptpcpopclubcookie", calls);
        server.idleUntil(() -> calls.state != null);
        assertEquals(101, (int) calls.state);
        assertEquals("缺少参数 pcpopclub", ShadowToast.getTextOfLatestToast());
        assertNull(calls.json);
    }

    @Test
    public void unknownPathFails() throws Exception {
        Calls calls = new Calls();
        // A path the server does not know must call only onResultFail, leaving json and state
        // unset.
        HttpClientEntity.post(app, false, new RequestParams(), new TreeMap<>(), "http://api.shop.example/user/nosuch.mm", calls);
        server.idleUntil(() -> calls.failed);
        assertNull(calls.json);
        assertNull(calls.state);
    }

    @Test
    public void filePathPostSendsItsFileToAnyHost() throws Exception {
        // Writes a three-byte file into the app's files directory. Its path goes to the overload
        // that takes a file path, posting to a host other than the one used above.
        File picked = new File(app.getFilesDir(), "me.jpg");
        Files.write(picked.toPath(), new byte[] {1, 2, 3});
        Calls calls = new Calls();
        HttpClientEntity.post(app, false, new RequestParams("authorization", "pcp-1001-live"), picked.getPath(),
                new TreeMap<>(), "https://api.mall.example/api/UserApi/UpdateUserHeader", calls);
        server.idleUntil(() -> calls.state != null);
        assertEquals(0, (int) calls.state);
    }
}
