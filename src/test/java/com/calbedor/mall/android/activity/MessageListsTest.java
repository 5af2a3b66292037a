package com.calbedor.mall.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calbedor.mall.android.R;
import com.calbedor.mall.android.StubServerRule;
import com.calbedor.mall.android.data.Preferences;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.nortatro.android.base.view.recycleview.PullLoadMoreRecyclerView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Store;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J23: the six message lists, started as the hub starts them, show the server's items, page, and open a tapped item. */
@RunWith(RobolectricTestRunner.class)
public class MessageListsTest {
    @Rule public StubServerRule server = new StubServerRule();

    private Activity screen;
    private RecyclerView list;

    @Before
    public void logIn() {
        Preferences.getInstance(RuntimeEnvironment.getApplication()).setLoginID("1001");
    }

    @Test
    public void eachListShowsItsItemsPagesAndOpensATappedItem() throws Exception {
        open(MSGListActivity.class, 1, true);
        assertEquals("您的订单已发货，请留意查收", text(0, R.id.txt_msg_des));
        assertOpens(0, R.id.txt_msg_des, WebviewActivity.class, "url", "http://api.shop.example/order/detail.html?orderId=1001");

        // The IM list does not page (load-more is off from onResume on).
        open(MSGIMActivity.class, 6, false);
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
        start(MSGSocialListActivity.class, 3);

        assertEquals("回复了我的话题：家用代步，偶尔跑长途，求推荐。", text(1, R.id.usercontent));
        assertOpens(1, R.id.rl_root, CommNeedDetailActivity.class, "id", "201");
        assertOpens(2, R.id.rl_root, CommDiaryDetailActivity.class, "id", "103");
    }

    @Test
    public void aNoticeWithoutLinkOpensNothingAndAPaymentWithoutDeliveryHasNoDivider() throws Exception {
        start(MSGListActivity.class, 1);
        row(1).findViewById(R.id.txt_msg_des).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());

        start(MSGPayActivity.class, 7);
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.line).getVisibility());
        assertEquals("订单0998退款 ¥500.00 已原路退回", text(1, R.id.txt_content));
        assertEquals(View.GONE, row(1).findViewById(R.id.line).getVisibility());
    }

    @Test
    public void anEmptyListShowsTheNoDataView() throws Exception {
        Preferences.getInstance(RuntimeEnvironment.getApplication()).setLoginID("1002");
        start(MSGPayActivity.class, 7);

        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_notdata_root).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_notdata_action2).getVisibility());
    }

    /** Adds twelve older messages to the category and starts its screen as the hub does; page 1 holds ten. */
    private void open(Class<? extends Activity> type, int category, boolean pages) throws Exception {
        for (int i = 0; i < 12; i++) {
            JsonObject m = new JsonObject();
            m.addProperty("messageId", 1000 + category * 100 + i);
            m.addProperty("userId", "1001");
            m.addProperty("categoryId", category);
            m.addProperty("messageContent", "{}");
            m.addProperty("createdTime", "2017-01-01 08:00");
            m.addProperty("read", true);
            Store.list("messages").add(m);
        }
        int mine = 0;
        for (JsonElement m : Store.where("messages", "userId", "1001")) {
            if (m.getAsJsonObject().get("categoryId").getAsInt() == category) mine++;
        }
        int all = mine;
        start(type, category);
        assertEquals(10, list.getAdapter().getItemCount());
        if (pages) {
            list.scrollBy(0, 100000);
            server.idleUntil(() -> list.getAdapter().getItemCount() == all);
            assertTrue(StubServer.requests().stream().anyMatch(q -> q.path.equals("/message/list.mm")
                    && ("" + category).equals(q.get("categoryid")) && "2".equals(q.get("page"))));
            list.scrollToPosition(0);
            server.idleUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        }
    }

    private void start(Class<? extends Activity> type, int category) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        intent.putExtra("categoryid", category);
        intent.putExtra("objectid", category);
        screen = Robolectric.buildActivity(type, intent).setup().get();
        list = ((PullLoadMoreRecyclerView) screen.findViewById(R.id.list_msg)).getRecyclerView();
        server.idleUntil(() -> list.getAdapter() != null);
    }

    private View row(int position) throws Exception {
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
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
