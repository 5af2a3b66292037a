/*
 * Checks that PinnedHeaderListView draws its header according to the state the adapter reports for
 * the first visible row. State 0 draws nothing, 1 pins the header at the top, and 2 pushes it up
 * so its bottom meets the first row's bottom. The test renders the list into a white bitmap and
 * samples single pixels. Row heights, header height and scroll distance are fixed so the expected
 * offsets can be worked out by hand.
 */
package com.nortatro.android.base.view.pinnedlistview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PinnedHeaderListViewTest {

    /** Rows 100 px high; the adapter answers the state the test sets. */
    private static class Adapter extends ArrayAdapter<String> implements PinnedHeaderListView.PinnedHeaderAdapter {
        /**
         * Returned for every position, so one assignment sets the header state for whatever row is
         * first.
         */
        int state;

        Adapter(Activity activity) {
            super(activity, android.R.layout.simple_list_item_1, Collections.nCopies(20, "row"));
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = super.getView(position, convertView, parent);
            // Fixed 100 px rows make scroll offsets exact; after the 70 px scroll, the first row's
            // bottom sits at y 30.
            row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            return row;
        }

        @Override
        public int getPinnedHeaderState(int position) {
            return state;
        }

        @Override
        public void configurePinnedHeader(View header, int position, int alpha) {
        }
    }

    @Test
    public void theHeaderIsHiddenPinnedOrPushedUpAsTheAdapterSays() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PinnedHeaderListView list = new PinnedHeaderListView(activity, null);
        activity.setContentView(list, new ViewGroup.LayoutParams(480, 800));
        Adapter adapter = new Adapter(activity);
        list.setAdapter(adapter);
        View header = new View(activity);
        header.setBackgroundColor(Color.RED);
        list.setPinnedHeaderView(header);
        header.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 60));
        // Runs pending main-looper work so the list is laid out before scrolling.
        shadowOf(Looper.getMainLooper()).idle();
        list.scrollListBy(70); // the first row shows its last 30 px

        adapter.state = 0;
        list.configureHeaderView(list.getFirstVisiblePosition());
        // With state 0 no header is drawn, so near the top only the white background shows.
        assertEquals(Color.WHITE, pixel(list, 5));

        adapter.state = 1;
        list.configureHeaderView(list.getFirstVisiblePosition());
        assertEquals(0, header.getTop());
        assertEquals(Color.RED, pixel(list, 55));

        adapter.state = 2;
        list.configureHeaderView(list.getFirstVisiblePosition());
        // Pushed up so the 60 px header ends at the first row's bottom: top = 30 - 60 = -30.
        assertEquals(30 - 60, header.getTop());
        assertEquals(Color.RED, pixel(list, 25));
        // y 25 is inside the pushed header (its bottom is at 30), and y 35 is below it.
        assertEquals(Color.WHITE, pixel(list, 35));
    }

    private static int pixel(View view, int y) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        // Samples near the right edge, away from the row text, so an unheaded row reads as the
        // white background.
        return bitmap.getPixel(view.getWidth() - 5, y);
    }
}
