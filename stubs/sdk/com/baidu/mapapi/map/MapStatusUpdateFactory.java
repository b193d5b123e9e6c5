/* Stand-in for the Baidu map SDK's MapStatusUpdateFactory. */
package com.baidu.mapapi.map;

public class MapStatusUpdateFactory {
    public static MapStatusUpdate newMapStatus(MapStatus s) { return new MapStatusUpdate(s); }
}
