/* Stand-in for the Baidu map SDK's MarkerOptions. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Keeps only a position and an icon; the SDK's MarkerOptions also takes a title, an anchor and a
 * zIndex.
 */
public class MarkerOptions extends OverlayOptions {
    private LatLng position;
    private BitmapDescriptor icon;

    public MarkerOptions position(LatLng p) { position = p; return this; }
    public MarkerOptions icon(BitmapDescriptor i) { icon = i; return this; }
    Overlay build() { return new Marker(position, icon); }
}
