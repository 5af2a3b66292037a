/*
 * Covers the community topic detail screens: normal, vote, diary and need. Each is opened by open
 * with "id" and "position" extras and read back through its PullLoadMoreRecyclerWebviewView list,
 * where row 0 is the topic header and later rows are discussions. The static helpers open, list,
 * adapter, row and send are shared with other screen tests, and open waits until the list has an
 * adapter, i.e. the first load came back. Tests compare rendered texts with Store data and cover
 * posting and replying, paging, author-only delete with its result back to the community list, and
 * the retry panel for a missing topic.
 */
package com.calbedor.mall.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.EditText;

import com.calbedor.mall.android.R;
import com.calbedor.mall.android.Screens;
import com.calbedor.mall.android.StubServerRule;
import com.calbedor.mall.android.adapter.CommTwoAdapter;
import com.calbedor.mall.android.adapter.CommentVoteAdapter;
import com.calbedor.mall.android.data.Preferences;
import com.calbedor.mall.android.model.CommItem;
import com.calbedor.mall.android.model.CommentInfo;
import com.google.gson.Gson;
import com.nortatro.android.base.view.recycleview.PullLoadMoreRecyclerView;
import com.nortatro.android.base.view.recycleview.PullLoadMoreRecyclerWebviewView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubserver.Store;

import static com.calbedor.mall.android.Screens.click;
import static com.calbedor.mall.android.Screens.login;
import static com.calbedor.mall.android.Screens.startMain;
import static com.calbedor.mall.android.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J11: a topic's detail screen of each kind, started with the topic's id as the community lists start it. */
@RunWith(RobolectricTestRunner.class)
public class CommDetailActivityTest {
    @Rule public StubServerRule server = new StubServerRule();

    static <T extends Activity> T open(StubServerRule server, Class<T> screen, String id) throws InterruptedException {
        // Position is a fixed 2 here; the delete test instead replays the Intent the community
        // list itself started, whose position is the topic's real list index.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("id", id).putExtra("position", 2);
        T a = Robolectric.buildActivity(screen, intent).setup().get();
        // Waiting for the adapter keeps row and adapter from reading a null or empty list on a
        // screen whose first load has not returned.
        server.idleUntil(() -> list(a).getAdapter() != null);
        return a;
    }

    static RecyclerView list(Activity a) {
        // The custom view wraps a RecyclerView, and all row lookups in these tests go through that
        // inner view.
        return ((PullLoadMoreRecyclerWebviewView) a.findViewById(R.id.list_comment)).getRecyclerView();
    }

    static CommentVoteAdapter adapter(Activity a) {
        return (CommentVoteAdapter) list(a).getAdapter();
    }

    /** The shown texts of the list's row at position (0: the topic), scrolled into view. */
    static String row(Activity a, int position) {
        return texts(Screens.row(list(a), position));
    }

    static void send(StubServerRule server, Activity a, String text) throws InterruptedException {
        ((EditText) a.findViewById(R.id.editText)).setText(text);
        click(a.findViewById(R.id.sendBtn));
        // The input clears when the post succeeds, and this helper takes that as the sign that the
        // send round-trip finished.
        server.idleUntil(() -> ((EditText) a.findViewById(R.id.editText)).length() == 0);
    }

    @Test
    public void eachKindShowsItsTopicAndDiscussions() throws Exception {
        Activity normal = open(server, CommNormalDetailActivity.class, "101");
        String topic = row(normal, 0);
        // The header's texts are joined with newlines, so each contains checks adjacent views in
        // order: title then author, the body, then the discussion count of 3.
        assertTrue(topic, topic.contains("今日话题：你的第一辆车是什么？\n车商城小编\n"));
        assertTrue(topic, topic.contains("说说你的第一辆车，和它陪你走过的路。\n"));
        assertTrue(topic, topic.contains("评论区  3条"));
        String pinned = row(normal, 1);
        // Row 1 is the pinned discussion, and its nested reply is rendered in the same row.
        assertTrue(pinned, pinned.contains("小李爱车\n置顶\n我的第一辆车是桑塔纳，开了十年。\n"));
        assertTrue(pinned, pinned.contains("车友小王回复小李爱车：经典车型！"));
        assertTrue(row(normal, 2).contains("捷达，皮实耐用。"));
        // The list's setContentData fills that header too.
        ((PullLoadMoreRecyclerWebviewView) normal.findViewById(R.id.list_comment)).setContentData(
                new Gson().fromJson("{title:'标题',author:'作者',content:'<p>正文</p>'}", CommItem.class));
        // The header re-renders from the given CommItem, replacing the loaded topic's title and
        // author.
        assertTrue(row(normal, 0).contains("标题\n作者\n"));

        Activity vote = open(server, CommVoteDetailActivity.class, "102");
        topic = row(vote, 0);
        assertTrue(topic, topic.contains("共48人投票\n1.手动挡\n2.自动挡\n"));
        assertTrue(row(vote, 1).contains("自动挡，城市里堵车太累。"));

        Activity diary = open(server, CommDiaryDetailActivity.class, "103");
        assertTrue(row(diary, 0).contains("提车作业：我的第一台SUV\n车友小王\n"));
        // Diary content is HTML loaded raw into a platform WebView, so the last loaded data must
        // equal the topic's stored content exactly.
        assertEquals(Store.find("topics", "topicId", "103").get("content").getAsString(),
                shadowOf((WebView) diary.findViewById(R.id.txt_detail_content)).getLastLoadData().data);
        assertTrue(row(diary, 1).contains("恭喜提车！颜色真好看。"));

        Activity need = open(server, CommNeedDetailActivity.class, "201");
        topic = row(need, 0);
        assertTrue(topic, topic.contains("家用代步，偶尔跑长途，求推荐。\n预算：10-15万\n时间：一个月内\n省油\n空间大\n保值\n"));
        assertTrue(row(need, 1).contains("推荐卡罗拉双擎，省油保值。"));

        // Topic 301 opens on the same need screen class as 201 but shows a vote total and each car
        // with its price range.
        Activity cars = open(server, CommNeedDetailActivity.class, "301");
        topic = row(cars, 0);
        assertTrue(topic, topic.contains("共70人投票"));
        assertTrue(topic, topic.contains("本田 思域\n11.99-16.99万\n"));
        assertTrue(row(cars, 1).contains("我选思域，操控好。"));
    }

    /** The discussions' adapter without its header: row 0 is the first discussion. */
    @Test
    public void withoutAHeaderTheRowsAreTheDiscussions() throws Exception {
        Activity a = open(server, CommNormalDetailActivity.class, "101");
        List<CommentInfo> discussions = adapter(a).getDataList();
        CommentVoteAdapter bare = new CommentVoteAdapter(a, (PullLoadMoreRecyclerWebviewView) a.findViewById(R.id.list_comment), discussions, null, 0);
        // The holder is created and bound by hand, outside any layout pass, so the check does not
        // depend on the RecyclerView scrolling.
        CommentVoteAdapter.ViewHolder h = bare.createViewHolder(list(a), bare.getItemViewType(0));
        bare.bindViewHolder(h, 0);
        assertTrue(texts(h.itemView).contains(discussions.get(0).getContent()));
    }

    @Test
    public void aPostedDiscussionComesFirstAndAReplyJoinsItsDiscussion() throws Exception {
        login("1001", "车友小王");
        Activity a = open(server, CommNormalDetailActivity.class, "104");

        send(server, a, "热车半分钟，慢慢开就好");
        // Topic 104 starts with one discussion, so after posting there are two and the new one
        // sits at row 1, ahead of the older one.
        assertEquals(2, adapter(a).getDataList().size());
        assertTrue(row(a, 1).contains("车友小王\n热车半分钟，慢慢开就好\n"));
        assertEquals(2, Store.where("discussions", "topicId", "104").size());

        // Position 2 is now the older discussion; tapping its reply button makes the next send a
        // reply to it rather than a new discussion.
        list(a).getLayoutManager().findViewByPosition(2).findViewById(R.id.txt_item_back).performClick();
        send(server, a, "同意");
        assertTrue(row(a, 2).contains("车友小王：同意"));
    }

    @Test
    public void pullingUpLoadsTheNextPage() throws Exception {
        for (int i = 0; i < 12; i++) {
            // deepCopy gives each added element its own JSON object; with the one it already has,
            // topic 104 ends up with 13 discussions, so the first page holds 10 and loadMore
            // brings the last 3.
            Store.list("discussions").add(Store.find("discussions", "disscussId", "7").deepCopy());
        }
        Activity a = open(server, CommNormalDetailActivity.class, "104");
        assertEquals(10, adapter(a).getDataList().size());
        ((PullLoadMoreRecyclerWebviewView) a.findViewById(R.id.list_comment)).loadMore();
        server.idleUntil(() -> adapter(a).getDataList().size() == 13);
    }

    @Test
    public void theAuthorDeletesTheTopicAndTheCommunityListDropsIt() throws Exception {
        login("1001", "车友小王");
        Preferences.getInstance(RuntimeEnvironment.getApplication()).setUserPhone("13800138001");
        Activity main = startMain();
        main.findViewById(R.id.rl_comm).performClick();
        // The list view may not exist right after the tab click, hence the null check before
        // asking for its adapter.
        server.idleUntil(() -> main.findViewById(R.id.list_ar) != null
                && ((PullLoadMoreRecyclerView) main.findViewById(R.id.list_ar)).getRecyclerView().getAdapter() != null);
        RecyclerView topics = ((PullLoadMoreRecyclerView) main.findViewById(R.id.list_ar)).getRecyclerView();
        List<CommItem> rows = ((CommTwoAdapter) topics.getAdapter()).getDataList();
        int mine = 0;
        while (!rows.get(mine).getTopicId().equals("103")) mine++;
        // The view position is the data index plus one, because the list's first row holds no
        // topic.
        Screens.row(topics, mine + 1).findViewById(R.id.layout_item_root).performClick();
        ShadowActivity.IntentForResult detail = shadowOf(main).getNextStartedActivityForResult();
        // 33 is the request code the list uses for a detail screen, and the detail answers with
        // the same number as its result code.
        assertEquals(33, detail.requestCode);

        Activity a = Robolectric.buildActivity(CommDiaryDetailActivity.class, detail.intent).setup().get();
        // The delete entry in the top bar shows once the detail has loaded and found the logged-in
        // user to be the author.
        server.idleUntil(() -> a.findViewById(R.id.topBar_right_layout).isShown());
        a.findViewById(R.id.topBar_right_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_ok).performClick();
        server.idleUntil(a::isFinishing);
        assertEquals(33, shadowOf(a).getResultCode());
        // The result carries the list index that the Intent brought in, so the list knows which
        // row to remove.
        assertEquals(mine, shadowOf(a).getResultIntent().getIntExtra("position", -1));
        assertEquals(null, Store.find("topics", "topicId", "103"));

        // Feeding the result back to the main Activity makes the list drop topic 103 from the same
        // data list read before the delete.
        shadowOf(main).receiveResult(detail.intent, 33, shadowOf(a).getResultIntent());
        for (CommItem row : rows) assertFalse(row.getTopicId().equals("103"));
    }

    @Test
    public void onlyTheAuthorIsOfferedTheDelete() throws Exception {
        login("1001", "车友小王");
        Activity a = open(server, CommNormalDetailActivity.class, "104");
        assertFalse(a.findViewById(R.id.topBar_right_layout).isShown());
    }

    @Test
    public void aTopicThatIsGoneShowsTheRetryPanel() throws Exception {
        // No position extra here, and id 999 is not in Store, so the load fails.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommNormalDetailActivity.class).putExtra("id", "999");
        Activity a = Robolectric.buildActivity(CommNormalDetailActivity.class, intent).setup().get();
        server.idleUntil(() -> a.findViewById(R.id.layout_notdata_root).isShown());
        // The bottom input bar stays hidden while the retry panel shows.
        assertFalse(a.findViewById(R.id.bottomView).isShown());
    }
}
