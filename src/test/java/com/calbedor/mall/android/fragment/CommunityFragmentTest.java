package com.calbedor.mall.android.fragment;

import static com.calbedor.mall.android.fragment.CommunityListFragmentTest.clickText;
import static com.calbedor.mall.android.fragment.CommunityListFragmentTest.ids;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.calbedor.mall.android.R;
import com.calbedor.mall.android.StubServerRule;
import com.calbedor.mall.android.activity.LoginActivity;
import com.calbedor.mall.android.activity.PublishChoiceActivity;
import com.calbedor.mall.android.data.Preferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** J8: the older category screen (CommunityFragment), started by an Intent as a host would. */
@RunWith(RobolectricTestRunner.class)
public class CommunityFragmentTest {
    @Rule public StubServerRule server = new StubServerRule();

    @Test
    public void showsItsTypeWithBothListsAndPublishesAfterLogin() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommunityFragment.class).putExtra("type", 3);
        CommunityFragment screen = Robolectric.buildActivity(CommunityFragment.class, intent).setup().get();
        assertEquals("竞品对比", ((TextView) screen.findViewById(R.id.topBar_title)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.menu_red).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.fab3).getVisibility());
        // Its lists are asked with no category: every category's topics, ten a page.
        server.idleUntil(() -> ids(CommunityFragment.cl.list_ar).size() == 10 && ids(CommunityFragment.cr.getList()).size() == 10);
        assertEquals("501", ids(CommunityFragment.cl.list_ar).get(0));
        assertEquals("101", ids(CommunityFragment.cr.getList()).get(0));

        clickText(screen.findViewById(R.id.tl_2), "月度最热");
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.vp_2)).getCurrentItem());

        screen.findViewById(R.id.fab2).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        Preferences.getInstance(RuntimeEnvironment.getApplication()).setLoginID("1001");
        screen.findViewById(R.id.fab2).performClick();
        IntentForResult publish = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(PublishChoiceActivity.class.getName(), publish.intent.getComponent().getClassName());
        assertEquals("50", publish.intent.getStringExtra("id"));
        assertEquals(50, publish.requestCode);
    }
}
