/* Stand-in for RongCloud IMKit's LocationInputProvider: asks the app's RongIM.LocationProvider for a place and
 * sends the LocationMessage it gives to the conversation on screen. */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Toast;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.message.LocationMessage;

public class LocationInputProvider extends InputProvider.ExtendProvider {
    public LocationInputProvider(RongContext context) { super(context); }

    public Drawable getPluginDrawable(Context c) { return c.getResources().getDrawable(android.R.drawable.ic_menu_mylocation); }
    public CharSequence getPluginTitle(Context c) { return "位置"; }

    public void onPluginClick(final View v) {
        final RongIM im = RongIM.getInstance();
        final Conversation c = getCurrentConversation();
        if (im == null || c == null || im.getLocationProvider() == null) return;
        im.getLocationProvider().onStartLocation(v.getContext(), new RongIM.LocationProvider.LocationCallback() {
            public void onSuccess(LocationMessage m) { im.sendMessage(c.getConversationType(), c.getTargetId(), m); }
            public void onFailure(String message) { Toast.makeText(v.getContext(), message, Toast.LENGTH_SHORT).show(); }
        });
    }
}
