/* Stand-in for RongCloud IMKit's RongContext: the kit's application context, set by RongIM.init. */
package io.rong.imkit;

import android.content.Context;
import android.content.ContextWrapper;

public class RongContext extends ContextWrapper {
    private static RongContext instance;

    private RongContext(Context base) { super(base); }

    static void init(Context c) { instance = new RongContext(c.getApplicationContext() != null ? c.getApplicationContext() : c); }
    /** Null until RongIM.init has run. */
    public static RongContext getInstance() { return instance; }
}
