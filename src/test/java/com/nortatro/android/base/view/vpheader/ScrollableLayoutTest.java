/*
 * Checks ScrollableLayout's split of one vertical drag between its header and the list below it.
 * Dragging up first scrolls the layout until the header is hidden except for the action column,
 * then scrolls the list. Dragging down scrolls the list back first and moves the header down only
 * once the list is at its top. The helper is told which view to check for "at its top".
 */
package com.nortatro.android.base.view.vpheader;

import static com.nortatro.android.base.view.recycleview.PullLoadMoreRecyclerViewTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.nortatro.android.base.view.recycleview.PullLoadMoreRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScrollableLayoutTest {

    @Test
    public void theHeaderScrollsAwayFirstAndComesBackOnlyWithTheListAtItsTop() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ScrollableLayout layout = new ScrollableLayout(activity, null);
        View header = new View(activity);
        // A 300 px header; with a 100 px action column only 200 px of it can scroll away.
        layout.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
        final PullLoadMoreRecyclerView list = new PullLoadMoreRecyclerView(activity, null);
        layout.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        list.setAdapter(rows());
        layout.setActionColumn(100);
        layout.getHelper().setCurrentScrollableContainer(new ScrollableHelper.ScrollableContainer() {
            @Override
            public View getScrollableView() {
                return list;
            }
        });
        activity.setContentView(layout, new ViewGroup.LayoutParams(480, 800));
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView recyclerView = list.getRecyclerView();

        // A 400 px upward drag: the first 200 px hide the header; the rest, less any touch slop,
        // go to the list, hence only "more than 100".
        drag(layout, 700, 300);
        assertEquals("the header goes up as far as the action column lets it", 200, layout.getScrollY());
        int listScrolled = recyclerView.computeVerticalScrollOffset();
        assertTrue("then the list scrolls", listScrolled > 100);

        // A 100 px downward drag is used up by the list, so the header stays hidden.
        drag(layout, 300, 400);
        assertEquals("the list scrolls back first", 200, layout.getScrollY());
        assertTrue(recyclerView.computeVerticalScrollOffset() < listScrolled);

        // 400 px down is more than the list has left to undo, so it reaches its top and the header
        // returns.
        drag(layout, 300, 700);
        assertEquals(0, recyclerView.computeVerticalScrollOffset());
        assertEquals(0, layout.getScrollY());
    }

    private static void drag(View view, int fromY, int toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 240, fromY, 0));
        // 10 px moves; the loop runs until y passes toY, so the last move lands on toY, for
        // example 690, 680 and so on down to 300.
        int step = fromY < toY ? 10 : -10;
        for (int y = fromY + step; y != toY + step; y += step) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 240, y, 0));
            // Runs posted work after each move so every step is handled before the next.
            shadowOf(Looper.getMainLooper()).idle();
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 240, toY, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
