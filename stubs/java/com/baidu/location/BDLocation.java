/*
 * Stand-in for the Baidu location SDK's fix (see LocationClient for where it comes from).
 */
package com.baidu.location;

public class BDLocation {
    private final String province;
    private final String city;
    private final double latitude;
    private final double longitude;

    BDLocation(String province, String city, double latitude, double longitude) {
        // an empty name is absent, as in a fix without an address
        this.province = province.isEmpty() ? null : province;
        this.city = city.isEmpty() ? null : city;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
