/* Stand-in for RongCloud's ImageMessage: a picture, by its thumbnail, local and remote URIs. */
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;

/**
 * This writes nothing to a Parcel, while the library's ImageMessage writes its URIs.
 */
public class ImageMessage extends MessageContent {
    private final Uri thumUri, localUri;
    private Uri remoteUri;

    private ImageMessage(Uri thumUri, Uri localUri) {
        this.thumUri = thumUri;
        this.localUri = localUri;
    }
    public static ImageMessage obtain(Uri thumUri, Uri localUri) { return new ImageMessage(thumUri, localUri); }
    public Uri getThumUri() { return thumUri; }
    public Uri getLocalUri() { return localUri; }
    public Uri getRemoteUri() { return remoteUri; }
    public void setRemoteUri(Uri u) { remoteUri = u; }
}
