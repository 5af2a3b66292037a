/*
 * Robolectric tests for the message centre, MSGActivity, which lists one row per category with an
 * unread badge. The startHub method logs in user 1001, adds 120 unread category-4 messages, starts
 * the hub and waits until rows are laid out. The tests read rows and badges, tap rows, and check
 * the started intent, the /message/updatecount request, Constants.totalMsgUnread and the stored
 * read flags. They also rebind a row and send two quick deletes through MSGAdapter.
 */
package com.calbedor.mall.android.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.mall.android.Constants;
import com.calbedor.mall.android.R;
import com.calbedor.mall.android.StubServerRule;
import com.calbedor.mall.android.adapter.MSGAdapter;
import com.calbedor.mall.android.data.Preferences;
import com.calbedor.mall.android.model.MSGItem;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.nortatro.android.base.view.BadgeView;
import com.nortatro.android.base.view.recycleview.PullLoadMoreRecyclerView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubserver.Store;
import stubserver.StubServer;

import static android.os.Looper.getMainLooper;
import static com.calbedor.mall.android.Screens.openedPage;
import static com.calbedor.mall.android.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J22: the message centre (MSGActivity) lists the user's categories with unread badges; a tap marks read and opens. */
@RunWith(RobolectricTestRunner.class)
public class MessagesHubTest {
    /**
     * The tests wait through this rule's idleUntil for the hub's server answers.
     */
    @Rule public StubServerRule server = new StubServerRule();

    private MSGActivity hub;
    private RecyclerView list;

    @Before
    public void startHub() throws Exception {
        Preferences.getInstance(RuntimeEnvironment.getApplication()).setLoginID("1001");
        // 120 more unread car-secretary messages (category 4), older than the seeded one.
        for (int i = 0; i < 120; i++) {
            JsonObject m = new JsonObject();
            m.addProperty("messageId", 1000 + i);
            m.addProperty("userId", "1001");
            m.addProperty("categoryId", 4);
            m.addProperty("messageTitle", "违章提醒");
            m.addProperty("createdTime", "2017-01-01 08:00");
            m.addProperty("read", false);
            Store.list("messages").add(m);
        }
        hub = Robolectric.buildActivity(MSGActivity.class, new Intent()).setup().get();
        list = ((PullLoadMoreRecyclerView) hub.findViewById(R.id.list_msg)).getRecyclerView();
        // The wait covers laid-out children as well as the adapter, because row() takes holders
        // without waiting.
        server.idleUntil(() -> list.getAdapter() != null && list.getChildCount() > 0);
    }

    @Test
    public void listsCategoriesWithCappedBadgesAndATapMarksReadAndOpensTheCategory() throws Exception {
        // The hub shows seven category rows.
        assertEquals(7, list.getAdapter().getItemCount());
        View notices = row(0);
        assertEquals("系统公告", text(notices, R.id.txt_msg_title));
        assertEquals("订单已发货", text(notices, R.id.txt_msg_des));
        assertEquals("1", badge(notices).getText().toString());
        View secretary = row(3);
        assertEquals("用车小秘书", text(secretary, R.id.txt_msg_title));
        assertEquals("保养提醒", text(secretary, R.id.txt_msg_des));
        // The badge shows 99 although at least 120 messages are unread, so its count is capped.
        assertEquals("99", badge(secretary).getText().toString());
        assertNull("nothing unread", badge(row(2)));

        // The global total is set just before the tap, and the expected 2 afterwards means the tap
        // takes 120 off it.
        Constants.totalMsgUnread = 122;
        secretary.findViewById(R.id.rl_msg_item).performClick();

        // The badge is hidden right away on tap, before the server answers.
        assertEquals(View.GONE, badge(secretary).getVisibility());
        Intent next = shadowOf(hub).getNextStartedActivity();
        assertEquals(MSGSecretaryListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(4, next.getIntExtra("categoryid", 0));
        // The total changes only after the server answers, so the test waits for it.
        server.idleUntil(() -> Constants.totalMsgUnread == 2);
        StubServer.Req marked = StubServer.requests().stream()
                .filter(q -> q.path.equals("/message/updatecount")).findFirst().get();
        // The mark-read request carries messageid 8, not one of the ids from 1000 upward added
        // here.
        assertEquals("8", marked.get("messageid"));
        // Every stored category-4 message must be read afterwards, including all 120 added in
        // startHub.
        for (JsonElement m : Store.where("messages", "categoryId", "4")) {
            assertTrue(m.getAsJsonObject().get("read").getAsBoolean());
        }
    }

    @Test
    public void thePictureCategoryOpensItsPage() {
        View picture = row(1);
        assertEquals("精选活动", text(picture, R.id.txt_msg_title));

        picture.findViewById(R.id.rl_msg_item).performClick();

        // The openedPage helper reads which page the tap opened.
        assertEquals("http://api.shop.example/activity/summer.html", openedPage(hub));
    }

    @Test
    public void aCategoryComesOffTheTotalOnceAndARowWithNothingUnreadShowsNoBadge() throws Exception {
        // The notices' row (one unread) recycled for the social category (nothing unread).
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);
        assertEquals(View.VISIBLE, badge(holder.itemView).getVisibility());
        ((MSGAdapter) list.getAdapter()).bindViewHolder((MSGAdapter.ViewHolder) holder, 2);
        assertEquals(View.GONE, badge(holder.itemView).getVisibility());

        Constants.totalMsgUnread = 122;
        View secretary = row(3).findViewById(R.id.rl_msg_item);
        // Two taps in a row on the same category.
        secretary.performClick();
        secretary.performClick();
        // This waits until both mark-read requests have gone out and the total has changed.
        server.idleUntil(() -> Constants.totalMsgUnread != 122 && StubServer.requests().stream()
                .filter(q -> q.path.equals("/message/updatecount")).count() == 2);
        // The main looper is idled fifty times, about 0.5 s, so that a late second subtraction
        // would land before the assertion.
        for (int i = 0; i < 50; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The total is still 2, so the category came off the total only once despite two taps.
        assertEquals(2, Constants.totalMsgUnread);
    }

    @Test
    public void twoQuickDeletesRemoveTheTwoCategoriesMessages() throws Exception {
        MSGAdapter adapter = (MSGAdapter) list.getAdapter();
        // The adapter's own list is read, so deletions show up in it.
        List<MSGItem> rows = adapter.getDataList();
        MSGItem social = rows.get(2);
        // This deletes the category at row 0.
        adapter.removeData(0);
        // The second delete goes out before the first one's answer reaches the list (the main looper is not idled).
        for (int i = 0; i < 500 && StubServer.requests().stream().noneMatch(q -> q.path.equals("/message/remove")); i++) Thread.sleep(10);
        // The first removal has not reached the list yet, so position 1 is still the second
        // category.
        adapter.removeData(1);
        // Seven rows less two deletions leaves five, and the social row moves to position 0.
        server.idleUntil(() -> rows.size() == 5);
        assertEquals(social, rows.get(0));
        // After both deletes, the store holds neither messageId 1 nor messageId 5.
        assertNull(Store.find("messages", "messageId", "1"));
        assertNull(Store.find("messages", "messageId", "5"));
    }

    private View row(int position) {
        // This does not wait, so it relies on startHub having laid out the rows first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The badge laid over the row's txt_badge, or null. */
    private static BadgeView badge(View row) {
        // The badge is looked for among the children of txt_badge's parent, and null is returned
        // when none of them is a BadgeView.
        ViewGroup frame = (ViewGroup) row.findViewById(R.id.txt_badge).getParent();
        for (int i = 0; i < frame.getChildCount(); i++) {
            if (frame.getChildAt(i) instanceof BadgeView) return (BadgeView) frame.getChildAt(i);
        }
        return null;
    }
}
