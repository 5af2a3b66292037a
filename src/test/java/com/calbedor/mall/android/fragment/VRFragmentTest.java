package com.calbedor.mall.android.fragment;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calbedor.mall.android.R;
import com.calbedor.mall.android.StubServerRule;
import com.calbedor.mall.android.activity.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

import static com.calbedor.mall.android.Screens.openedPage;
import static com.calbedor.mall.android.Screens.row;
import static com.calbedor.mall.android.Screens.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** J5: the VR tab's two pages list the server's AR videos and VR stores; a tap opens the item's page. */
@RunWith(RobolectricTestRunner.class)
public class VRFragmentTest {
    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void videosOpenAtOnceAndStoresAfterTheNonWifiConfirm() throws Exception {
        MainActivity main = startMain();
        main.findViewById(R.id.rl_vr).performClick();
        server.idleUntil(() -> main.findViewById(R.id.vp_2) != null);
        ViewPager pager = main.findViewById(R.id.vp_2);

        // Page 0, AR videos (reality/video.mm): ten rows of page 1; only the last row shows the list's end,
        // also when its row is used again for another.
        RecyclerView videos = list(pager, 0);
        server.idleUntil(() -> videos.getAdapter() != null && videos.getAdapter().getItemCount() == 10);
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
    }

    private RecyclerView list(ViewPager pager, int page) throws Exception {
        server.idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        android.support.v4.app.Fragment f = page == 0 ? VRFragment.cr : VRFragment.cl;
        server.idleUntil(() -> f.getView() != null);
        return f.getView().findViewById(R.id.recycler_view);
    }
}
