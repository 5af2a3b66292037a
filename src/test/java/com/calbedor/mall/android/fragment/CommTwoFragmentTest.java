/*
 * Drives the Community tab of MainActivity against StubServer. Tapping rl_comm shows a list whose
 * first row is a category header and whose other rows are topics from /community/getHomePageTopic.
 * Each test waits with server.idleUntil until the adapter has 11 items, the header plus ten
 * topics. It then clicks rows and checks the Intents that Robolectric's ShadowActivity recorded.
 * The second test removes two "classify" entries from the Store before startup, so the header is
 * built from fewer categories.
 */
package com.calbedor.mall.android.fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.calbedor.mall.android.R;
import com.calbedor.mall.android.StubServerRule;
import com.calbedor.mall.android.activity.CommNeedDetailActivity;
import com.calbedor.mall.android.activity.CommNormalDetailActivity;
import com.calbedor.mall.android.activity.MainActivity;
import com.calbedor.mall.android.adapter.CommTwoAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import stubserver.Store;
import stubserver.StubServer;

import static com.calbedor.mall.android.Screens.row;
import static com.calbedor.mall.android.Screens.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J9: the Community tab's header and topics from the server, paging, a topic's detail, and a deleted topic's row going. */
@RunWith(RobolectricTestRunner.class)
public class CommTwoFragmentTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void homeListsTopicsUnderTheHeaderAndDropsADeletedOne() throws Exception {
        MainActivity main = startMain();
        main.findViewById(R.id.rl_comm).performClick();
        server.idleUntil(() -> main.findViewById(R.id.list_ar) != null);
        RecyclerView list = main.findViewById(R.id.list_ar).findViewById(R.id.recycler_view);
        // 11 is the header row plus the ten topics of page 1. getDataList leaves the header out,
        // so data index 0 (topic 501) is row 1 on screen.
        server.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 11);
        CommTwoAdapter adapter = (CommTwoAdapter) list.getAdapter();
        assertEquals("501", adapter.getDataList().get(0).getTopicId());
        assertEquals("在商城下单的新车到了", ((TextView) row(list, 1).findViewById(R.id.txt_item_title)).getText().toString());

        // A category opens its screen.
        row(list, 0).findViewById(R.id.rl_3).performClick();
        // rl_3 in the header starts CommunityListFragment with type 3. It is a plain start, not
        // one for a result.
        Intent category = shadowOf(main).getNextStartedActivity();
        assertEquals(CommunityListFragment.class.getName(), category.getComponent().getClassName());
        assertEquals(3, category.getIntExtra("type", 0));

        // The second topic is a need: its detail opens for result 33 with the row's index.
        row(list, 2).findViewById(R.id.layout_item_root).performClick();
        // Row 2 is data index 1, topic 201, a need topic. It opens CommNeedDetailActivity for
        // result 33, with that index as "position".
        ShadowActivity.IntentForResult detail = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CommNeedDetailActivity.class.getName(), detail.intent.getComponent().getClassName());
        assertEquals(33, detail.requestCode);
        assertEquals("201", detail.intent.getStringExtra("id"));
        assertEquals(1, detail.intent.getIntExtra("position", -1));

        // The detail deleted the topic: its row goes.
        shadowOf(main).receiveResult(detail.intent, 33, new Intent().putExtra("position", 1));
        assertEquals(9, adapter.getDataList().size());
        assertEquals("301", adapter.getDataList().get(1).getTopicId());

        // Scrolling to the end asks for the next page.
        server.idleUntil(() -> {
            list.scrollBy(0, 3000);
            return adapter.getDataList().size() == 19;
        });
        assertTrue(StubServer.requests().stream().anyMatch(r -> r.path.equals("/community/getHomePageTopic") && "2".equals(r.get("pageIndex"))));

        // The first topic, a normal one, opens the normal detail.
        row(list, 1).findViewById(R.id.layout_item_root).performClick();
        assertEquals(CommNormalDetailActivity.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void headerWithFewerThanFiveCategoriesStillShowsTheList() throws Exception {
        // Index 4 is removed first, so the second removal still hits the original index 3. rl_3
        // must still open type 3, and the topics must still follow the header.
        Store.list("classify").remove(4);
        Store.list("classify").remove(3);
        MainActivity main = startMain();
        main.findViewById(R.id.rl_comm).performClick();
        server.idleUntil(() -> main.findViewById(R.id.list_ar) != null);
        RecyclerView list = main.findViewById(R.id.list_ar).findViewById(R.id.recycler_view);
        server.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 11);
        row(list, 0).findViewById(R.id.rl_3).performClick();
        assertEquals(3, shadowOf(main).getNextStartedActivity().getIntExtra("type", 0));
        assertEquals("在商城下单的新车到了", ((TextView) row(list, 1).findViewById(R.id.txt_item_title)).getText().toString());
    }
}
