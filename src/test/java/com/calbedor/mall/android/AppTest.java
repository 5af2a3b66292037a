package com.calbedor.mall.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calbedor.mall.android.data.Preferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J1: the app starts, takes one location fix and stores it with the matched province's and city's ids. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @After
    public void clearFix() {
        System.clearProperty("stub.location");
    }

    @Test
    public void startStoresTheFixAndTheMatchedCityId() {
        // App.onCreate started the location client; its fix comes when the main looper runs.
        System.setProperty("stub.location", "广东省,深圳市,22.5431,114.0579");
        shadowOf(Looper.getMainLooper()).idle();

        Preferences preferences = Preferences.getInstance(RuntimeEnvironment.getApplication());
        assertEquals("22.5431", preferences.getLOC_LAT());
        assertEquals("114.0579", preferences.getLOC_LNG());
        assertEquals("440000", preferences.getUAGPSPID());
        assertEquals("440300", preferences.getUAGPSCID());
    }

    @Test
    public void aFixWithoutAddressDataStoresTheCoordinatesOnly() {
        // A province without its city keeps the province's id; no province matches nothing.
        System.setProperty("stub.location", "广东省,,22.5431,114.0579");
        shadowOf(Looper.getMainLooper()).idle();
        Preferences preferences = Preferences.getInstance(RuntimeEnvironment.getApplication());
        assertEquals("440000", preferences.getUAGPSPID());
        assertEquals("", preferences.getUAGPSCID());

        System.setProperty("stub.location", ",,39.9042,116.4074");
        ((App) RuntimeEnvironment.getApplication()).gps();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("39.9042", preferences.getLOC_LAT());
    }
}
