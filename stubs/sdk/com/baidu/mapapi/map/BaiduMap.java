/* Stand-in for the Baidu map SDK's BaiduMap: keeps the map type, the overlays and the status that MapView draws. */
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    private final MapView view;
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private int mapType = MAP_TYPE_NORMAL;
    private MapStatus status = new MapStatus.Builder().build();

    BaiduMap(MapView view) { this.view = view; }

    public void setMapType(int type) { mapType = type; view.postInvalidate(); }
    public int getMapType() { return mapType; }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay o = options.build();
        overlays.add(o);
        view.postInvalidate();
        return o;
    }
    public List<Overlay> getOverlays() { return overlays; }

    public void setMapStatus(MapStatusUpdate u) { status = u.status; view.postInvalidate(); }
    public MapStatus getMapStatus() { return status; }
}
