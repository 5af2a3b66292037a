/*
 * Tests the CommunityListFragment activity for topic types 1 to 5 against the topics in
 * StubServer's Store. For each type it checks the header title, the pinned list (needLayout), the
 * latest list (cl) and the hottest list (cr), then paging, publishing behind a login, and opening
 * details. start resets StubServer, launches the screen with a "type" extra, and waits until the
 * pinned rows and both adapters exist. The static helpers ids, scrollToEnd and clickText are
 * shared with CommunityFragmentTest. asked and last search StubServer's request log.
 */
package com.calbedor.mall.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.mall.android.R;
import com.calbedor.mall.android.StubServerRule;
import com.calbedor.mall.android.activity.CommNeedDetailActivity;
import com.calbedor.mall.android.activity.CommNormalDetailActivity;
import com.calbedor.mall.android.activity.CommVoteDetailActivity;
import com.calbedor.mall.android.activity.LoginActivity;
import com.calbedor.mall.android.activity.PublishChoiceActivity;
import com.calbedor.mall.android.activity.PublishNeedActivity;
import com.calbedor.mall.android.activity.PublishNormalActivity;
import com.calbedor.mall.android.adapter.CommAdapter;
import com.calbedor.mall.android.data.Preferences;
import com.calbedor.mall.android.model.CommItem;
import com.google.gson.JsonObject;
import com.nortatro.android.base.view.recycleview.PullLoadMoreRecyclerView;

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
import stubserver.StubServer;

/** J10: the category screen (CommunityListFragment) against the stand-in server's community data. */
@RunWith(RobolectricTestRunner.class)
public class CommunityListFragmentTest {
    @Rule public StubServerRule server = new StubServerRule();

    /**
     * Indexed by type, so index 0 is null because types start at 1.
     */
    private static final String[] TITLES = {null, "每日话题", "选车互助", "竞品对比", "玩车用车", "晒单分享"};
    /** Per type: the pinned topics, then page 1 of "latest" and of "hottest" as the seed gives them. */
    private static final String[][][] SEEN = {null,
            {{"101", "102"}, {"101", "102", "103", "104", "105", "106", "107", "108", "109", "110"},
                    {"101", "107", "102", "103", "104", "105", "106", "108", "109", "110"}},
            {{"201"}, {"201", "202", "203"}, {"201", "202", "203"}},
            {{"301"}, {"301", "303", "302"}, {"301", "303", "302"}},
            {{"401"}, {"401", "402", "403"}, {"401", "402", "403"}},
            {{"501"}, {"501", "502", "503"}, {"501", "502", "503"}}};

    @Test
    public void eachTypeShowsItsHeaderPinnedTopicsAndLatestAndHottestPages() throws Exception {
        // Each pass starts a fresh screen through start, so that type's pinned and list rows come
        // from a newly launched activity.
        for (int type = 1; type <= 5; type++) {
            CommunityListFragment screen = start(type);
            assertEquals(TITLES[type], ((TextView) screen.findViewById(R.id.topBar_title)).getText().toString());
            ListView pinned = screen.findViewById(R.id.needLayout);
            List<String> pinnedTitles = new ArrayList<>();
            for (int i = 0; i < pinned.getChildCount(); i++) {
                pinnedTitles.add(((TextView) pinned.getChildAt(i).findViewById(R.id.txt_item_title)).getText().toString());
            }
            List<String> pinnedSeeded = new ArrayList<>();
            for (String id : SEEN[type][0]) {
                JsonObject topic = Store.find("topics", "topicId", id);
                // A topic whose title is JSON null shows its content in the pinned row, so the
                // expected text falls back to content.
                pinnedSeeded.add((topic.get("title").isJsonNull() ? topic.get("content") : topic.get("title")).getAsString());
            }
            assertEquals(pinnedSeeded, pinnedTitles);
            assertEquals(Arrays.asList(SEEN[type][1]), ids(screen.cl.list_ar));

            clickText(screen.findViewById(R.id.pagerStrip), "月度最热");
            assertEquals(1, ((android.support.v4.view.ViewPager) screen.findViewById(R.id.viewpager)).getCurrentItem());
            assertEquals(Arrays.asList(SEEN[type][2]), ids(screen.cr.getList()));
            // Both orders must have been requested for this type: isnew=1 for latest and ishot=1
            // for hottest.
            assertTrue(asked("isnew", type) && asked("ishot", type));
        }
        // Type 1's first latest row is the pinned topic with its mark and title.
        CommunityListFragment screen = start(1);
        // Type 1's first latest row is 101, the pinned topic. It shows the txt_top mark.
        View first = screen.cl.list_ar.getRecyclerView().getChildAt(0);
        assertEquals("今日话题：你的第一辆车是什么？", ((TextView) first.findViewById(R.id.txt_item_title)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.txt_top).getVisibility());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageUntilOneIsEmpty() throws Exception {
        PullLoadMoreRecyclerView list = start(1).cl.list_ar;
        scrollToEnd(list);
        server.idleUntil(() -> ids(list).size() == 12);
        assertEquals(Arrays.asList("111", "112"), ids(list).subList(10, 12));
        // Advances the main looper clock two seconds so delayed main-thread work runs before the
        // second scroll.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        scrollToEnd(list);
        server.idleUntil(() -> !list.isHasMore());
        assertEquals(12, ids(list).size());
        assertEquals("3", last("/community/getTopicListByParm").params.get("pageIndex"));
    }

    @Test
    public void publishingAsksForLoginFirstThenOpensThePublishScreenOfTheType() throws Exception {
        CommunityListFragment screen = start(2);
        // Before login, fab1 starts LoginActivity with notMain set to true.
        screen.findViewById(R.id.fab1).performClick();
        Intent login = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("notMain", false));

        Preferences.getInstance(RuntimeEnvironment.getApplication()).setLoginID("1001");
        // The request codes by type and button: type 2 gives fab1 41 and fab2 40, type 3 gives 51
        // and 50, and fab3 gives 61 for type 4 and 71 for type 5.
        assertPublishes(2, R.id.fab1, PublishNormalActivity.class, 41);
        assertPublishes(2, R.id.fab2, PublishNeedActivity.class, 40);
        assertPublishes(3, R.id.fab1, PublishNormalActivity.class, 51);
        assertPublishes(3, R.id.fab2, PublishChoiceActivity.class, 50);
        assertPublishes(4, R.id.fab3, PublishNormalActivity.class, 61);
        CommunityListFragment last = assertPublishes(5, R.id.fab3, PublishNormalActivity.class, 71);

        // A publish screen that returns data refreshes the latest list, which then shows the new topic.
        JsonObject topic = Store.find("topics", "topicId", "503").deepCopy();
        topic.addProperty("topicId", "504");
        topic.addProperty("createdTime", "2026-12-17 09:00:00");
        Store.list("topics").add(topic);
        // receiveResult matches this intent with the publish screen started for result 71 and
        // delivers a result with empty data, which triggers the latest-list refresh.
        shadowOf(last).receiveResult(new Intent(last, PublishNormalActivity.class), 71, new Intent());
        server.idleUntil(() -> ids(last.cl.list_ar).equals(Arrays.asList("501", "504", "502", "503")));
    }

    @Test
    public void pinnedTopicsAndRowsOpenTheirDetailByType() throws Exception {
        CommunityListFragment screen = start(1);
        ListView pinned = screen.findViewById(R.id.needLayout);
        // Pinned rows start their detail directly: 101 opens the normal detail and 102 the vote
        // detail. For type 2, 201 opens the need detail.
        pinned.getChildAt(0).performClick();
        assertOpens(screen, CommNormalDetailActivity.class, "101");
        pinned.getChildAt(1).performClick();
        assertOpens(screen, CommVoteDetailActivity.class, "102");

        screen = start(2);
        ((ListView) screen.findViewById(R.id.needLayout)).getChildAt(0).performClick();
        assertOpens(screen, CommNeedDetailActivity.class, "201");
        // A list row opens for a result, with its place in the list.
        screen.cl.list_ar.getRecyclerView().getChildAt(1).findViewById(R.id.layout_item_root).performClick();
        IntentForResult row = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(CommNeedDetailActivity.class.getName(), row.intent.getComponent().getClassName());
        assertEquals("202", row.intent.getStringExtra("id"));
        assertEquals(1, row.intent.getIntExtra("position", -1));
        assertEquals(33, row.requestCode);
    }

    private CommunityListFragment start(int type) throws InterruptedException {
        StubServer.reset();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommunityListFragment.class).putExtra("type", type);
        CommunityListFragment screen = Robolectric.buildActivity(CommunityListFragment.class, intent).setup().get();
        ListView pinned = screen.findViewById(R.id.needLayout);
        // Waits until the pinned list has rows, the hottest list has an adapter and the latest
        // list's adapter is set.
        server.idleUntil(() -> pinned.getChildCount() > 0 && screen.cr.getList() != null
                && screen.cr.getList().getRecyclerView().getAdapter() != null
                && screen.cl.mRecyclerViewAdapter != null);
        // Idles two more seconds of main looper clock after loading, before the caller interacts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return screen;
    }

    private CommunityListFragment assertPublishes(int type, int fab, Class<?> screen, int code) throws InterruptedException {
        CommunityListFragment list = start(type);
        // fab3 is checked directly. fab1 and fab2 are checked through menu_red being visible.
        assertEquals(View.VISIBLE, list.findViewById(fab == R.id.fab3 ? R.id.fab3 : R.id.menu_red).getVisibility());
        list.findViewById(fab).performClick();
        IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        // The id extra is the request code as a string: for example, code 41 gives "41".
        assertEquals(String.valueOf(code), started.intent.getStringExtra("id"));
        assertEquals(code, started.requestCode);
        return list;
    }

    private static void assertOpens(CommunityListFragment screen, Class<?> detail, String id) {
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(detail.getName(), intent.getComponent().getClassName());
        assertEquals(id, intent.getStringExtra("id"));
    }

    /** The "latest" list of the category screen. */
    public static RecyclerView latest(CommunityListFragment screen) {
        return screen.cl.list_ar.getRecyclerView();
    }

    /**
     * Returns an empty list while no adapter is set, so idleUntil conditions on the size can be
     * polled before page 1 arrives. The cast assumes a CommAdapter.
     */
    static List<String> ids(PullLoadMoreRecyclerView list) {
        List<String> ids = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getRecyclerView().getAdapter();
        if (adapter != null) for (CommItem item : ((CommAdapter) adapter).getDataList()) ids.add(item.getTopicId());
        return ids;
    }

    static void scrollToEnd(PullLoadMoreRecyclerView list) {
        // 100000 pixels is more than any page here, so the list reaches its end. Idling the main
        // looper then runs the posted scroll callbacks that trigger the load-more.
        list.getRecyclerView().scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void clickText(ViewGroup group, String text) {
        List<View> found = new ArrayList<>();
        // Clicks the first view whose text matches; with no match, get(0) throws. The idle lets
        // the tab switch finish.
        group.findViewsWithText((ArrayList<View>) found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * True if any getTopicListByParm request carried the given order flag as "1" and this type.
     */
    private static boolean asked(String order, int type) {
        for (StubServer.Req q : StubServer.requests()) {
            if (q.path.equals("/community/getTopicListByParm") && "1".equals(q.params.get(order))
                    && String.valueOf(type).equals(q.params.get("type"))) return true;
        }
        return false;
    }

    /**
     * Returns the most recent request to path, or null if none was made.
     */
    static StubServer.Req last(String path) {
        StubServer.Req last = null;
        for (StubServer.Req q : StubServer.requests()) if (q.path.equals(path)) last = q;
        return last;
    }
}
