/* Stand-in for RongCloud's LocationMessage: a place (latitude, longitude, name, map picture), Parcelable. */
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.model.MessageContent;

public class LocationMessage extends MessageContent {
    private final double lat, lng;
    private final String poi;
    private final Uri imgUri;

    private LocationMessage(double lat, double lng, String poi, Uri imgUri) {
        this.lat = lat;
        this.lng = lng;
        this.poi = poi;
        this.imgUri = imgUri;
    }
    public static LocationMessage obtain(double lat, double lng, String poi, Uri imgUri) {
        return new LocationMessage(lat, lng, poi, imgUri);
    }
    public double getLat() { return lat; }
    public double getLng() { return lng; }
    public String getPoi() { return poi; }
    public Uri getImgUri() { return imgUri; }

    @Override
    public void writeToParcel(Parcel d, int flags) {
        d.writeDouble(lat);
        d.writeDouble(lng);
        d.writeString(poi);
        d.writeParcelable(imgUri, flags);
    }

    public static final Parcelable.Creator<LocationMessage> CREATOR = new Parcelable.Creator<LocationMessage>() {
        public LocationMessage createFromParcel(Parcel s) {
            return obtain(s.readDouble(), s.readDouble(), s.readString(), (Uri) s.readParcelable(Uri.class.getClassLoader()));
        }
        public LocationMessage[] newArray(int n) { return new LocationMessage[n]; }
    };
}
