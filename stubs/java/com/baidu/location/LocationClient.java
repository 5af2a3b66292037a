/*
 * Stand-in for the Baidu location SDK's client (a device and outside service, served by no
 * registry). After start() it delivers one fix on the main thread to the registered listeners;
 * stop() cancels a fix not yet delivered. The fix is the system property stub.location,
 * "province,city,latitude,longitude", by default "北京市,北京市,39.9042,116.4074"; an empty province
 * or city is null in the fix, as when the SDK has no address for it.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    public static final String DEFAULT_LOCATION = "北京市,北京市,39.9042,116.4074";

    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            String[] fix = System.getProperty("stub.location", DEFAULT_LOCATION).split(",");
            BDLocation location = new BDLocation(fix[0].trim(), fix[1].trim(),
                    Double.parseDouble(fix[2].trim()), Double.parseDouble(fix[3].trim()));
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void start() {
        handler.removeCallbacks(deliver);
        handler.post(deliver);
    }

    public void stop() {
        handler.removeCallbacks(deliver);
    }
}
