/*
 * Robolectric tests start each of the six message-list activities with the categoryid and objectid
 * extras set to the category. They check rows, paging, what a tap opens, the empty view, retrying
 * a failed page, two quick deletes and rebinding an avatar row. The start method overwrites the
 * controller, screen and list fields, and the row, text, assertOpens and loadMore helpers read
 * them, so each helper acts on the screen started last. The addMessages method adds twelve
 * messages per category so that a second page exists. The loadMore and open helpers page by
 * scrolling, wait with server.idleUntil, and read the requests that StubServer recorded.
 */
package com.calbedor.mall.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calbedor.mall.android.R;
import com.calbedor.mall.android.StubServerRule;
import com.calbedor.mall.android.adapter.MSGIMAdapter;
import com.calbedor.mall.android.data.Preferences;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nortatro.android.base.view.recycleview.PullLoadMoreRecyclerView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import stubserver.Store;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** J23: the six message lists, started as the hub starts them, show the server's items, page, and open a tapped item. */
@RunWith(RobolectricTestRunner.class)
public class MessageListsTest {
    /**
     * Every test reaches the server through this rule, and its idleUntil is how the tests wait for
     * answers to reach a screen.
     */
    @Rule public StubServerRule server = new StubServerRule();

    /**
     * These three fields are replaced by each call to start, so a test that starts a second screen
     * checks only that one afterwards.
     */
    private ActivityController<? extends Activity> controller;
    private Activity screen;
    private RecyclerView list;

    @Before
    public void logIn() {
        // This runs before each test, so every screen starts as user 1001, the same userId that
        // addMessages writes into the messages it adds.
        Preferences.getInstance(RuntimeEnvironment.getApplication()).setLoginID("1001");
    }

    @Test
    public void eachListShowsItsItemsPagesAndOpensATappedItem() throws Exception {
        // With pages set to true, open also loads page 2 and scrolls back to the top before these
        // row checks run.
        open(MSGListActivity.class, 1, true);
        assertEquals("您的订单已发货，请留意查收", text(0, R.id.txt_msg_des));
        assertOpens(0, R.id.txt_msg_des, WebviewActivity.class, "url", "http://api.shop.example/order/detail.html?orderId=1001");

        open(MSGIMActivity.class, 6, true);
        assertEquals("优惠券到账", text(0, R.id.txt_msg_title));
        assertEquals("一张200元优惠券已到账", text(0, R.id.txt_msg_des));
        assertOpens(0, R.id.rl_msg_item, WebviewActivity.class, "url", "http://api.shop.example/im/chat.html?messageId=2");

        open(MSGPayActivity.class, 7, true);
        assertEquals("支付成功", text(0, R.id.txt_title));
        assertEquals("订单1001定金已支付 ¥1000.00", text(0, R.id.txt_content));
        assertEquals("车辆预计7日内到店", text(0, R.id.txt_deliver));

        open(MSGSecretaryListActivity.class, 4, true);
        assertEquals("用车小秘书", text(0, R.id.username));
        assertEquals("您的爱车已行驶5000公里，该做首保了", text(0, R.id.usercontent));
        assertOpens(0, R.id.rl_root, WebviewActivity.class, "url", "http://api.shop.example/service/maintain.html");

        open(MSGSocialListActivity.class, 3, true);
        assertEquals("回复了我的评论：第一辆是飞度，空间魔术师。", text(0, R.id.usercontent));
        assertEquals("飞度确实耐造", text(0, R.id.txt_back_content));
        assertOpens(0, R.id.rl_root, CommentDetailActivity.class, "id", "2");

        open(MSGToutiaoListActivity.class, 5, true);
        assertEquals("回复了我的：第1条评论：配置和价格都挺合适。", text(0, R.id.usercontent));
        assertOpens(0, R.id.rl_root, ToutiaoCommentDetailActivity.class, "id", "3003");
    }

    @Test
    public void aSocialReplyOpensTheTopicByItsType() throws Exception {
        // This calls start without open, so no messages are added and the rows are only those
        // already stored for category 3.
        start(MSGSocialListActivity.class, 3);

        assertEquals("回复了我的话题：家用代步，偶尔跑长途，求推荐。", text(1, R.id.usercontent));
        // The same tapped view opens a different activity on rows 1 and 2, so the target depends
        // on the item and not on the view.
        assertOpens(1, R.id.rl_root, CommNeedDetailActivity.class, "id", "201");
        assertOpens(2, R.id.rl_root, CommDiaryDetailActivity.class, "id", "103");
    }

    @Test
    public void aNoticeWithoutLinkOpensNothingAndAPaymentWithoutDeliveryHasNoDivider() throws Exception {
        start(MSGListActivity.class, 1);
        row(1).findViewById(R.id.txt_msg_des).performClick();
        // Row 1 of this list starts nothing when tapped, so no intent is queued.
        assertNull(shadowOf(screen).getNextStartedActivity());

        start(MSGPayActivity.class, 7);
        // Row 0 shows its divider and row 1 hides it, so the divider's visibility is decided per
        // row when the row is bound.
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.line).getVisibility());
        assertEquals("订单0998退款 ¥500.00 已原路退回", text(1, R.id.txt_content));
        assertEquals(View.GONE, row(1).findViewById(R.id.line).getVisibility());
    }

    @Test
    public void anEmptyListShowsTheNoDataView() throws Exception {
        // This is set after the @Before method and before start, and no messages are added, so
        // this user's list comes back with zero items.
        Preferences.getInstance(RuntimeEnvironment.getApplication()).setLoginID("1002");
        start(MSGPayActivity.class, 7);

        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_notdata_root).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_notdata_action2).getVisibility());
    }

    @Test
    public void aFailedPageIsAskedForAgainAndComingBackGoesOnFromTheLastPage() throws Exception {
        // Each pair holds an activity class and its category id, the same six pairs that the first
        // test opens.
        Object[][] lists = {{MSGListActivity.class, 1}, {MSGIMActivity.class, 6}, {MSGPayActivity.class, 7},
                {MSGSecretaryListActivity.class, 4}, {MSGSocialListActivity.class, 3}, {MSGToutiaoListActivity.class, 5}};
        for (Object[] l : lists) {
            int category = (Integer) l[1];
            // The value of all counts user 1001's messages in the category after twelve are added.
            // For example, with one message already stored it is 13: ten rows on page 1 and three
            // on page 2.
            int all = addMessages(category);
            start((Class<? extends Activity>) l[0], category);
            // A message without a time breaks the server's list (HTTP 500), so page 2 fails once.
            JsonObject broken = new JsonObject();
            broken.addProperty("messageId", 999);
            broken.addProperty("userId", "1001");
            broken.addProperty("categoryId", category);
            // The broken message is added only after page 1 has loaded, so only the next list
            // request reaches it.
            Store.list("messages").add(broken);
            assertEquals(l[0] + " fails", "2", loadMore());
            // The failed page adds no rows, so the ten rows from page 1 are kept.
            assertEquals(10, list.getAdapter().getItemCount());

            Store.list("messages").remove(broken);
            // The retry asks for page 2 again rather than page 3, so a failed load does not move
            // the page counter forward.
            assertEquals(l[0] + " asks again", "2", loadMore());
            assertEquals(all, list.getAdapter().getItemCount());

            // The same activity is taken through pause, stop, restart and resume. The next load
            // must then ask for page 3 with the count unchanged, so coming back keeps both the
            // loaded rows and the page counter.
            controller.pause().stop().restart().start().resume();
            assertEquals(l[0] + " after coming back", "3", loadMore());
            assertEquals(all, list.getAdapter().getItemCount());
        }
    }

    @Test
    public void twoQuickDeletesRemoveTheTwoMessages() throws Exception {
        Object[][] lists = {{MSGListActivity.class, 1}, {MSGIMActivity.class, 6}, {MSGPayActivity.class, 7},
                {MSGSocialListActivity.class, 3}, {MSGToutiaoListActivity.class, 5}};
        for (Object[] l : lists) {
            int category = (Integer) l[1];
            addMessages(category);
            start((Class<? extends Activity>) l[0], category);
            RecyclerView.Adapter<?> a = list.getAdapter();
            // Each adapter's getDataList is called by reflection because the adapters share no
            // type here. The list it returns is the one the adapter holds, so the later size and
            // order checks see the deletions.
            List<?> rows = (List<?>) a.getClass().getMethod("getDataList").invoke(a);
            Object first = rows.get(0), second = rows.get(1), third = rows.get(2);
            // The IM adapter calls it removeData, the others getDataCustomer.
            Method delete = a.getClass().getMethod(a instanceof MSGIMAdapter ? "removeData" : "getDataCustomer", int.class);
            // This deletes row 0, which sends a /message/remove request.
            delete.invoke(a, 0);
            // The second delete goes out before the first one's answer reaches the list (the main looper is not idled).
            for (int i = 0; i < 500 && StubServer.requests().stream().noneMatch(q -> q.path.equals("/message/remove")); i++) Thread.sleep(10);
            // The first removal has not been applied yet, so position 1 still holds the second
            // message.
            delete.invoke(a, 1);
            // Page 1 held ten rows, and two deletions leave eight.
            server.idleUntil(() -> rows.size() == 8);
            assertEquals(l[0].toString(), third, rows.get(0));
            assertTrue(!rows.contains(first) && !rows.contains(second));
        }
    }

    @Test
    public void anImRowWithoutAvatarKeepsNoEarlierAvatar() throws Exception {
        addMessages(6);
        start(MSGIMActivity.class, 6);
        // Row 0's message has an avatar, so its image controller refers to kefu.png.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);
        SimpleDraweeView avatar = (SimpleDraweeView) holder.itemView.findViewById(R.id.img_msg);
        assertTrue(avatar.getController().toString().contains("kefu.png"));

        // The row recycled for a message without avatar.
        ((MSGIMAdapter) list.getAdapter()).bindViewHolder((MSGIMAdapter.ViewHolder) holder, 2);
        // Rebinding the same holder for a message without an avatar must clear the image that was
        // set before.
        assertFalse(avatar.getController().toString().contains("kefu.png"));
    }

    /** Scrolls the list up and down to its end, which asks for the next page; returns the page asked for once it came. */
    private String loadMore() throws Exception {
        // The isLoadMore flag of the wrapping view shows when a load-more is still running.
        PullLoadMoreRecyclerView pull = (PullLoadMoreRecyclerView) screen.findViewById(R.id.list_msg);
        // This counts the list requests made so far, and a higher count later marks that this
        // call's request has gone out.
        int asked = pages().size();
        // An earlier load's completion ends load-more 600 ms later; let it run first, so that it can't end this load.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Scrolling up first makes the downward scroll really move, even when an earlier call left
        // the list at its end.
        list.scrollBy(0, -100000);
        list.scrollBy(0, 100000);
        // This waits until a new list request has been recorded.
        server.idleUntil(() -> pages().size() > asked);
        // Then it steps the main looper 100 ms at a time until the wrapper leaves its load-more
        // state, so the answer has been applied.
        server.idleUntil(() -> {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            return !pull.isLoadMore();
        });
        // It returns the page parameter of the newest list request as a string, for example "2"
        // after a retry.
        return pages().get(pages().size() - 1).get("page");
    }

    private static List<StubServer.Req> pages() {
        // This returns all list requests recorded so far, in order, and its size is used as a
        // counter of loads.
        return StubServer.requests().stream().filter(q -> q.path.equals("/message/list.mm")).collect(Collectors.toList());
    }

    /** Adds twelve older messages to the category and starts its screen as the hub does; page 1 holds ten. */
    private void open(Class<? extends Activity> type, int category, boolean pages) throws Exception {
        int all = addMessages(category);
        start(type, category);
        // Page 1 shows ten rows whatever the value of all.
        assertEquals(10, list.getAdapter().getItemCount());
        if (pages) {
            // The list starts at the top, so one scroll down is enough here to reach its end.
            list.scrollBy(0, 100000);
            server.idleUntil(() -> list.getAdapter().getItemCount() == all);
            // This checks that the request for page 2 carried this category.
            assertTrue(StubServer.requests().stream().anyMatch(q -> q.path.equals("/message/list.mm")
                    && ("" + category).equals(q.get("categoryid")) && "2".equals(q.get("page"))));
            // Scrolling back gives row 0 a view holder again, which the text and assertOpens
            // helpers need.
            list.scrollToPosition(0);
            server.idleUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        }
    }

    /** Adds twelve older messages to the category; returns how many the user has in it now. */
    private static int addMessages(int category) {
        for (int i = 0; i < 12; i++) {
            JsonObject m = new JsonObject();
            // The ids are 1000 + category × 100 + i, so category 1 gets 1100 to 1111 and category
            // 7 gets 1700 to 1711, and categories do not overlap.
            m.addProperty("messageId", 1000 + category * 100 + i);
            m.addProperty("userId", "1001");
            m.addProperty("categoryId", category);
            m.addProperty("messageContent", "{}");
            m.addProperty("createdTime", "2017-01-01 08:00");
            // The added messages are marked as read.
            m.addProperty("read", true);
            Store.list("messages").add(m);
        }
        int mine = 0;
        // The count includes messages already stored for this user and category, as well as any
        // added earlier in the same test.
        for (JsonElement m : Store.where("messages", "userId", "1001")) {
            if (m.getAsJsonObject().get("categoryId").getAsInt() == category) mine++;
        }
        return mine;
    }

    private void start(Class<? extends Activity> type, int category) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        // Both extras carry the category number.
        intent.putExtra("categoryid", category);
        intent.putExtra("objectid", category);
        // The setup call takes the activity through create, start and resume before the list is
        // looked up.
        controller = Robolectric.buildActivity(type, intent).setup();
        screen = controller.get();
        list = ((PullLoadMoreRecyclerView) screen.findViewById(R.id.list_msg)).getRecyclerView();
        // Only the adapter is awaited here, and row() waits separately for individual rows.
        server.idleUntil(() -> list.getAdapter() != null);
    }

    private View row(int position) throws Exception {
        // A view holder exists only once the data has arrived and the list has laid out that
        // position.
        server.idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(int position, int id) throws Exception {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    /** Taps the row (or its view tapped) and checks the screen it starts. */
    private void assertOpens(int position, int tapped, Class<? extends Activity> target, String extra, String value) throws Exception {
        row(position).findViewById(tapped).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(target.getName(), next.getComponent().getClassName());
        assertEquals(value, next.getStringExtra(extra));
        // The second lookup must be null, so the tap started exactly one activity.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
