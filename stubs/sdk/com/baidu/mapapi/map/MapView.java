/* Stand-in for the Baidu map SDK's MapView: a plain View that draws a flat background and each marker as a dot,
 * placed around the status target (equirectangular, 256 px per 360 degrees at zoom 0). */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class MapView extends View {
    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context c) { super(c); }
    public MapView(Context c, AttributeSet a) { super(c, a); }

    public BaiduMap getMap() { return map; }

    // A plain view holds no GL surface, so the lifecycle calls have nothing to pause or free.
    public void onResume() { }
    public void onPause() { }
    public void onDestroy() { }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(map.getMapType() == BaiduMap.MAP_TYPE_SATELLITE ? Color.rgb(60, 80, 60) : Color.rgb(236, 232, 220));
        MapStatus s = map.getMapStatus();
        double scale = Math.pow(2, s.zoom) * 256 / 360;
        paint.setColor(Color.RED);
        for (Overlay o : map.getOverlays()) {
            LatLng p = ((Marker) o).getPosition();
            if (p == null) continue;
            LatLng c = s.target != null ? s.target : p;
            canvas.drawCircle((float) (getWidth() / 2 + (p.longitude - c.longitude) * scale),
                    (float) (getHeight() / 2 - (p.latitude - c.latitude) * scale), 10, paint);
        }
    }
}
