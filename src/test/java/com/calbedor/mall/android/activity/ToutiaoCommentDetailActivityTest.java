/*
 * Tests ToutiaoCommentDetailActivity, the page for one comment and its full list of replies, under
 * Robolectric with the stub server. The thread is opened either through the article page's inline
 * "view all" row or directly with an intent whose "id" extra is the comment id. open waits until
 * the reply container has children. Each reply is read as the contentText of one child of
 * evaluationLayout, in order. The tests cover showing the thread, replying to a reply, the top
 * bar's jump to the article and the retry panel after a failed load.
 */
package com.calbedor.mall.android.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.mall.android.R;
import com.calbedor.mall.android.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubserver.Store;
import stubserver.StubServer;

import static android.os.Looper.getMainLooper;
import static com.calbedor.mall.android.Screens.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J21: a comment's thread (ToutiaoCommentDetailActivity), opened from the article's "查看全部N条回复". */
@RunWith(RobolectricTestRunner.class)
public class ToutiaoCommentDetailActivityTest {
    @Rule public StubServerRule server = new StubServerRule();

    /**
     * Each reply is added as one child of this layout, so the child count is the reply count.
     */
    private static LinearLayout replies(ToutiaoCommentDetailActivity a) {
        return (LinearLayout) a.findViewById(R.id.evaluationLayout);
    }

    private static String reply(ToutiaoCommentDetailActivity a, int i) {
        return ((TextView) replies(a).getChildAt(i).findViewById(R.id.contentText)).getText().toString();
    }

    /**
     * Waits until at least one reply row exists, so it only suits threads that have replies.
     */
    private ToutiaoCommentDetailActivity open(Intent intent) throws Exception {
        ToutiaoCommentDetailActivity a = Robolectric.buildActivity(ToutiaoCommentDetailActivity.class, intent).setup().get();
        server.idleUntil(() -> replies(a).getChildCount() > 0);
        return a;
    }

    @Test
    public void threadFromTheArticleShowsAllReplies() throws Exception {
        Intent article = new Intent(RuntimeEnvironment.getApplication(), ToutiaoActivity.class).putExtra("id", "2001");
        ToutiaoActivity t = Robolectric.buildActivity(ToutiaoActivity.class, article).setup().get();
        RecyclerView list = t.list_ar.getRecyclerView();
        // The header is adapter position 0, so position 2 is the second comment, the one whose
        // thread is opened.
        server.idleUntil(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(2) != null);
        LinearLayout inline = (LinearLayout) list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.evaluationLayout);
        // Child 2 of the inline replies is the row offering all 3 replies, so two replies come
        // before it inline.
        View tips = inline.getChildAt(2);
        assertEquals("查看全部3条回复", ((TextView) tips.findViewById(R.id.txt_tips)).getText().toString());
        tips.performClick();
        // The intent the click produced is used below to open the thread exactly as the app would.
        Intent thread = shadowOf(t).getNextStartedActivity();
        assertEquals(ToutiaoCommentDetailActivity.class.getName(), thread.getComponent().getClassName());

        ToutiaoCommentDetailActivity a = open(thread);

        assertEquals("周末自驾", ((TextView) a.findViewById(R.id.username)).getText().toString());
        assertEquals("外观不错，内饰用料怎么样？", ((TextView) a.findViewById(R.id.usercontent)).getText().toString());
        // The thread shows all 3 replies. A reply to a reply reads as the replier's name, the
        // connecting word, the replied user's name, a colon, then the text.
        assertEquals(3, replies(a).getChildCount());
        assertEquals("老张说车回复小李爱车：中控台是软的。", reply(a, 2));
    }

    @Test
    public void replyToAReplyNamesBothUsers() throws Exception {
        login("1001", "车友小王");
        ToutiaoCommentDetailActivity a = open(new Intent(RuntimeEnvironment.getApplication(), ToutiaoCommentDetailActivity.class).putExtra("id", "3023"));

        // Clicking reply row 1 targets that reply's author, and the input hint names that author.
        replies(a).getChildAt(1).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        EditText edit = (EditText) a.findViewById(R.id.editText);
        assertEquals("回复小李爱车：", edit.getHint().toString());
        edit.setText("后排也是软的");
        a.findViewById(R.id.sendBtn).performClick();
        // The new reply is appended as the fourth row, index 3.
        server.idleUntil(() -> replies(a).getChildCount() == 4);

        assertEquals("车友小王回复小李爱车：后排也是软的", reply(a, 3));
        StubServer.Req sent = StubServer.requests().get(StubServer.requests().size() - 1);
        // The request carries the replied user's id as toUid and the replied reply's text as
        // fromContent, and it went over https.
        assertEquals("1002", sent.get("toUid"));
        assertEquals("软材料多吗？", sent.get("fromContent"));
        assertTrue(sent.https);
    }

    @Test
    public void viewDetailOpensTheArticle() throws Exception {
        // The contentId extra links the thread to its article. The top bar's right button then
        // opens ToutiaoActivity with that id as its "id" extra.
        ToutiaoCommentDetailActivity a = open(new Intent(RuntimeEnvironment.getApplication(), ToutiaoCommentDetailActivity.class)
                .putExtra("id", "3023").putExtra("contentId", "2001"));

        TextView right = (TextView) a.findViewById(R.id.topBar_right_text);
        assertEquals("查看详情", right.getText().toString());
        a.findViewById(R.id.topBar_right_layout).performClick();

        Intent article = shadowOf(a).getNextStartedActivity();
        assertEquals(ToutiaoActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("2001", article.getStringExtra("id"));
    }

    @Test
    public void failedLoadShowsThePanelThatRetries() throws Exception {
        com.google.gson.JsonObject thread = Store.find("newsDiscussions", "disscussId", "3023");
        // With the comment gone from the store the load fails and the no-data panel shows.
        Store.list("newsDiscussions").remove(thread);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ToutiaoCommentDetailActivity.class).putExtra("id", "3023");
        ToutiaoCommentDetailActivity a = Robolectric.buildActivity(ToutiaoCommentDetailActivity.class, intent).setup().get();
        View panel = a.findViewById(R.id.layout_notdata_root);
        server.idleUntil(() -> panel.getVisibility() == View.VISIBLE);

        Store.list("newsDiscussions").add(thread);
        // Once the comment is restored, clicking the panel retries the load. The panel hides and
        // all 3 replies appear.
        panel.performClick();
        server.idleUntil(() -> panel.getVisibility() == View.GONE);
        assertEquals(3, replies(a).getChildCount());
    }
}
