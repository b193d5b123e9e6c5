/* Stand-in for the Baidu map SDK's BaiduMap: keeps the map type, the overlays and the status that MapView draws,
 * and takes a snapshot of that view. */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;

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

    public interface SnapshotReadyCallback { void onSnapshotReady(Bitmap bitmap); }

    /** Draws the view into a bitmap and hands it on from the main thread, as the map's renderer does. */
    public void snapshot(final SnapshotReadyCallback callback) {
        view.post(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                if (view.getWidth() > 0 && view.getHeight() > 0) {
                    bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                    view.draw(new Canvas(bitmap));
                }
                callback.onSnapshotReady(bitmap);
            }
        });
    }
}
