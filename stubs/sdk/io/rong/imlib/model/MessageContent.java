/* Stand-in for RongCloud IMLib's MessageContent: the base of message kinds. It is Parcelable because the app puts a
 * message's content in an Intent; only LocationMessage, the one the app sends that way, writes its fields. */
package io.rong.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class MessageContent implements Parcelable {
    public int describeContents() { return 0; }
    public void writeToParcel(Parcel dest, int flags) { }
}
