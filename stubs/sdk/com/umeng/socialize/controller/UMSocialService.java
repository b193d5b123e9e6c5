/* Stand-in for the Umeng social SDK's UMSocialService (not served by any registry). Sharing shows a plain chooser
 * of platforms; picking one closes it. The QQ sign-in completes with the identity in the system properties
 * qq.openid and qq.screen_name (qq.profile_image_url optional) and fails when they are unset. Callbacks run on
 * the main thread. */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.UMImage;

import java.util.HashMap;
import java.util.Map;

public class UMSocialService {
    private final SocializeEntity entity;
    private String shareContent;
    private UMImage shareMedia;

    UMSocialService(String descriptor) { entity = new SocializeEntity(descriptor); }

    public void setShareContent(String s) { shareContent = s; }
    public String getShareContent() { return shareContent; }
    public void setShareMedia(UMImage m) { shareMedia = m; }
    public UMImage getShareMedia() { return shareMedia; }

    public void openShare(Activity activity, boolean forceDefault) {
        SHARE_MEDIA[] all = SHARE_MEDIA.values();
        String[] names = new String[all.length];
        for (int i = 0; i < all.length; i++) names[i] = all[i].label;
        new AlertDialog.Builder(activity).setTitle("分享到").setItems(names, (dlg, which) -> { }).show(); // a pick closes the list
    }

    public void doOauthVerify(Context c, final SHARE_MEDIA p, final SocializeListeners.UMAuthListener l) {
        final String openid = qqIdentity(p);
        post(() -> {
            l.onStart(p);
            if (openid == null) {
                l.onError(new SocializeException("no " + p + " account is set"), p);
            } else {
                Bundle b = new Bundle();
                b.putString("openid", openid);
                b.putString("uid", openid);
                l.onComplete(b, p);
            }
        });
    }

    public void getPlatformInfo(Context c, SHARE_MEDIA p, final SocializeListeners.UMDataListener l) {
        final String openid = qqIdentity(p);
        post(() -> {
            l.onStart();
            if (openid == null) {
                l.onComplete(401, null);
            } else {
                Map<String, Object> m = new HashMap<String, Object>();
                m.put("openid", openid);
                m.put("screen_name", System.getProperty("qq.screen_name"));
                m.put("profile_image_url", System.getProperty("qq.profile_image_url", ""));
                l.onComplete(200, m);
            }
        });
    }

    public void deleteOauth(Context c, SHARE_MEDIA p, final SocializeListeners.SocializeClientListener l) {
        post(() -> {
            l.onStart();
            l.onComplete(200, entity);
        });
    }

    /** The QQ openid when both qq.openid and qq.screen_name are set; null otherwise or for another platform. */
    private static String qqIdentity(SHARE_MEDIA p) {
        String id = System.getProperty("qq.openid"), name = System.getProperty("qq.screen_name");
        return p == SHARE_MEDIA.QQ && id != null && !id.isEmpty() && name != null && !name.isEmpty() ? id : null;
    }

    private static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }
}
