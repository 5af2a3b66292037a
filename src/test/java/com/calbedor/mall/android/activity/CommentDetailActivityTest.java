/*
 * Opens CommentDetailActivity with the four extras its callers pass (discussion id, topic type,
 * topic id and a vote flag) and waits until the username view is filled, which marks the thread as
 * loaded. The first test reads the discussion and its replies, opens the image preview, posts a
 * reply over HTTPS and follows the top bar link to the topic. The second checks that this link
 * picks the detail screen matching each topic type and vote flag.
 */
package com.calbedor.mall.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.mall.android.R;
import com.calbedor.mall.android.StubServerRule;
import com.luck.picture.lib.model.PictureActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubserver.StubServer;

import static android.os.Looper.getMainLooper;
import static com.calbedor.mall.android.Screens.click;
import static com.calbedor.mall.android.Screens.login;
import static com.calbedor.mall.android.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J13: a discussion's thread, started as the user page and the messages start it. */
@RunWith(RobolectricTestRunner.class)
public class CommentDetailActivityTest {
    @Rule public StubServerRule server = new StubServerRule();

    private Activity open(String id, String type, String contentId, String isVote) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentDetailActivity.class)
                .putExtra("id", id).putExtra("type", type).putExtra("contentId", contentId).putExtra("isVote", isVote);
        Activity a = Robolectric.buildActivity(CommentDetailActivity.class, intent).setup().get();
        server.idleUntil(() -> ((TextView) a.findViewById(R.id.username)).length() > 0);
        return a;
    }

    @Test
    public void aThreadLoadsTakesAReplyAndOpensItsTopic() throws Exception {
        login("1002", "小李爱车");
        Activity a = open("2", "0", "101", "0");
        LinearLayout replies = (LinearLayout) a.findViewById(R.id.evaluationLayout);
        assertEquals("车友小王", ((TextView) a.findViewById(R.id.username)).getText().toString());
        assertEquals("第一辆是飞度，空间魔术师。", ((TextView) a.findViewById(R.id.usercontent)).getText().toString());
        // Each reply is one child of evaluationLayout, and texts joins them one per line in shown
        // order.
        assertEquals("小李爱车回复车友小王：飞度确实耐造\n车友小王回复小李爱车：是的，省心\n", texts(replies));

        a.findViewById(R.id.showimage).performClick();
        Intent preview = shadowOf(a).getNextStartedActivity();
        // The image tap starts the picture library's PictureActivity; only the recorded Intent is
        // checked.
        assertEquals(PictureActivity.class.getName(), preview.getComponent().getClassName());

        a.findViewById(R.id.txt_item_back).performClick();
        // Advances the main looper 200 ms of Robolectric's clock so any work posted by the reply
        // tap has run before the text is typed.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        ((EditText) a.findViewById(R.id.editText)).setText("我也开过飞度");
        click(a.findViewById(R.id.sendBtn));
        // The thread loaded with two replies, so the new one is the third child.
        server.idleUntil(() -> replies.getChildCount() == 3);
        assertEquals("小李爱车：我也开过飞度\n", texts(replies.getChildAt(2)));
        // The request log records the scheme of each request, and the reply has to go over HTTPS.
        assertTrue(StubServer.requests().stream().anyMatch(q -> q.path.equals("/community/addComment") && q.https));

        a.findViewById(R.id.topBar_right_layout).performClick();
        Intent topic = shadowOf(a).getNextStartedActivity();
        assertEquals(CommNormalDetailActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("101", topic.getStringExtra("id"));
    }

    @Test
    public void viewDetailOpensTheScreenOfTheTopicsKind() throws Exception {
        // Each row holds topic id, topic type, vote flag and the expected screen class.
        String[][] kinds = {{"102", "1", "1", CommVoteDetailActivity.class.getName()}, {"103", "3", "0", CommDiaryDetailActivity.class.getName()},
                {"301", "50", "1", CommNeedDetailActivity.class.getName()}};
        for (String[] kind : kinds) {
            Activity a = open("5", kind[1], kind[0], kind[2]);
            a.findViewById(R.id.topBar_right_layout).performClick();
            Intent topic = shadowOf(a).getNextStartedActivity();
            assertEquals(kind[3], topic.getComponent().getClassName());
            assertEquals(kind[0], topic.getStringExtra("id"));
        }
    }
}
