/* Stand-in for the Baidu map SDK's SDKInitializer (no registry serves the SDK): records that the map was set up. */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context context;

    public static void initialize(Context c) { context = c.getApplicationContext() != null ? c.getApplicationContext() : c; }
    public static boolean isInitialized() { return context != null; }
}
