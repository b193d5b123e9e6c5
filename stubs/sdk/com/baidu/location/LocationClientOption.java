/* Stand-in for the Baidu location SDK's LocationClientOption: keeps the settings given to LocationClient. */
package com.baidu.location;

public class LocationClientOption {
    private boolean openGps;
    private String coorType = "gcj02";
    private int scanSpan;

    public void setOpenGps(boolean b) { openGps = b; }
    public boolean isOpenGps() { return openGps; }
    public void setCoorType(String s) { coorType = s; }
    public String getCoorType() { return coorType; }
    public void setScanSpan(int ms) { scanSpan = ms; }
    public int getScanSpan() { return scanSpan; }
}
