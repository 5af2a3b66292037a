/*
 * Exercises the need-publishing form with the stub server. openForm logs in, starts
 * PublishNeedActivity with id 40 and waits for six car-model cells, so each test starts from a
 * filled form. The first test fills every part, then checks the topic kept in the stub Store and
 * the result handed back. The second walks through the form's refusals toast by toast. The third
 * checks grid cells that are reused for another item. The helpers tap grid cells, pick dialog
 * items after checking the title, and drag the range bar with synthetic touch events.
 */
package com.calbedor.mall.android.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.appyvet.rangebar.RangeBar;
import com.calbedor.mall.android.R;
import com.calbedor.mall.android.StubServerRule;
import com.calbedor.mall.android.model.CommItem;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

import static com.calbedor.mall.android.Screens.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/** J16: a "need" (选车互助) with its picks, budget range, buying time and age. */
@RunWith(RobolectricTestRunner.class)
public class PublishNeedActivityTest {
    @Rule public StubServerRule server = new StubServerRule();

    private PublishNeedActivity form;

    @Before
    public void openForm() throws Exception {
        login("1002", "小李爱车");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishNeedActivity.class).putExtra("id", "40");
        form = Robolectric.buildActivity(PublishNeedActivity.class, intent).setup().get();
        GridView carModels = form.findViewById(R.id.grid_carmodel);
        // Six cells means the car models arrived from the server. pick() needs a laid-out child at
        // the requested index.
        server.idleUntil(() -> carModels.getChildCount() == 6);
    }

    @Test
    public void needIsStoredWithItsPicksBudgetTimeAndAge() throws Exception {
        ((EditText) form.findViewById(R.id.edt_content)).setText("一家四口，周末常出游。");
        // Two drags move the lower thumb from tick 0 to 10 and the upper thumb from 100 to 30,
        // giving the 10-30万 budget.
        drag(form.findViewById(R.id.rangebar), 0, 10);
        drag(form.findViewById(R.id.rangebar), 100, 30);
        assertEquals("10-30万", text(R.id.txt_price));
        pick(R.id.grid_carmodel, 1);
        pick(R.id.grid_focus, 1);
        pick(R.id.grid_need, 0);
        pick(R.id.grid_need, 1);
        // The need label lists the picks in grid order, each followed by a space, so it ends with
        // a trailing space.
        assertEquals("省油 空间大 ", text(R.id.txt_need));
        choose(R.id.rl_buy_time, "预计购车时间", 1);
        choose(R.id.rl_buy_age, "您的年龄段", 1);
        form.findViewById(R.id.tv_right).performClick();
        server.idleUntil(form::isFinishing);

        // The newest topic is the last entry in the store's topics list.
        JsonObject stored = Store.list("topics").get(Store.list("topics").size() - 1).getAsJsonObject();
        assertEquals("2", stored.get("classifyId").getAsString());
        // type is the id extra passed in openForm, stored as a number, while classifyId is read as
        // the string 2.
        assertEquals(40, stored.get("type").getAsInt());
        assertEquals("1002", stored.get("userId").getAsString());
        assertEquals("一家四口，周末常出游。", stored.get("content").getAsString());
        assertEquals(10, stored.get("minBudget").getAsInt());
        assertEquals(30, stored.get("maxBudget").getAsInt());
        assertEquals("10-30万", stored.get("budget").getAsString());
        assertEquals("三个月内", stored.get("buyingTime").getAsString());
        assertEquals("26-35岁", stored.get("ageGroup").getAsString());
        // Car model 1, purpose 1 and needs 0 and 1 are stored as JSON arrays of their labels, not
        // as indexes.
        assertEquals("[\"SUV\"]", stored.get("carModels").toString());
        assertEquals("[\"家庭出行\"]", stored.get("purchasePurpose").toString());
        assertEquals("[\"省油\",\"空间大\"]", stored.get("demand").toString());
        // The result code equals the type, 40, and the result carries the new topic as a
        // serialized CommItem with the stored topicId.
        assertEquals(40, shadowOf(form).getResultCode());
        CommItem returned = (CommItem) shadowOf(form).getResultIntent().getBundleExtra("data").getSerializable("data");
        assertEquals(stored.get("topicId").getAsString(), returned.getTopicId());
    }

    /** The form's checks in order, and a grid keeps at most three picks. */
    @Test
    public void formRefusesUntilEveryPartIsFilled() {
        publish();
        assertEquals("请输入您的情况和需求", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.edt_content)).setText(new String(new char[301]).replace('\0', '车'));
        // 301 characters is one over the 300-character limit the toast names.
        publish();
        assertEquals("内容不能超过300文字", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.edt_content)).setText("想换车");
        publish();
        assertEquals("请选择购车预算", ShadowToast.getTextOfLatestToast());
        // Any range passes the budget check; 0 to 5 is enough to move on.
        drag(form.findViewById(R.id.rangebar), 0, 5);
        publish();
        assertEquals("请选择车型", ShadowToast.getTextOfLatestToast());
        // Four taps on the grid, but the label lists three types, so the fourth pick is not added.
        for (int i = 0; i < 4; i++) pick(R.id.grid_carmodel, i);
        assertEquals("轿车 SUV MPV ", text(R.id.txt_carmodel));
        publish();
        assertEquals("请选择预计购车时间", ShadowToast.getTextOfLatestToast());
        // Every refusal above leaves the form open.
        assertFalse(form.isFinishing());
    }

    /** A grid's cell view reused for another item shows that item's pick, in both kinds of grid. */
    @Test
    public void aReusedCellShowsItsOwnItemsPick() {
        for (int grid : new int[] {R.id.grid_carmodel, R.id.grid_need}) {
            GridView g = form.findViewById(grid);
            pick(grid, 1);
            // Backgrounds are compared by their constant state because each view holds its own
            // drawable instance.
            Object unpicked = g.getChildAt(0).getBackground().getConstantState();
            Object picked = g.getChildAt(1).getBackground().getConstantState();
            assertNotEquals(unpicked, picked);
            // Passing another item's view as convertView shows that getView sets the background
            // from the item's own pick, not from the reused view.
            assertEquals(unpicked, g.getAdapter().getView(0, g.getChildAt(1), g).getBackground().getConstantState());
            assertEquals(picked, g.getAdapter().getView(1, g.getChildAt(0), g).getBackground().getConstantState());
        }
    }

    /** The publish button; butterknife's click debouncing lets the next click through once the looper ran. */
    private void publish() {
        form.findViewById(R.id.tv_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) form.findViewById(id)).getText().toString();
    }

    /**
     * Taps the laid-out child at index, so index must be below the grid's child count.
     */
    private void pick(int grid, int index) {
        ((GridView) form.findViewById(grid)).getChildAt(index).performClick();
    }

    private void choose(int row, String title, int index) {
        form.findViewById(row).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        shadowOf(dialog).clickOnItem(index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drags the thumb nearest tick from to tick to. */
    private static void drag(RangeBar bar, int from, int to) {
        // thumb is ten density-independent pixels. The track runs from left to left + width,
        // inside the padding and the thumb margin on each side.
        float thumb = 10 * bar.getResources().getDisplayMetrics().density;
        float left = bar.getPaddingLeft() + thumb;
        float width = bar.getWidth() - bar.getPaddingRight() - thumb - left;
        float y = bar.getHeight() / 2f;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            // Ticks 0..100 map linearly along the track; for example, tick 50 lands at left +
            // width / 2. DOWN uses from, while MOVE and UP use to.
            float x = left + width * (i == 0 ? from : to) / 100;
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, actions[i], x, y, 0));
        }
    }
}
