/*
 * Tests the CommunityFragment activity, which shows one topic type with a "latest" list (cl) and a
 * "hottest" list (cr) in a ViewPager, and publish buttons that need a login. open builds the
 * activity with a "type" extra, and server.idleUntil waits for StubServer's responses.
 * failThenLoadMore is reused across several paged lists: the Community home tab, VRFragment's two
 * lists and MyActionActivity's fragments. Each time it checks that a load-more made while offline
 * does not use up a page, so the next online load-more still asks for page 2.
 */
package com.calbedor.mall.android.fragment;

import static com.calbedor.mall.android.Screens.startMain;
import static com.calbedor.mall.android.fragment.CommunityListFragmentTest.clickText;
import static com.calbedor.mall.android.fragment.CommunityListFragmentTest.ids;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.calbedor.mall.android.R;
import com.calbedor.mall.android.StubServerRule;
import com.calbedor.mall.android.activity.LoginActivity;
import com.calbedor.mall.android.activity.MainActivity;
import com.calbedor.mall.android.activity.MyActionActivity;
import com.calbedor.mall.android.activity.PublishChoiceActivity;
import com.calbedor.mall.android.adapter.CommAdapter;
import com.calbedor.mall.android.data.Preferences;
import com.nortatro.android.base.view.recycleview.PullLoadMoreRecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import stubserver.StubServer;

/** J8: the older category screen (CommunityFragment), started by an Intent as a host would. */
@RunWith(RobolectricTestRunner.class)
public class CommunityFragmentTest {
    @Rule public StubServerRule server = new StubServerRule();

    @Test
    public void showsItsTypeWithBothListsAndPublishesAfterLogin() throws Exception {
        // For type 3, menu_red holds the publish buttons, and fab3 is hidden.
        CommunityFragment screen = open(3).get();
        assertEquals("竞品对比", ((TextView) screen.findViewById(R.id.topBar_title)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.menu_red).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.fab3).getVisibility());
        // Its lists are asked with no category: every category's topics, ten a page.
        server.idleUntil(() -> ids(screen.cl.list_ar).size() == 10 && ids(screen.cr.getList()).size() == 10);
        // 501 and 101 are topics of types 5 and 1, not of type 3, which shows the unfiltered
        // requests at work.
        assertEquals("501", ids(screen.cl.list_ar).get(0));
        assertEquals("101", ids(screen.cr.getList()).get(0));

        // clickText taps the tab with that text, so the pager moves to page 1, the hottest list.
        clickText(screen.findViewById(R.id.tl_2), "月度最热");
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.vp_2)).getCurrentItem());

        // With no login ID stored, fab2 only starts LoginActivity. After setLoginID, the same
        // click starts PublishChoiceActivity for result 50, with "50" as the id extra.
        screen.findViewById(R.id.fab2).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        Preferences.getInstance(RuntimeEnvironment.getApplication()).setLoginID("1001");
        screen.findViewById(R.id.fab2).performClick();
        IntentForResult publish = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(PublishChoiceActivity.class.getName(), publish.intent.getComponent().getClassName());
        assertEquals("50", publish.intent.getStringExtra("id"));
        assertEquals(50, publish.requestCode);
    }

    @Test
    public void aSecondScreenLeavesTheFirstOneItsLists() throws Exception {
        CommunityFragment first = open(2).get();
        server.idleUntil(() -> ids(first.cl.list_ar).size() == 10);
        // Assumes the first fragment in the manager is the ComLeft. Its adapter is kept so a later
        // replacement can be detected.
        ComLeft firstLeft = (ComLeft) first.getSupportFragmentManager().getFragments().get(0);
        CommAdapter shown = firstLeft.mRecyclerViewAdapter;
        CommunityFragment second = open(3).get();
        server.idleUntil(() -> ids(second.cl.list_ar).size() == 10);
        // A result that comes back to the first screen (a publish) refreshes its own newest list.
        first.onActivityResult(41, Activity.RESULT_OK, new Intent());
        // The first screen's own ComLeft getting a new adapter shows that the refresh landed on
        // its list, even though a second screen was opened after it.
        server.idleUntil(() -> firstLeft.mRecyclerViewAdapter != shown);
    }

    @Test
    public void aFailedLoadMoreAsksForItsPageAgain() throws Exception {
        CommunityFragment screen = open(3).get();
        server.idleUntil(() -> ids(screen.cl.list_ar).size() == 10 && ids(screen.cr.getList()).size() == 10);
        // The same check runs for the latest and hottest lists, and both page through
        // getTopicListByParm.
        failThenLoadMore(screen.cl.list_ar, "/community/getTopicListByParm", "pageIndex");
        failThenLoadMore(screen.cr.getList(), "/community/getTopicListByParm", "pageIndex");

        MainActivity main = startMain();
        main.findViewById(R.id.rl_comm).performClick();
        main.findViewById(R.id.rl_vr).performClick();
        // VRFragment.cl and VRFragment.cr are read as static fields. The wait lasts until the VR
        // tab has built both and given each a view.
        server.idleUntil(() -> VRFragment.cl != null && VRFragment.cl.getView() != null && VRFragment.cr.getView() != null);
        // The home tab's fragment is picked out by type from MainActivity's fragments.
        Fragment home = main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof CommTwoFragment).findFirst().get();
        failThenLoadMore(home.getView().findViewById(R.id.list_ar), "/community/getHomePageTopic", "pageIndex");
        failThenLoadMore(VRFragment.cr.getView().findViewById(R.id.list_ar), "/reality/video.mm", "page");
        failThenLoadMore(VRFragment.cl.getView().findViewById(R.id.list_ar), "/reality/vr.mm", "page");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyActionActivity.class).putExtra("userId", "1001");
        MyActionActivity page = Robolectric.buildActivity(MyActionActivity.class, intent).setup().get();
        // Waits until every fragment of MyActionActivity has a view. ActionLeft pages topics
        // through list_ar, and the others page through list_msg and getAllDisAndComByUser.
        server.idleUntil(() -> page.getSupportFragmentManager().getFragments().stream().allMatch(f -> f.getView() != null));
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            failThenLoadMore(f.getView().findViewById(f instanceof ActionLeft ? R.id.list_ar : R.id.list_msg),
                    f instanceof ActionLeft ? "/community/getTopicListByParm" : "/community/getAllDisAndComByUser", "pageIndex");
        }
    }

    /**
     * setup() takes the activity through create, start and resume, so the returned controller
     * holds a shown screen.
     */
    static ActivityController<CommunityFragment> open(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommunityFragment.class).putExtra("type", type);
        return Robolectric.buildActivity(CommunityFragment.class, intent).setup();
    }

    /** Once page 1 came, offline a load-more fails; back online the next one asks for page 2 again. */
    private void failThenLoadMore(PullLoadMoreRecyclerView list, String path, String page) throws Exception {
        // Page 1 must have arrived first, so the offline load-more is the one that would ask for
        // page 2.
        server.idleUntil(() -> list.getRecyclerView().getAdapter() != null); // page 1 came
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be put back. Setting null makes the app see no
        // connection during the first loadMore.
        NetworkInfo up = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        list.loadMore();
        shadowOf(cm).setActiveNetworkInfo(up);
        // Counting the requests first lets the search skip everything sent before the second
        // loadMore. The path doubles as the assertion message, so a failure names the list.
        int seen = StubServer.requests().size();
        list.loadMore();
        server.idleUntil(() -> StubServer.requests().stream().skip(seen).anyMatch(r -> r.path.equals(path)));
        assertEquals(path, "2", StubServer.requests().stream().skip(seen).filter(r -> r.path.equals(path)).findFirst().get().get(page));
    }
}
