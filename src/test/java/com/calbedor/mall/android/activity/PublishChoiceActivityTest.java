/*
 * Publishes a car comparison vote from the category list of type 3. The list's fab starts
 * PublishChoiceActivity for a result, and the test builds the form from that intent. The form
 * field holds the activity for the helpers. pickCar opens PinnedCarActivity with the cars chosen
 * so far and taps a series of the brand at row 1. When the picker finishes, pickCar hands its
 * result back to the form. publish and choose tap the form and run the main looper. A vote with
 * fewer than two cars, or a car picked twice, is refused with a toast. The published item returns
 * to the list as row 1 with its two cars.
 */
package com.calbedor.mall.android.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.mall.android.R;
import com.calbedor.mall.android.StubServerRule;
import com.calbedor.mall.android.adapter.CommAdapter;
import com.calbedor.mall.android.fragment.CommunityListFragment;
import com.calbedor.mall.android.model.CarSeries;
import com.calbedor.mall.android.model.CommItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.Store;

import static com.calbedor.mall.android.Screens.login;
import static com.calbedor.mall.android.fragment.CommunityListFragmentTest.latest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J17: a car comparison vote (竞品对比) with its cars picked in PinnedCarActivity. */
@RunWith(RobolectricTestRunner.class)
public class PublishChoiceActivityTest {
    @Rule public StubServerRule server = new StubServerRule();

    /**
     * Set by the test before any helper runs; every helper reaches the form through this field.
     */
    private PublishChoiceActivity form;

    @Test
    public void voteNeedsTwoPickedCarsAndAppearsWithThem() throws Exception {
        login("1001", "车友小王");
        Intent category = new Intent(RuntimeEnvironment.getApplication(), CommunityListFragment.class).putExtra("type", 3);
        CommunityListFragment list = Robolectric.buildActivity(CommunityListFragment.class, category).setup().get();
        RecyclerView rows = latest(list);
        // The latest list starts with three rows, so the published vote later makes four.
        server.idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 3);
        list.findViewById(R.id.fab2).performClick();
        ShadowActivity.IntentForResult publish = shadowOf(list).getNextStartedActivityForResult();
        form = Robolectric.buildActivity(PublishChoiceActivity.class, publish.intent).setup().get();
        GridView focus = form.findViewById(R.id.grid_focus);
        // Five focus cells show that the form's option grids were filled from the server before
        // any cell is tapped.
        server.idleUntil(() -> focus.getChildCount() == 5);

        ((EditText) form.findViewById(R.id.edt_content)).setText("二十万以内，家用SUV怎么选？");
        choose(R.id.rl_buy_time, 2);
        choose(R.id.rl_buy_age, 1);
        ((GridView) form.findViewById(R.id.grid_focus)).getChildAt(1).performClick();
        ((GridView) form.findViewById(R.id.grid_need)).getChildAt(1).performClick();
        // A single picked car is not enough, so the publish right after must be refused with the
        // two-series toast.
        pickCar(1);
        publish();
        assertEquals("请选择至少两个车系", ShadowToast.getTextOfLatestToast());
        // Index 1 is already chosen, so the picker shows a toast and stays open, and pickCar skips
        // the hand-back.
        PinnedCarActivity picker = pickCar(1);
        assertEquals("您已选择该车型", ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());
        // CR-V's id is part of 思域's (135): it is still a car of its own.
        Store.find("carFactories", "FctName", "东风本田").getAsJsonArray("SeriesItems").get(1).getAsJsonObject().addProperty("id", "13");
        // Ids must be compared as whole values: after the store change, index 2 is still accepted
        // as a new car, giving two cars in the list.
        pickCar(2);
        assertEquals(2, ((ListView) form.findViewById(R.id.listview_carmodel)).getAdapter().getCount());
        publish();
        server.idleUntil(form::isFinishing);

        // The form's own result code and intent go back to the list under the original request
        // intent, after which the list is expected to reach four rows.
        shadowOf(list).receiveResult(publish.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        server.idleUntil(() -> rows.getAdapter().getItemCount() == 4);
        // The new vote is read from position 1 of the adapter's data, the same index that is bound
        // below.
        CommItem vote = ((CommAdapter) rows.getAdapter()).getDataList().get(1);
        assertEquals("二十万以内，家用SUV怎么选？", vote.getContent());
        assertEquals(1, vote.getIsVote());
        // Creating and binding a holder by hand gives a filled row view without scrolling the
        // RecyclerView.
        RecyclerView.ViewHolder holder = rows.getAdapter().createViewHolder(rows, rows.getAdapter().getItemViewType(1));
        rows.getAdapter().bindViewHolder(holder, 1);
        View row = holder.itemView;
        ListView cars = row.findViewById(R.id.vote_list);
        assertEquals(2, cars.getAdapter().getCount());
        // The vote list keeps the order in which the cars were picked: index 1 first, then index
        // 2.
        assertEquals("思域", ((TextView) cars.getAdapter().getView(0, null, cars).findViewById(R.id.txt_item_vote_name)).getText().toString());
        assertEquals("本田CR-V", ((TextView) cars.getAdapter().getView(1, null, cars).findViewById(R.id.txt_item_vote_name)).getText().toString());
    }

    /**
     * Opens the picker from the form with the cars chosen so far, picks 本田's series at index (雅阁, 思域, CR-V),
     * and hands its result back to the form; returns the picker.
     */
    @SuppressWarnings("unchecked")
    private PinnedCarActivity pickCar(int index) throws Exception {
        // Each call opens a new picker, and the chosen list in its extras is the form's current
        // selection.
        form.findViewById(R.id.layout_car).performClick();
        // Running the main looper lets the click's start-for-result be recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult open = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(99, open.requestCode);
        List<CarSeries> chosen = (List<CarSeries>) open.intent.getBundleExtra("data").getSerializable("data");
        // before is later compared with the form's car count, which must grow by exactly one after
        // an accepted pick.
        int before = chosen.size();
        PinnedCarActivity picker = Robolectric.buildActivity(PinnedCarActivity.class, open.intent).setup().get();
        ListView brands = picker.findViewById(R.id.mListView);
        // More than one row means row 1, the brand tapped below, has been laid out.
        server.idleUntil(() -> brands.getChildCount() > 1);
        assertEquals("本田", ((TextView) brands.getChildAt(1).findViewById(R.id.city_name)).getText().toString());
        brands.getChildAt(1).performClick();
        ListView series = picker.findViewById(R.id.navdrawer);
        // The tapped brand has three series, so index must be 0, 1 or 2.
        server.idleUntil(() -> series.getAdapter() != null && series.getAdapter().getCount() == 3);
        shadowOf(series).performItemClick(index);
        // The picker finishes only when the pick is accepted. A refused duplicate leaves it open,
        // and nothing is handed back.
        if (picker.isFinishing()) {
            // Result code 50 is the code the picker returns on an accepted pick, and the form
            // receives it under the same code.
            assertEquals(50, shadowOf(picker).getResultCode());
            shadowOf(form).receiveResult(open.intent, 50, shadowOf(picker).getResultIntent());
            assertTrue(((ListView) form.findViewById(R.id.listview_carmodel)).getAdapter().getCount() == before + 1);
        }
        return picker;
    }

    private void publish() {
        form.findViewById(R.id.tv_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps a row that opens a list dialog and picks the item at index. The looper run lets the
     * dialog's handler update the form before the next step.
     */
    private void choose(int row, int index) {
        form.findViewById(row).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(index);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
