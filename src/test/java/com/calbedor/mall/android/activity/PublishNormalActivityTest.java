/*
 * Publishes a post with two pictures from the category list of type 4 and checks that it comes
 * back in the latest list. The list's fab starts PublishNormalActivity, and its add button starts
 * the picture library's PictureActivity. The test gives that activity a result holding two JPEG
 * files written by jpeg(), then fills the title and content and publishes. It then checks the last
 * request sent to the stub server and hands the form's result to the list. Finally it binds row 1
 * to check its title and layout.
 */
package com.calbedor.mall.android.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.mall.android.R;
import com.calbedor.mall.android.StubServerRule;
import com.calbedor.mall.android.adapter.CommAdapter;
import com.calbedor.mall.android.fragment.CommunityListFragment;
import com.calbedor.mall.android.model.CommItem;
import com.luck.picture.lib.model.PictureActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;

import static com.calbedor.mall.android.Screens.login;
import static com.calbedor.mall.android.fragment.CommunityListFragmentTest.latest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J15: a post with pictures, published from a category screen (玩车用车), shows in its latest list. */
@RunWith(RobolectricTestRunner.class)
public class PublishNormalActivityTest {
    @Rule public StubServerRule server = new StubServerRule();

    @Test
    public void postWithTwoPicturesAppearsInItsCategorysLatestList() throws Exception {
        login("1001", "车友小王");
        Intent category = new Intent(RuntimeEnvironment.getApplication(), CommunityListFragment.class).putExtra("type", 4);
        CommunityListFragment list = Robolectric.buildActivity(CommunityListFragment.class, category).setup().get();
        RecyclerView rows = latest(list);
        // Three rows before publishing, so the new post makes four.
        server.idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 3);

        list.findViewById(R.id.fab3).performClick();
        ShadowActivity.IntentForResult publish = shadowOf(list).getNextStartedActivityForResult();
        // The list passes its category id 61 to the form.
        assertEquals("61", publish.intent.getStringExtra("id"));
        PublishNormalActivity form = Robolectric.buildActivity(PublishNormalActivity.class, publish.intent).setup().get();
        form.findViewById(R.id.img_add).performClick();
        // The picture picker is built from the intent the form started.
        PictureActivity picker = Robolectric.buildActivity(PictureActivity.class, shadowOf(form).getNextStartedActivity()).setup().get();
        // Two items in one ClipData is how a multi-pick result arrives in an Intent.
        ClipData picked = ClipData.newRawUri("", Uri.fromFile(jpeg("a.jpg", 0xFFCC0000)));
        picked.addItem(new ClipData.Item(Uri.fromFile(jpeg("b.jpg", 0xFF0000CC))));
        Intent data = new Intent();
        data.setClipData(picked);
        // The result goes to the picker for its own outgoing request. The form is then expected to
        // show both pictures.
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
        // Two pictures lead to three children in layout_pics.
        assertEquals(3, ((LinearLayout) form.findViewById(R.id.layout_pics)).getChildCount());
        ((EditText) form.findViewById(R.id.edt_title)).setText("给爱车贴了隔热膜");
        ((EditText) form.findViewById(R.id.edt_content)).setText("夏天开车凉快多了。");
        form.findViewById(R.id.tv_right).performClick();
        server.idleUntil(form::isFinishing);

        StubServer.Req sent = StubServer.requests().get(StubServer.requests().size() - 1);
        assertEquals("/topic/release/savePic", sent.path);
        // Both pictures are sent in one request whose params carry an img1 key and no img2 key.
        assertTrue(sent.params.containsKey("img1") && !sent.params.containsKey("img2"));
        shadowOf(list).receiveResult(publish.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        server.idleUntil(() -> rows.getAdapter().getItemCount() == 4);
        CommItem first = ((CommAdapter) rows.getAdapter()).getDataList().get(1);
        assertEquals("给爱车贴了隔热膜", first.getTitle());
        // The new item in the list carries both pictures.
        assertEquals(2, first.getImages().size());
        RecyclerView.ViewHolder holder = rows.getAdapter().createViewHolder(rows, rows.getAdapter().getItemViewType(1));
        rows.getAdapter().bindViewHolder(holder, 1);
        View row = holder.itemView;
        assertEquals("给爱车贴了隔热膜", ((TextView) row.findViewById(R.id.txt_item_title)).getText().toString());
        // The test uses the visibility of comm_type_1 to tell which row layout the post was given.
        assertEquals(View.VISIBLE, row.findViewById(R.id.comm_type_1).getVisibility());
    }

    /**
     * Writes a 40x30 image filled with one ARGB color to the app's files dir as a JPEG at quality
     * 90, giving the picker and the upload a real file to read. Reusing a name overwrites the
     * file.
     */
    private static File jpeg(String name, int color) throws Exception {
        Bitmap image = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        image.eraseColor(color);
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
