/* Stand-in for RongCloud IMKit's InputProvider. ExtendProvider is a button of the conversation screen's input
 * panel: it shows getPluginDrawable/getPluginTitle, gets onPluginClick(View) (the view's context is the
 * conversation screen) and the screen's onActivityResult calls. */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

public abstract class InputProvider {
    private final RongContext context;

    public InputProvider(RongContext context) { this.context = context; }

    public RongContext getContext() { return context; }

    /** The conversation on screen, or null. */
    public Conversation getCurrentConversation() {
        return RongIM.getInstance() != null ? RongIM.getInstance().getCurrentConversation() : null;
    }

    public static abstract class ExtendProvider extends InputProvider {
        public ExtendProvider(RongContext context) { super(context); }

        public abstract Drawable getPluginDrawable(Context c);
        public abstract CharSequence getPluginTitle(Context c);
        public abstract void onPluginClick(View v);
        public void onActivityResult(int requestCode, int resultCode, Intent data) { }
    }
}
