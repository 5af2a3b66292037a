/*
 * Covers the VR tab's two pages and screens rebuilt by the system. The first test fills the
 * AR-video and VR-store lists from the server and checks the footer on the last row. It also
 * checks that a tap opens the item's page, at once for videos and after a confirm dialog for
 * stores, that scrolling loads page 2, and that a rebound holder drops an earlier item's picture.
 * The other two tests recreate MainActivity, the community screens and MyActionActivity, then use
 * pagesFill to wait until their first pages list rows again. The server results or clicks sent
 * afterwards must reach the pages being shown.
 */
package com.calbedor.mall.android.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calbedor.mall.android.R;
import com.calbedor.mall.android.StubServerRule;
import com.calbedor.mall.android.activity.MainActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calbedor.mall.android.activity.MyActionActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubserver.Store;
import stubserver.StubServer;

import static com.calbedor.mall.android.Screens.openedPage;
import static com.calbedor.mall.android.Screens.row;
import static com.calbedor.mall.android.Screens.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J5: the VR tab's two pages list the server's AR videos and VR stores; a tap opens the item's page. */
@RunWith(RobolectricTestRunner.class)
public class VRFragmentTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void videosOpenAtOnceAndStoresAfterTheNonWifiConfirm() throws Exception {
        // Before the app starts, the second item (index 1) of each list gets an empty thumbnail,
        // so the rebind check at the end has one item without a picture.
        for (String list : new String[] {"arVideos", "vrStores"}) {
            Store.list(list).get(1).getAsJsonObject().getAsJsonObject("img").addProperty("thumbnail", "");
        }
        MainActivity main = startMain();
        main.findViewById(R.id.rl_vr).performClick();
        server.idleUntil(() -> main.findViewById(R.id.vp_2) != null);
        ViewPager pager = main.findViewById(R.id.vp_2);

        // Page 0, AR videos (reality/video.mm): ten rows of page 1; only the last row shows the list's end,
        // also when its row is used again for another.
        RecyclerView videos = list(pager, 0);
        server.idleUntil(() -> videos.getAdapter() != null && videos.getAdapter().getItemCount() == 10);
        // Only row 9, the last of the ten, shows layout_footer. After row(videos, 0), every row
        // attached to the list has its footer GONE, so a holder bound away from row 9 has its
        // footer cleared.
        assertEquals(View.VISIBLE, row(videos, 9).findViewById(R.id.layout_footer).getVisibility());
        View first = row(videos, 0);
        for (int i = 0; i < videos.getChildCount(); i++) {
            assertEquals(View.GONE, videos.getChildAt(i).findViewById(R.id.layout_footer).getVisibility());
        }
        assertEquals("新车到店实拍", ((TextView) first.findViewById(R.id.txt_title)).getText().toString());
        first.findViewById(R.id.rl_root).performClick();
        assertEquals("http://m.shop.example/ar/1.html", openedPage(main));

        // Page 1, VR stores (reality/vr.mm): off Wi-Fi the tap asks first.
        pager.setCurrentItem(1, false);
        RecyclerView stores = list(pager, 1);
        server.idleUntil(() -> stores.getAdapter() != null && stores.getAdapter().getItemCount() == 10);
        // Tapping the store at position 1 starts nothing at first and shows a dialog instead. Only
        // its confirm_ok button opens the store's page.
        stores.getLayoutManager().findViewByPosition(1).findViewById(R.id.rl_root).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.confirm_ok).performClick();
        assertEquals("http://m.shop.example/vr/2.html", openedPage(main));

        // Loading more asks for page 2, which holds the last two stores.
        server.idleUntil(() -> {
            stores.scrollBy(0, 2000);
            return stores.getAdapter().getItemCount() == 12;
        });
        assertEquals(true, StubServer.requests().stream().anyMatch(r -> r.path.equals("/reality/vr.mm") && "2".equals(r.get("page"))));

        // The first row used again for the second item, which has no picture, keeps none of the first's.
        for (RecyclerView l : new RecyclerView[] {videos, stores}) {
            RecyclerView.Adapter a = l.getAdapter();
            // For both lists, a fresh holder bound to item 0 refers to a picture ending in -1.png.
            // Rebound to item 1, whose thumbnail was blanked above, it must no longer refer to it.
            RecyclerView.ViewHolder h = a.createViewHolder(l, a.getItemViewType(0));
            SimpleDraweeView img = h.itemView.findViewById(R.id.img_ar);
            a.bindViewHolder(h, 0);
            assertTrue(img.getController().toString().contains("-1.png"));
            a.bindViewHolder(h, 1);
            assertFalse(img.getController().toString().contains("-1.png"));
        }
    }

    @Test
    public void screensMadeAgainByTheSystemFillTheirPagesAgain() throws Exception {
        // A rotation makes the pages again through their no-argument constructors.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.rl_vr).performClick();
        // VRFragment.cl and cr are static and set when the pages are created, so both views are
        // awaited before recreating.
        server.idleUntil(() -> VRFragment.cl != null && VRFragment.cl.getView() != null && VRFragment.cr.getView() != null);
        main.recreate();
        pagesFill(main.get(), CustomerRight.class, CustomerLeft.class);

        ActivityController<CommunityFragment> category = CommunityFragmentTest.open(3);
        category.recreate();
        pagesFill(category.get(), ComLeft.class, ComRight.class);

        // The request count before MyActionActivity starts is kept. skip(seen) then limits the
        // check to requests this screen made: every one whose path starts with /community/get must
        // carry userId 1002.
        int seen = StubServer.requests().size();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyActionActivity.class).putExtra("userId", "1002");
        ActivityController<MyActionActivity> user = Robolectric.buildActivity(MyActionActivity.class, intent).setup();
        user.recreate();
        pagesFill(user.get(), ActionLeft.class, ActionRight.class);
        assertTrue(StubServer.requests().stream().skip(seen).allMatch(r -> !r.path.startsWith("/community/get") || "1002".equals(r.get("userId"))));
    }

    @Test
    public void screensMadeAgainByTheSystemReachTheirShownPages() throws Exception {
        // A publish result, a deleted topic or a tab tapped again reaches the page the pager shows.
        ActivityController<CommunityFragment> category = CommunityFragmentTest.open(3);
        category.recreate();
        pagesFill(category.get(), ComLeft.class, ComRight.class);
        // After the tab labelled 最新发布 is selected, a result with request code 50 and RESULT_OK
        // must send a getTopicListByParm request.
        CommunityListFragmentTest.clickText(category.get().findViewById(R.id.tl_2), "最新发布");
        int seen = StubServer.requests().size();
        category.get().onActivityResult(50, Activity.RESULT_OK, new Intent());
        server.idleUntil(() -> StubServer.requests().stream().skip(seen).anyMatch(r -> r.path.equals("/community/getTopicListByParm")));

        // CommunityListFragment is started here as an activity, with type 4. After recreation,
        // result code 61 must send a topic list request.
        Intent type = new Intent(RuntimeEnvironment.getApplication(), CommunityListFragment.class).putExtra("type", 4);
        ActivityController<CommunityListFragment> list = Robolectric.buildActivity(CommunityListFragment.class, type).setup();
        list.recreate();
        pagesFill(list.get(), ComLeft.class, ComRight.class);
        int asked = StubServer.requests().size();
        list.get().onActivityResult(61, Activity.RESULT_OK, new Intent());
        server.idleUntil(() -> StubServer.requests().stream().skip(asked).anyMatch(r -> r.path.equals("/community/getTopicListByParm")));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyActionActivity.class).putExtra("userId", "1003");
        ActivityController<MyActionActivity> user = Robolectric.buildActivity(MyActionActivity.class, intent).setup();
        user.recreate();
        pagesFill(user.get(), ActionLeft.class);
        Fragment topics = user.get().getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof ActionLeft).findFirst().get();
        RecyclerView rows = topics.getView().findViewById(R.id.recycler_view);
        int count = rows.getAdapter().getItemCount();
        // Tapping row 1 opens the detail for a result. Answering with result code 33 and position
        // 1 must remove one row from the adapter.
        rows.getChildAt(1).findViewById(R.id.layout_item_root).performClick();
        IntentForResult detail = shadowOf(user.get()).getNextStartedActivityForResult();
        shadowOf(user.get()).receiveResult(detail.intent, 33, new Intent().putExtra("position", 1));
        assertEquals(count - 1, rows.getAdapter().getItemCount());

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.rl_toutiao).performClick();
        server.idleUntil(() -> ToutiaoTabFragment.tabItem1 != null && ToutiaoTabFragment.tabItem1.getView() != null);
        main.recreate();
        pagesFill(main.get(), ToutiaoFragment.class);
        Fragment tabs = main.get().getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof ToutiaoTabFragment).findFirst().get();
        // Tapping the tab labelled 推荐 on the rebuilt news screen must complete without throwing;
        // nothing else is asserted.
        CommunityListFragmentTest.clickText(tabs.getView().findViewById(R.id.tl_2), "推荐");
    }

    /** The first page of each class, among the screen's fragments and theirs, lists rows. */
    private void pagesFill(FragmentActivity screen, Class<?>... pages) throws Exception {
        // all grows while it is walked by index, so each fragment's child fragments are appended
        // and visited in turn, at every depth.
        List<Fragment> all = new ArrayList<>(screen.getSupportFragmentManager().getFragments());
        for (int i = 0; i < all.size(); i++) all.addAll(all.get(i).getChildFragmentManager().getFragments());
        for (Class<?> page : pages) {
            // findFirst().get() throws if no fragment of the class is found. Otherwise the wait
            // ends when its recycler_view has at least one item.
            Fragment f = all.stream().filter(page::isInstance).findFirst().get();
            server.idleUntil(() -> {
                RecyclerView l = f.getView() == null ? null : f.getView().findViewById(R.id.recycler_view);
                return l != null && l.getAdapter() != null && l.getAdapter().getItemCount() > 0;
            });
        }
    }

    private RecyclerView list(ViewPager pager, int page) throws Exception {
        // Waits for the two-page adapter. Page 0 is then read from VRFragment.cr and page 1 from
        // VRFragment.cl, and that fragment's view is awaited before its list is returned.
        server.idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        android.support.v4.app.Fragment f = page == 0 ? VRFragment.cr : VRFragment.cl;
        server.idleUntil(() -> f.getView() != null);
        return f.getView().findViewById(R.id.recycler_view);
    }
}
