/*
 * Checks when PullLoadMoreRecyclerView calls onLoadMore. It must only fire when the list reaches
 * its end, more data is flagged and no load or refresh is under way. Scrolling goes straight to
 * the inner RecyclerView, and the main looper is run after each step so scroll callbacks take
 * effect. Each load is ended with setPullLoadMoreCompleted before another can start.
 */
package com.nortatro.android.base.view.recycleview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.mall.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PullLoadMoreRecyclerViewTest {

    private PullLoadMoreRecyclerView list;
    private RecyclerView recyclerView;
    /**
     * Counts onLoadMore calls; the assertions compare it after each scroll.
     */
    private int loads;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new PullLoadMoreRecyclerView(activity, null);
        activity.setContentView(list, new ViewGroup.LayoutParams(480, 800));
        list.setLinearLayout();
        list.setPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                loads++;
            }
        });
        list.setAdapter(rows());
        // The inner RecyclerView, looked up by id, so tests can scroll it directly.
        recyclerView = list.findViewById(R.id.recycler_view);
        // Runs pending main-looper work so the first layout is done before any scroll.
        idle(0);
    }

    /** Thirty rows, 100 px high each. */
    public static RecyclerView.Adapter<RecyclerView.ViewHolder> rows() {
        return new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView row = new TextView(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("row " + position);
            }

            @Override
            public int getItemCount() {
                // 30 rows of 100 px give 3000 px of content in an 800 px list, so at most 2200 px
                // of scrolling.
                return 30;
            }
        };
    }

    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void scroll(int dy) {
        recyclerView.scrollBy(0, dy);
        idle(0);
    }

    private void completed() {
        list.setPullLoadMoreCompleted();
        // Gives the main looper 700 ms of time so delayed work after completion has run before the
        // next scroll.
        idle(700);
    }

    @Test
    public void asksForMoreOnlyAtTheEndWhenItHasMoreAndIsIdle() {
        // 1000 px leaves the last rows still off screen.
        scroll(1000);
        assertEquals("not yet at the end", 0, loads);

        // More than the 2200 px available, so the list stops at its end.
        scroll(5000);
        assertEquals(1, loads);
        // Moving away from the end and back gives the list a fresh chance to ask for more.
        scroll(-50);
        scroll(50);
        assertEquals("already loading", 1, loads);

        completed();
        scroll(-50);
        scroll(50);
        assertEquals(2, loads);

        completed();
        list.setHasMore(false);
        scroll(-50);
        scroll(50);
        assertEquals("no more to load", 2, loads);
        // Turned back on so the last check fails only because of the refresh flag.
        list.setHasMore(true);

        list.setIsRefresh(true);
        scroll(-50);
        scroll(50);
        assertEquals("refreshing", 2, loads);
    }
}
