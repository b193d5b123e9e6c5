/* Stand-in for RongCloud IMKit's CameraInputProvider: takes a picture with the camera app, stores the picture it
 * returns in the cache folder and sends it as an ImageMessage to the conversation on screen. */
package io.rong.imkit.widget.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.message.ImageMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CameraInputProvider extends InputProvider.ExtendProvider {
    private static final int REQUEST = 51;

    public CameraInputProvider(RongContext context) { super(context); }

    public Drawable getPluginDrawable(Context c) { return c.getResources().getDrawable(android.R.drawable.ic_menu_camera); }
    public CharSequence getPluginTitle(Context c) { return "拍照"; }

    public void onPluginClick(View v) {
        ((Activity) v.getContext()).startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Conversation c = getCurrentConversation();
        Bitmap bm = data != null ? (Bitmap) data.getParcelableExtra("data") : null;
        if (requestCode != REQUEST || resultCode != Activity.RESULT_OK || bm == null || c == null) return;
        File f = new File(getContext().getCacheDir(), "rc_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(f)) {
            bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return;
        }
        Uri u = Uri.fromFile(f);
        RongIM.getInstance().sendMessage(c.getConversationType(), c.getTargetId(), ImageMessage.obtain(u, u));
    }
}
