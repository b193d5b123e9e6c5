/* Stand-in for the Baidu location SDK's LocationClient: hands on to Android's LocationManager. start() takes the
 * last known GPS fix, else the network one, and reports it on the main thread to every registered listener; with
 * neither it reports a failed fix (TypeCriteriaException, no coordinates). */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option;

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocOption(LocationClientOption option) { this.option = option; }
    public LocationClientOption getLocOption() { return option; }

    public void registerLocationListener(BDLocationListener l) {
        if (l != null && !listeners.contains(l)) listeners.add(l);
    }

    public void unRegisterLocationListener(BDLocationListener l) { listeners.remove(l); }

    public void start() {
        final BDLocation loc = new BDLocation();
        Location fix = last(LocationManager.GPS_PROVIDER);
        loc.setLocType(BDLocation.TypeGpsLocation);
        if (fix == null) {
            fix = last(LocationManager.NETWORK_PROVIDER);
            loc.setLocType(fix == null ? BDLocation.TypeCriteriaException : BDLocation.TypeNetWorkLocation);
        }
        if (fix != null) {
            loc.setLatitude(fix.getLatitude());
            loc.setLongitude(fix.getLongitude());
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) l.onReceiveLocation(loc);
        });
    }

    /** Nothing runs between fixes, so there is nothing to stop. */
    public void stop() { }

    private Location last(String provider) {
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            return lm == null ? null : lm.getLastKnownLocation(provider);
        } catch (RuntimeException e) { // no permission or no such provider
            return null;
        }
    }
}
