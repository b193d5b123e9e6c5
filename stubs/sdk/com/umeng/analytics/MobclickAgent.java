/* Stand-in for Umeng analytics' MobclickAgent (the served versions lack updateOnlineConfig): sends nothing, and
 * keeps the signed-in profile so that it can be checked. */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    private static String profileProvider, profileId;

    public static void updateOnlineConfig(Context c) { }
    public static void onResume(Context c) { }
    public static void onPause(Context c) { }

    public static void onProfileSignIn(String id) { onProfileSignIn(null, id); }
    public static void onProfileSignIn(String provider, String id) {
        profileProvider = provider;
        profileId = id;
    }
    public static void onProfileSignOff() { profileProvider = profileId = null; }

    /** The provider ("tencentQQ", or null for the app's own accounts) and id of the profile signed in, or null. */
    public static String getProfileProvider() { return profileProvider; }
    public static String getProfileId() { return profileId; }
}
