/*
 * Drives the city picker under Robolectric against the stub server. open() builds the activity and
 * idles until the province list has rows and the located-city label reads 北京. Each test then taps
 * a province and a city, the located-city row, or the nationwide row. assertReturned checks that
 * the picker is finishing with result code 1 and the expected city and id extras. The province
 * path and the nationwide path also check the ids kept in Preferences. The last test sets the
 * stub.location system property to a fix with an empty city field, and clears it in finally so
 * later tests get the default fix.
 */
package com.calbedor.mall.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.mall.android.R;
import com.calbedor.mall.android.StubServerRule;
import com.calbedor.mall.android.data.Preferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J29: the city picker returns a city from the drawer, the located city or nationwide. */
@RunWith(RobolectricTestRunner.class)
public class PinnedLocationActivityTest {
    /**
     * Each wait in these tests goes through this rule's idleUntil, with a condition read from the
     * UI.
     */
    @Rule public StubServerRule server = new StubServerRule();

    /** Opened and idled until the provinces are listed and the stand-in location (北京市) matched. */
    private PinnedLocationActivity open() throws InterruptedException {
        PinnedLocationActivity picker = Robolectric.setupActivity(PinnedLocationActivity.class);
        ListView list = picker.findViewById(R.id.mListView);
        TextView located = picker.findViewById(R.id.city_location);
        // All three conditions are needed. The adapter and first child show that the province list
        // was bound and laid out. The label check makes the tests wait for the location result as
        // well, which the located-city test relies on.
        server.idleUntil(() -> list.getAdapter() != null && list.getChildCount() > 0 && located.getText().toString().equals("北京"));
        return picker;
    }

    /**
     * Searches only the laid-out children and matches the whole city_name text exactly, so a row
     * that is not laid out fails with AssertionError.
     */
    private static View row(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (name.equals(((TextView) child.findViewById(R.id.city_name)).getText().toString())) return child;
        }
        throw new AssertionError(name + " is not shown");
    }

    private static void assertReturned(Activity picker, String city, String id) {
        assertTrue(picker.isFinishing());
        ShadowActivity shadow = shadowOf(picker);
        assertEquals(1, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        assertEquals(city, result.getStringExtra("city"));
        assertEquals(id, result.getStringExtra("id"));
    }

    @Test
    public void aProvinceOpensItsCitiesAndACityReturns() throws Exception {
        PinnedLocationActivity picker = open();
        ListView list = picker.findViewById(R.id.mListView);
        // Sorted by letter with the letter shown on each section's first row.
        assertEquals("B", ((TextView) list.getChildAt(0).findViewById(R.id.group_title)).getText().toString());
        row(list, "广东").performClick();
        ListView cities = picker.findViewById(R.id.navdrawer);
        // The city drawer fills only after the province click. Waiting for exactly three children
        // means the province's whole list is laid out before row() searches it.
        server.idleUntil(() -> cities.getChildCount() == 3);
        View shenzhen = row(cities, "深圳");
        // performItemClick with the row's own position goes through the list's
        // OnItemClickListener, which performClick on the row view would not reach.
        cities.performItemClick(shenzhen, cities.getPositionForView(shenzhen), 0);

        assertReturned(picker, "深圳", "440300");
        Preferences preferences = Preferences.getInstance(picker);
        // Choosing a city stores both levels: 440000 as the province id and 440300, the id
        // returned for 深圳, as the city id.
        assertEquals("440000", preferences.getUAPID());
        assertEquals("440300", preferences.getUACID());
    }

    @Test
    public void theLocatedCityReturns() throws Exception {
        PinnedLocationActivity picker = open();
        picker.findViewById(R.id.layout_location).performClick();
        assertReturned(picker, "北京", "110100");
    }

    @Test
    public void nationwideReturnsIdZero() throws Exception {
        PinnedLocationActivity picker = open();
        picker.findViewById(R.id.layout_quanguo).performClick();
        assertReturned(picker, "全国", "0");
        // The nationwide choice is also kept, as city id 0 in Preferences.
        assertEquals("0", Preferences.getInstance(picker).getUACID());
    }

    @Test
    public void aFixWithoutACityKeepsLocating() throws Exception {
        server.idleUntil(() -> true); // the App's own fix first
        // The second comma-separated field is left empty. The test expects the label to stay on
        // its locating text rather than show a city.
        System.setProperty("stub.location", "北京市,,39.9042,116.4074");
        try {
            PinnedLocationActivity picker = Robolectric.setupActivity(PinnedLocationActivity.class);
            ListView list = picker.findViewById(R.id.mListView);
            server.idleUntil(() -> list.getAdapter() != null && list.getChildCount() > 0);
            // One more idle with an always-true condition lets pending work run again, so a late
            // label update would show before the assertion.
            server.idleUntil(() -> true);
            assertEquals("正在定位...", ((TextView) picker.findViewById(R.id.city_location)).getText().toString());
        } finally {
            System.clearProperty("stub.location");
        }
    }
}
