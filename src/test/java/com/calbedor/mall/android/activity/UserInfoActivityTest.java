/*
 * Tests UserInfoActivity for a user logged in through Preferences before each test. It checks the
 * masked phone number, gender and date shown, and a gender change made through the dialog and
 * saved on the stub server. It also checks the portrait change: a picture goes through
 * PictureActivity, comes out at 300×300 and is uploaded with the session token. pickPortrait does
 * the pick both upload tests share. The failing test swaps in a session the server refuses, then
 * checks the toast, that the background thread ends and that the stored portrait is unchanged.
 */
package com.calbedor.mall.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.calbedor.mall.android.R;
import com.calbedor.mall.android.StubServerRule;
import com.calbedor.mall.android.data.Preferences;
import com.luck.picture.lib.model.PictureActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import stubserver.Store;
import stubserver.StubServer;

import static com.calbedor.mall.android.Screens.login;
import static com.calbedor.mall.android.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J27: my info shows the stored user and changes gender and portrait on the server. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {
    @Rule public StubServerRule server = new StubServerRule();

    private Preferences preferences;

    /** Logged in as the seeded user 1001, whose session pcp-1001-live the server knows. */
    @Before
    public void loggedIn() {
        // Every test needs these values: the session token for the server, the phone number and
        // gender to show, and a timestamp whose date part is shown.
        login("1001", "车友小王");
        preferences = Preferences.getInstance(RuntimeEnvironment.getApplication());
        preferences.setLoginPcp("pcp-1001-live");
        preferences.setUserPhone("13800138001");
        preferences.setUserGender(1);
        preferences.setAutoLogin("2017-03-01T10:20:00");
    }

    @Test
    public void showsTheUserAndChangesGender() throws Exception {
        UserInfoActivity info = Robolectric.setupActivity(UserInfoActivity.class);
        assertEquals("车友小王", text(info, R.id.topBar_title));
        // The middle four digits of the phone number are masked.
        assertEquals("138****8001", text(info, R.id.txt_phone));
        assertEquals("男", text(info, R.id.txt_sex));
        // Only the date part of the stored timestamp is shown, its first 10 characters.
        assertEquals("2017-03-01", text(info, R.id.txt_time));

        info.findViewById(R.id.layout_sex).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Choosing female saves Sex as 2 in the server's user record.
        dialog.findViewById(R.id.txt_female).performClick();
        server.idleUntil(() -> "女".equals(text(info, R.id.txt_sex)));
        assertEquals(2, Store.find("users", "UserId", "1001").get("Sex").getAsInt());
    }

    /** Picks a 400x600 picture for the portrait through the stubs' picker. */
    private void pickPortrait() throws Exception {
        // Writes the picture into the app's files directory so the picker's result Uri can point
        // at a real PNG file.
        File picked = new File(RuntimeEnvironment.getApplication().getFilesDir(), "me.png");
        Bitmap image = Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        UserInfoActivity info = Robolectric.setupActivity(UserInfoActivity.class);
        info.findViewById(R.id.layout_header).performClick();

        // The stubs' picker, then the system picker it asks, answering with the file.
        Intent pictureIntent = shadowOf(info).getNextStartedActivity();
        // The stubs' PictureActivity asks the system picker for a result. Answering that request
        // with the file's Uri feeds the picture into the crop and upload.
        PictureActivity picture = Robolectric.buildActivity(PictureActivity.class, pictureIntent).setup().get();
        ShadowActivity.IntentForResult pick = shadowOf(picture).getNextStartedActivityForResult();
        shadowOf(picture).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
    }

    @Test
    public void picksCropsAndUploadsThePortrait() throws Exception {
        pickPortrait();
        // Waits until the stored portrait has changed to the server's new picture path.
        server.idleUntil(() -> preferences.getLoginUserPortrait().contains("UserHeader"));
        assertEquals(Store.find("users", "UserId", "1001").get("Minpic").getAsString(), preferences.getLoginUserPortrait());
        StubServer.Req upload = StubServer.requests().stream()
                .filter(q -> q.path.equals("/api/UserApi/UpdateUserHeader")).findFirst().get();
        // The upload is authorized with the session token set in loggedIn.
        assertEquals("pcp-1001-live", upload.get("authorization"));
        // The 400×600 picture arrives as a 300×300 image.
        Bitmap sent = android.graphics.BitmapFactory.decodeByteArray(upload.files.get("image"), 0, upload.files.get("image").length);
        assertEquals(300, sent.getWidth());
        assertEquals(300, sent.getHeight());
    }

    @Test
    public void failedUploadSaysSoAndItsThreadEnds() throws Exception {
        // The server refuses this session, so the upload fails.
        preferences.setLoginPcp("pcp-1001-expired");
        String portrait = preferences.getLoginUserPortrait();
        pickPortrait();
        server.idleUntil(() -> "上传失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        // Waits until no thread has a stack frame in one of UserInfoActivity's nested classes,
        // whose names contain "$". This shows the upload thread has ended.
        server.idleUntil(() -> Thread.getAllStackTraces().values().stream().noneMatch(stack -> Arrays.stream(stack)
                .anyMatch(f -> f.getClassName().startsWith(UserInfoActivity.class.getName() + "$"))));
        assertEquals(portrait, preferences.getLoginUserPortrait());
    }
}
