/*
 * Builds a JSONObject of device facts read from one DeviceProfile, passes it to a native method
 * and returns that method's string. The constructor must run first, because it stores the context
 * and creates the profile in static fields; each new instance replaces both for every instance and
 * for getStaff. actflighting reads the CPU and storage arrays once, then adds each fact under a
 * short key inside its own try, so one failing getter only drops its key. It calls Destroy on the
 * profile before the native call.
 */
package com.pingan.sparta;

import android.annotation.SuppressLint;
import android.content.Context;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class ActFlighting {
    /**
     * Static, so getStaff can return it without an instance; the latest constructor call wins.
     */
    private static Context context;
    /**
     * Shared by all instances; after Destroy its light listener is unregistered.
     */
    private static DeviceProfile dp;

    static {
        // Runs once, at class initialisation, before any instance exists; active is resolved from
        // the library loaded here.
        try {
            System.loadLibrary("Sparta");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ActFlighting(Context c) {
        context = c;
        dp = new DeviceProfile(context);
    }

    public String actflighting() {
        JSONObject json = new JSONObject();
        // Both calls run outside any try, so an exception here escapes actflighting. The CPU slots
        // are processor, hardware, serial, core count and max frequency. The space slots are
        // internal total, internal free, external total and external free, in KiB.
        String[] cpuinfo = dp.getCpuInfo();
        int[] spaceinfo = dp.getSpaceInfo();
        try {
            json.put("e4", dp.getMusicNum());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            json.put("e5", dp.getPhotoNum());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            json.put("e6", dp.getDownloadNum());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            json.put("e7", dp.getAppNum());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // getCpuInfo always writes slot 3 as a decimal string, so this parse turns it back
            // into a number, such as "8" into 8.
            json.put("g8", Integer.parseInt(cpuinfo[3]));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String cpuinfo_tab0 = cpuinfo[0];
            // The slot is never null, because getCpuInfo presets it to "", so this check only
            // leaves empty values out of the JSON.
            if (!cpuinfo_tab0.isEmpty())
                json.put("g9", cpuinfo_tab0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String cpuinfo_tab1 = cpuinfo[1];
            if (!cpuinfo_tab1.isEmpty())
                json.put("h1", cpuinfo_tab1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Empty when the display metrics were unavailable.
            String screen = dp.getScreenRes();
            if (!screen.isEmpty())
                json.put("h2", screen);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            json.put("h3", spaceinfo[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            json.put("h4", spaceinfo[1]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Whole hours of the raw offset, so DST is not included.
            json.put("h5", dp.getTimeZone());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String language = dp.getLanguage();
            if (!language.isEmpty())
                json.put("h6", language);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String carrier = dp.getCarrier();
            if (!carrier.isEmpty())
                json.put("h9", carrier);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String countryCode = dp.getCountryISO();
            if (!countryCode.isEmpty())
                json.put("i1", countryCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Milliseconds since boot, including deep sleep.
            json.put("i2", dp.getBootTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Unlike g9 and h1, the serial and frequency slots are stored even when empty.
            json.put("i4", cpuinfo[2]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            json.put("i5", cpuinfo[4]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String config = dp.getDeviceConfig();
            if (!config.isEmpty())
                json.put("i6", config);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String gateway = dp.getGateway();
            if (!gateway.isEmpty())
                json.put("i7", gateway);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String host = dp.getHost();
            if (!host.isEmpty())
                json.put("i8", host);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Counts every sensor the device reports, so two sensors of one type count twice; j7
            // instead records one bit per type.
            json.put("i9", dp.getSensorsNum());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String proxy = dp.getProxyInfo();
            if (!proxy.isEmpty())
                json.put("j1", proxy);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            json.put("j3", spaceinfo[2]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            json.put("j4", spaceinfo[3]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String androidID = dp.getAndroidID();
            if (!androidID.isEmpty())
                json.put("j5", androidID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // 0 means no light event has arrived yet, 1 means one has, and 2 means there is no
            // light sensor or the sensor setup failed.
            json.put("j6", dp.getLightChange());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Bit mask with bits cleared for missing sensor types; see getSensorExistingList.
            json.put("j7", dp.getSensorExistingList());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Creates and persists a random UUID on first use, so later calls return the same
            // value.
            json.put("k1", dp.getInternalUUID());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            json.put("k2", dp.getInternalRoot());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Must come after getLightChange is read, because it stops the listener that updates that
        // value.
        dp.Destroy();
        // The JSON object goes to native code, and its string is returned unchanged.
        return active(json);
    }

    /**
     * Null until the first ActFlighting is constructed.
     */
    public static Context getStaff() {
        return context;
    }

    /**
     * Implemented in the library loaded by the static block.
     */
    private static native String active(JSONObject json);
}
