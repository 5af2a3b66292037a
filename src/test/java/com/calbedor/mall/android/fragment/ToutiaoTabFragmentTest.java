/*
 * Exercises the News tab. The first test checks that the recommended feed loads from the server
 * into the DataBaseManager cache, that tapping a row opens the article and turns its title from
 * black to grey, and that a reused row holder drops an earlier article's picture. It then checks
 * that the third page requests its own column. The second test checks that all five pages, reached
 * through ToutiaoTabFragment's static tabItem1 to tabItem5, still list news after the fragments'
 * views are destroyed and made again. Loading is asynchronous, so every step waits through the
 * server rule's idleUntil.
 */
package com.calbedor.mall.android.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.calbedor.mall.android.R;
import com.calbedor.mall.android.StubServerRule;
import com.calbedor.mall.android.activity.MainActivity;
import com.calbedor.mall.android.activity.ToutiaoActivity;
import com.calbedor.mall.android.adapter.ToutiaoAdapter;
import com.calbedor.mall.android.data.DataBaseManager;
import com.calbedor.mall.android.data.News;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonArray;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.stream.Collectors;

import stubserver.Store;
import stubserver.StubServer;

import static com.calbedor.mall.android.Screens.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J19: the News tab's recommended feed comes from the server into the cache; a read row turns grey. */
@RunWith(RobolectricTestRunner.class)
public class ToutiaoTabFragmentTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void feedIsCachedAndAReadRowTurnsGrey() throws Exception {
        // Before the app starts, the stored news item 2005 gets an empty img array, giving the
        // feed an article without pictures for the rebind check below.
        Store.find("news", "_id", "2005").add("img", new JsonArray());
        MainActivity main = startMain();
        main.findViewById(R.id.rl_toutiao).performClick();
        // tabItem1 is static and is filled only when the tab creates its pages, so both it and its
        // view are awaited.
        server.idleUntil(() -> ToutiaoTabFragment.tabItem1 != null && ToutiaoTabFragment.tabItem1.getView() != null);
        RecyclerView list = ToutiaoTabFragment.tabItem1.getList().getRecyclerView();
        server.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // findViewHolderForAdapterPosition returns null until row 0 has been laid out.
        server.idleUntil(() -> list.findViewHolderForAdapterPosition(0) != null);

        News first = ((ToutiaoAdapter) list.getAdapter()).getDataList().get(0);
        DataBaseManager db = new DataBaseManager();
        // getNewsData(0) must contain the first listed article, which shows the feed was written
        // to the cache.
        assertTrue(db.getNewsData(0).stream().anyMatch(n -> n._id.equals(first._id)));

        // Which title view the row has depends on mutiImg: when it contains "0" the row uses
        // txt_item_title, otherwise txt_item_title_type2.
        TextView title = list.findViewHolderForAdapterPosition(0).itemView.findViewById(
                first.mutiImg.contains("0") ? R.id.txt_item_title : R.id.txt_item_title_type2);
        assertEquals(main.getResources().getColor(R.color.color_black), title.getCurrentTextColor());
        // The tap must start ToutiaoActivity with the article's id and record the article as read
        // in the database at once. The grey colour appears later, so it is awaited.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layout_item_root).performClick();
        Intent article = shadowOf(main).getNextStartedActivity();
        assertEquals(ToutiaoActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(first._id, article.getStringExtra("id"));
        assertTrue(db.queryDataNewsRead(first._id));
        server.idleUntil(() -> {
            TextView t = list.findViewHolderForAdapterPosition(0).itemView.findViewById(
                    first.mutiImg.contains("0") ? R.id.txt_item_title : R.id.txt_item_title_type2);
            return t.getCurrentTextColor() == main.getResources().getColor(R.color.color_grey);
        });

        // A one-picture row used again for an article without a picture (2005 here) keeps none of the earlier one's.
        ToutiaoAdapter adapter = (ToutiaoAdapter) list.getAdapter();
        List<String> ids = adapter.getDataList().stream().map(n -> n._id).collect(Collectors.toList());
        // A fresh holder of view type 0 is bound first to article 2001's position, whose
        // controller refers to img/1.png. It is then bound to article 2005's position, whose img
        // array was emptied above.
        ToutiaoAdapter.ViewHolder h = adapter.createViewHolder(list, 0);
        SimpleDraweeView img = h.itemView.findViewById(R.id.img_item);
        adapter.bindViewHolder(h, ids.indexOf("2001"));
        assertTrue(img.getController().toString().contains("img/1.png"));
        adapter.bindViewHolder(h, ids.indexOf("2005"));
        assertFalse(img.getController().toString().contains("img/1.png"));

        // A column page asks for its column.
        ((android.support.v4.view.ViewPager) main.findViewById(R.id.vp_2)).setCurrentItem(2, false);
        server.idleUntil(() -> StubServer.requests().stream().anyMatch(r -> r.path.equals("/headline/getColumnNewsList") && "buy".equals(r.get("column"))));
    }

    @Test
    public void pagesKeepTheirListsWhenTheTabsAreMadeAgain() throws Exception {
        MainActivity main = startMain();
        main.findViewById(R.id.rl_toutiao).performClick();
        server.idleUntil(() -> ToutiaoTabFragment.tabItem1 != null && ToutiaoTabFragment.tabItem1.getView() != null);
        Fragment tabs = main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof ToutiaoTabFragment).findFirst().get();
        showEachPage(tabs);
        // Executing pending transactions makes the VRFragment added by the tab click present in
        // the fragment manager.
        main.findViewById(R.id.rl_vr).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        Fragment vr = main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof VRFragment).findFirst().get();

        // Their views are made again while the fragments stay (detached and attached again).
        for (Fragment f : new Fragment[] {tabs, vr}) {
            main.getSupportFragmentManager().beginTransaction().detach(f).commitNow();
            main.getSupportFragmentManager().beginTransaction().attach(f).commitNow();
        }
        // The rebuilt VR view must still have a two-page adapter, and each news page must list
        // rows again.
        assertEquals(2, ((ViewPager) vr.getView().findViewById(R.id.vp_2)).getAdapter().getCount());
        showEachPage(tabs);
    }

    /** Each of the five pages, shown in turn, lists news. */
    private void showEachPage(Fragment tabs) throws Exception {
        // The pager must have five pages. Each is selected in turn, and the wait ends when that
        // page's recycler_view has an adapter with at least one item.
        ViewPager pager = tabs.getView().findViewById(R.id.vp_2);
        assertEquals(5, pager.getAdapter().getCount());
        Fragment[] pages = {ToutiaoTabFragment.tabItem1, ToutiaoTabFragment.tabItem2, ToutiaoTabFragment.tabItem3, ToutiaoTabFragment.tabItem4, ToutiaoTabFragment.tabItem5};
        for (int i = 0; i < pages.length; i++) {
            pager.setCurrentItem(i, false);
            Fragment page = pages[i];
            server.idleUntil(() -> {
                RecyclerView list = page.getView() == null ? null : page.getView().findViewById(R.id.recycler_view);
                return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
            });
        }
    }
}
