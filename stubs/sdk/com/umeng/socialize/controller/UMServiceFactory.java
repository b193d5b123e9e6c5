/* Stand-in for the Umeng social SDK's UMServiceFactory: one UMSocialService per descriptor. */
package com.umeng.socialize.controller;

import java.util.HashMap;
import java.util.Map;

public class UMServiceFactory {
    private static final Map<String, UMSocialService> services = new HashMap<String, UMSocialService>();

    public static synchronized UMSocialService getUMSocialService(String descriptor) {
        UMSocialService s = services.get(descriptor);
        if (s == null) services.put(descriptor, s = new UMSocialService(descriptor));
        return s;
    }
}
