/*
 * Robolectric tests for MyActionActivity, a user's page with a topics tab and a replies tab. Each
 * test reads the lists through the activity's static cl and cr fields. The start method builds the
 * page for a given userId, name and header, waits for both lists' adapters, then idles the main
 * looper two seconds. The topics() helper turns the cl adapter's items into topic ids. The tests
 * check the tab titles for one's own page against another user's, reply texts and the intents they
 * start, dropping a topic after a detail result, and a refresh swapping the no-data note and the
 * list.
 */
package com.calbedor.mall.android.activity;

import static com.calbedor.mall.android.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calbedor.mall.android.R;
import com.calbedor.mall.android.StubServerRule;
import com.calbedor.mall.android.adapter.ActionRightListAdapter;
import com.calbedor.mall.android.adapter.CommAdapter;
import com.calbedor.mall.android.data.Preferences;
import com.calbedor.mall.android.fragment.ActionLeft;
import com.calbedor.mall.android.model.CommItem;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.Store;

/** J14: a user's page (MyActionActivity) with their topics and replies from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MyActionActivityTest {
    /**
     * The tests wait for the page's server answers through this rule.
     */
    @Rule public StubServerRule server = new StubServerRule();

    @Test
    public void myPageShowsMyTopicsAndRepliesAndAReplyOpensItsThread() throws Exception {
        // The user's one reply on a news article (the news area's data) is the newest.
        JsonArray onNews = Store.list("newsDiscussions");
        // The first news discussion is deep-copied so that its other fields, newsId among them,
        // are kept. The array is then emptied so that this copy is the only entry.
        JsonObject mine = onNews.get(0).getAsJsonObject().deepCopy();
        while (onNews.size() > 0) onNews.remove(0);
        mine.addProperty("disscussId", "3999");
        mine.addProperty("userId", "1001");
        // This createdTime is later than the other replies, so the reply is expected as row 0.
        mine.addProperty("createdTime", "2026-12-31 12:00:00");
        mine.add("commentList", new JsonArray());
        onNews.add(mine);
        // The article id is used later to look up the row's title and to check the contentId
        // extra.
        String article = mine.get("newsId").getAsString();
        // The logged-in id matches the page's userId, so the own-page tab titles are expected. A
        // different user gets other titles in anotherUsersPageSaysTheirs.
        Preferences.getInstance(RuntimeEnvironment.getApplication()).setLoginID("1001");
        MyActionActivity page = start("1001", "车友小王");
        assertEquals("车友小王", text(page, R.id.txt_name));
        assertTabs(page, "我的话题", "我的评论");
        // The list holds user 1001's topic ids in display order.
        assertEquals(Arrays.asList("201", "103", "502", "106", "403", "111", "302"), topics());

        // Replies, newest first: on the news article (type 99), then on topics' discussions.
        RecyclerView replies = MyActionActivity.cr.getList().getRecyclerView();
        // There are nine replies in all, with the news reply first.
        assertEquals(9, replies.getAdapter().getItemCount());
        assertEquals("回复了话题：" + Store.find("news", "_id", article).get("title").getAsString(), text(replies.getChildAt(0), R.id.usercontent));
        replies.getChildAt(0).findViewById(R.id.rl_root).performClick();
        Intent news = shadowOf(page).getNextStartedActivity();
        assertEquals(ToutiaoCommentDetailActivity.class.getName(), news.getComponent().getClassName());
        // The id extra is the disscussId set above, and contentId is the article.
        assertEquals("3999", news.getStringExtra("id"));
        assertEquals(article, news.getStringExtra("contentId"));

        View reply = replies.getChildAt(1);
        assertEquals("回复了老司机阿峰评论：推荐卡罗拉双擎，省油保值。", text(reply, R.id.usercontent));
        assertEquals("谢谢建议，周末去试驾", text(reply, R.id.txt_back_content));
        reply.findViewById(R.id.rl_root).performClick();
        Intent thread = shadowOf(page).getNextStartedActivity();
        assertEquals(CommentDetailActivity.class.getName(), thread.getComponent().getClassName());
        // All four extras are passed as strings, with "40" as the type and "0" as isVote.
        assertEquals("4", thread.getStringExtra("id"));
        assertEquals("40", thread.getStringExtra("type"));
        assertEquals("201", thread.getStringExtra("contentId"));
        assertEquals("0", thread.getStringExtra("isVote"));
        // Starting the detail screen with this intent checks that it loads the reply being
        // answered.
        CommentDetailActivity opened = Robolectric.buildActivity(CommentDetailActivity.class, thread).setup().get();
        server.idleUntil(() -> "推荐卡罗拉双擎，省油保值。".equals(text(opened, R.id.usercontent)));
    }

    @Test
    public void anotherUsersPageSaysTheirs() throws Exception {
        Preferences.getInstance(RuntimeEnvironment.getApplication()).setLoginID("1001");
        // The page of user 1002 is viewed while user 1001 is logged in.
        MyActionActivity page = start("1002", "小李爱车");
        assertTabs(page, "Ta的话题", "Ta的评论");
        assertEquals(Arrays.asList("501", "301", "202", "105", "108", "112"), topics());
    }

    @Test
    public void aTopicDeletedInItsDetailLeavesTheList() throws Exception {
        // No login is set in this test.
        MyActionActivity page = start("1003", "老司机阿峰");
        RecyclerView list = MyActionActivity.cl.list_ar.getRecyclerView();
        list.getChildAt(1).findViewById(R.id.layout_item_root).performClick();
        IntentForResult detail = shadowOf(page).getNextStartedActivityForResult();
        // The detail screen is started for a result with request code 33, the same code passed
        // back below.
        assertEquals(33, detail.requestCode);
        String id = detail.intent.getStringExtra("id");
        // The result echoes the position extra from the intent, or -1 if it is missing, and the
        // page must then drop that topic. Six topics remain, and the tapped id is not among them.
        shadowOf(page).receiveResult(detail.intent, 33, new Intent().putExtra("position", detail.intent.getIntExtra("position", -1)));
        List<String> left = topics();
        assertEquals(6, left.size());
        assertEquals(-1, left.indexOf(id));
    }

    @Test
    public void aRefreshSwapsTheEmptyNoteAndTheTopics() throws Exception {
        // Only the userId extra is set, and user 1005 starts with no topics.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyActionActivity.class).putExtra("userId", "1005");
        MyActionActivity page = Robolectric.buildActivity(MyActionActivity.class, intent).setup().get();
        // The ActionLeft fragment is found among the activity's support fragments.
        ActionLeft topics = (ActionLeft) page.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof ActionLeft).findFirst().get();
        View none = topics.getView().findViewById(R.id.layout_null_root);
        server.idleUntil(() -> none.getVisibility() == View.VISIBLE);
        // Moving the first stored topic to user 1005 gives the next refresh one item.
        Store.list("topics").get(0).getAsJsonObject().addProperty("userId", "1005");
        topics.list_ar.refresh();
        // This waits until the fragment has an adapter after the refresh.
        server.idleUntil(() -> topics.mRecyclerViewAdapter != null);
        assertEquals(View.GONE, none.getVisibility());

        // The topic gone again, a refresh empties the list and shows the no-data note.
        Store.list("topics").get(0).getAsJsonObject().addProperty("userId", "1004");
        topics.list_ar.refresh();
        server.idleUntil(() -> topics.mRecyclerViewAdapter.getItemCount() == 0);
        // The no-data note checked here is layout_notdata_root, a different view from the
        // layout_null_root used above.
        assertEquals(View.VISIBLE, topics.getView().findViewById(R.id.layout_notdata_root).getVisibility());
    }

    private MyActionActivity start(String userId, String name) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyActionActivity.class)
                .putExtra("userId", userId).putExtra("name", name).putExtra("header", "http://api.shop.example/img/u" + userId + ".png");
        MyActionActivity page = Robolectric.buildActivity(MyActionActivity.class, intent).setup().get();
        // Both lists must be ready, and the replies list must already carry an
        // ActionRightListAdapter, before the page is returned.
        server.idleUntil(() -> MyActionActivity.cl.mRecyclerViewAdapter != null && MyActionActivity.cr.getList() != null
                && MyActionActivity.cr.getList().getRecyclerView().getAdapter() instanceof ActionRightListAdapter);
        // Two seconds of main-looper time let delayed work run before the tests read the views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return page;
    }

    private static void assertTabs(MyActionActivity page, String left, String right) {
        ArrayList<View> found = new ArrayList<>();
        // The findViewsWithText call appends each match to found, so a size of 2 means each title
        // appears once.
        page.findViewById(R.id.pagerStrip).findViewsWithText(found, left, View.FIND_VIEWS_WITH_TEXT);
        page.findViewById(R.id.pagerStrip).findViewsWithText(found, right, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(2, found.size());
    }

    private static List<String> topics() {
        // The cl adapter must already exist, which start makes sure of.
        CommAdapter adapter = MyActionActivity.cl.mRecyclerViewAdapter;
        assertNotNull(adapter);
        List<String> ids = new ArrayList<>();
        for (CommItem item : adapter.getDataList()) ids.add(item.getTopicId());
        return ids;
    }
}
