/*
 * Stand-in for the Baidu location SDK's listener (a device service, served by no registry; see
 * LocationClient).
 */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
