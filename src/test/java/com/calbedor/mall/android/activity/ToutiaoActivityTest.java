/*
 * Drives ToutiaoActivity, the article page, under Robolectric against the stub server held by
 * StubServerRule. The tests check the header fields, the WebView body, the first page of comments,
 * paging, posting comments and replies, the login gate, sharing, recovery after a failed load and
 * the input limits. Each test starts the activity with the article id in the "id" extra and waits
 * with server.idleUntil until the asynchronous loads have reached the views. Comments are read
 * from the ToutiaoDetailAdapter's data list. Rows are reached one position past the comment index,
 * because the adapter puts a header in row 0. Requests the app made are read back from
 * StubServer.requests() to check their paths, parameters and https.
 */
package com.calbedor.mall.android.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.calbedor.mall.android.R;
import com.calbedor.mall.android.Screens;
import com.calbedor.mall.android.StubServerRule;
import com.calbedor.mall.android.adapter.ToutiaoDetailAdapter;
import com.calbedor.mall.android.model.CommentInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import stubserver.Store;
import stubserver.StubServer;

import static android.os.Looper.getMainLooper;
import static com.calbedor.mall.android.Screens.click;
import static com.calbedor.mall.android.Screens.login;
import static com.calbedor.mall.android.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J20: the article with its comments (ToutiaoActivity, started with the article's id as the News tab does). */
@RunWith(RobolectricTestRunner.class)
public class ToutiaoActivityTest {
    /**
     * Every test waits on this rule's idleUntil for the loads to finish, instead of sleeping for a
     * fixed time.
     */
    @Rule public StubServerRule server = new StubServerRule();

    /**
     * Starts the activity the way the News tab does and returns only once the list has its adapter
     * and the title view can be found, so callers can read the header and the comments straight
     * away.
     */
    private ToutiaoActivity open(String id) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ToutiaoActivity.class).putExtra("id", id);
        ToutiaoActivity a = Robolectric.buildActivity(ToutiaoActivity.class, intent).setup().get();
        // Both conditions are needed: comments(a) stays null until the adapter is set, and the
        // title view must exist before the header can be read.
        server.idleUntil(() -> comments(a) != null && a.findViewById(R.id.txt_detail_title) != null);
        return a;
    }

    /**
     * Returns null while the list has no adapter, which open's wait relies on. After that, each
     * call reads getDataList() again, so later checks see appended pages and newly inserted
     * comments.
     */
    private static List<CommentInfo> comments(ToutiaoActivity a) {
        RecyclerView.Adapter adapter = a.list_ar.getRecyclerView().getAdapter();
        return adapter == null ? null : ((ToutiaoDetailAdapter) adapter).getDataList();
    }

    /** The row of the comment at index i (the header is row 0). */
    private static View row(ToutiaoActivity a, int i) {
        // The header takes row 0, so comment 0 is at row 1 and comment 19 is at row 20.
        return Screens.row(a.list_ar.getRecyclerView(), i + 1);
    }

    /**
     * New comments and replies are sent the same way. Which one is posted depends on whether a
     * comment's reply button was clicked before this call.
     */
    private void send(ToutiaoActivity a, String text) {
        ((EditText) a.findViewById(R.id.editText)).setText(text);
        click(a.findViewById(R.id.sendBtn));
    }

    @Test
    public void articleOpensWithItsContentAndComments() throws Exception {
        ToutiaoActivity a = open("2001");
        View d = a.getWindow().getDecorView();

        assertEquals("新款紧凑型SUV正式上市 售价12.98万起", text(d, R.id.txt_detail_title));
        assertEquals("汽车商城资讯", text(d, R.id.txt_detail_source));
        assertEquals("101人阅读", text(d, R.id.txt_detail_num));
        // The label shows the total across all pages (23), while the first load brings only 20
        // comments, as the assertion below on size shows.
        assertEquals("评论区  23条 ", text(d, R.id.txt_comment_num));
        // The body is handed to the WebView as data, not as a URL, so the test compares the
        // WebView's last loaded data with the stored content.
        assertEquals(Store.find("news", "_id", "2001").get("content").getAsString(),
                shadowOf((WebView) a.findViewById(R.id.txt_detail_content)).getLastLoadData().data);
        assertEquals(20, comments(a).size());
        // The first comment is the pinned one: its top marker is visible, and its first inline
        // reply reads as the replier's name, a full-width colon, then the text.
        View pinned = row(a, 0);
        assertEquals("老张说车", text(pinned, R.id.username));
        assertEquals(View.VISIBLE, pinned.findViewById(R.id.txt_top).getVisibility());
        assertEquals("小李爱车：同感，周末去店里看看。", text(((LinearLayout) pinned.findViewById(R.id.evaluationLayout)).getChildAt(0), R.id.contentText));
    }

    /** The comments' adapter without its header: row 0 is the first comment and the last row the last one. */
    @Test
    public void withoutAHeaderTheRowsAreTheComments() throws Exception {
        ToutiaoActivity a = open("2001");
        // With null and 0 as the last two arguments, this second adapter over the same data has no
        // header row, so its item count equals the 20 comments.
        ToutiaoDetailAdapter bare = new ToutiaoDetailAdapter(a, a.list_ar, comments(a), null, 0);
        assertEquals(20, bare.getItemCount());
        // Checking both ends, 0 and 19, catches any leftover header offset, which would shift the
        // first row or leave the last one without data.
        for (int i : new int[] {0, 19}) {
            ToutiaoDetailAdapter.ViewHolder h = bare.createViewHolder(a.list_ar.getRecyclerView(), bare.getItemViewType(i));
            bare.bindViewHolder(h, i);
            assertEquals(comments(a).get(i).getContent(), text(h.itemView, R.id.usercontent));
        }
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        ToutiaoActivity a = open("2001");
        // Runs one second of simulated main-looper time before the scroll.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));

        RecyclerView list = a.list_ar.getRecyclerView();
        // Scrolls far past the end so the list reaches its last row, which triggers the next page.
        list.scrollBy(0, 100000);
        server.idleUntil(() -> comments(a).size() > 20);

        // The first page's 20 comments plus the 3 on page 2 give 23, which matches the header's
        // total.
        assertEquals(23, comments(a).size());
        assertEquals("3002", comments(a).get(22).getDisscussId());
        // The page-2 load is the last request made. It carries pageIndex 2 and a discussId anchor.
        StubServer.Req more = StubServer.requests().get(StubServer.requests().size() - 1);
        assertEquals("3005", more.get("discussId"));
        assertEquals("2", more.get("pageIndex"));
    }

    @Test
    public void commentGoesOnTopAndReplyUnderItsComment() throws Exception {
        login("1001", "车友小王");
        ToutiaoActivity a = open("2001");

        // The padded text is trimmed before it is sent. The wait below looks for the trimmed text
        // at index 0, so a new comment goes to the top of the list.
        send(a, "  这车我喜欢  ");
        server.idleUntil(() -> "这车我喜欢".equals(comments(a).get(0).getContent()));
        assertEquals("车友小王", comments(a).get(0).getUserName());
        // The stored discussion is linked to the article by its newsId.
        assertEquals("2001", Store.find("newsDiscussions", "content", "这车我喜欢").get("newsId").getAsString());

        // Once the new comment took index 0, the pinned comment moved to index 1. Clicking its
        // reply button and idling 200 ms makes it the target before the next send.
        View row = row(a, 1);
        row.findViewById(R.id.txt_item_back).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        send(a, "我也想去");
        // The reply is appended under its comment, so that comment's replies go from 1 to 2 and
        // the new one is inline child 1.
        server.idleUntil(() -> comments(a).get(1).getCommentList().size() == 2);
        assertEquals("车友小王：我也想去", text(((LinearLayout) row(a, 1).findViewById(R.id.evaluationLayout)).getChildAt(1), R.id.contentText));
        // Every request whose path starts with /crawler/add must have gone over https. Other paths
        // are not checked here.
        for (StubServer.Req q : StubServer.requests()) assertTrue(q.path, !q.path.startsWith("/crawler/add") || q.https);
    }

    /** An article without comments shows the empty-comments panel after 2 s, unless a comment came by then. */
    @Test
    public void aFirstCommentKeepsTheEmptyPanelAway() throws Exception {
        login("1001", "车友小王");
        // Article 2002 starts with no comments.
        ToutiaoActivity a = open("2002");
        send(a, "第一条评论");
        server.idleUntil(() -> comments(a).size() == 1);
        // Idles the 2 s after which the empty-comments panel would otherwise appear.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Row 0 is the header, which holds the empty-comments panel.
        assertEquals(View.GONE, Screens.row(a.list_ar.getRecyclerView(), 0).findViewById(R.id.layout_null).getVisibility());
    }

    @Test
    public void loggedOutCommentAndReplyOpenLogin() throws Exception {
        ToutiaoActivity a = open("2001");

        // While logged out, sending opens LoginActivity with notMain set instead of posting.
        send(a, "未登录评论");
        Intent login = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("notMain", false));

        // The reply button on comment 0 leads to login as well.
        row(a, 0).findViewById(R.id.txt_item_back).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Neither attempt reached the server as a POST.
        for (StubServer.Req q : StubServer.requests()) assertFalse(q.path, "POST".equals(q.method));
    }

    @Test
    public void shareHandsTitleAndLinkToTheShareSheet() throws Exception {
        ToutiaoActivity a = open("2001");

        // The top bar's right button starts sharing. The chooser wraps a SEND intent whose subject
        // is the title and whose text holds the article's page link.
        a.findViewById(R.id.topBar_right_layout).performClick();

        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("新款紧凑型SUV正式上市 售价12.98万起", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("http://app.shop.example/toutiao/2001.html"));
    }

    @Test
    public void failedArticleShowsNoDataAndPullRetries() throws Exception {
        com.google.gson.JsonObject article = Store.find("news", "_id", "2001");
        // Without the article in the store the load fails, so the no-data panel must show and the
        // progress bar must be hidden.
        Store.list("news").remove(article);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ToutiaoActivity.class).putExtra("id", "2001");
        ToutiaoActivity a = Robolectric.buildActivity(ToutiaoActivity.class, intent).setup().get();
        View noData = a.findViewById(R.id.layout_notdata_root);
        server.idleUntil(() -> noData.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.pb).getVisibility());

        Store.list("news").add(article);
        // The article is restored and the list refreshed, the same path a pull-to-refresh takes.
        // The panel must hide and the 20 comments must load.
        a.list_ar.refresh();
        server.idleUntil(() -> comments(a) != null && noData.getVisibility() == View.GONE);
        assertEquals(20, comments(a).size());
    }

    @Test
    public void emptyOrLongCommentIsRefused() throws Exception {
        login("1001", "车友小王");
        ToutiaoActivity a = open("2001");

        // Whitespace only is refused as empty, which shows that the check runs on the trimmed
        // text.
        send(a, "   ");
        assertEquals("回复内容不能为空", ShadowToast.getTextOfLatestToast());
        shadowOf(getMainLooper()).idle();
        // 301 copies of one character, one more than the 300 allowed.
        send(a, new String(new char[301]).replace('\0', '长'));
        assertEquals("回复内容不能超过300文字", ShadowToast.getTextOfLatestToast());
        // Neither refused text reached the server as a POST.
        for (StubServer.Req q : StubServer.requests()) assertFalse(q.path, "POST".equals(q.method));
    }
}
