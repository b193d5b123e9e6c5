/* Stand-in for the Baidu location SDK's BDLocation (no registry serves the SDK): one fix, or a failed one. */
package com.baidu.location;

public class BDLocation {
    public static final int TypeNone = 0;
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;

    private int locType = TypeNone;
    private double latitude, longitude;

    public int getLocType() { return locType; }
    public void setLocType(int t) { locType = t; }
    public double getLatitude() { return latitude; }
    public void setLatitude(double v) { latitude = v; }
    public double getLongitude() { return longitude; }
    public void setLongitude(double v) { longitude = v; }
}
