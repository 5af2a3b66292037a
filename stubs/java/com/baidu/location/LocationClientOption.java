/*
 * Stand-in for the Baidu location SDK's options. The stand-in client delivers one fix per start()
 * as given by its setting, so these options are accepted and change nothing.
 */
package com.baidu.location;

public class LocationClientOption {

    public void setOpenGps(boolean openGps) {
    }

    public void setAddrType(String addrType) {
    }

    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
    }
}
