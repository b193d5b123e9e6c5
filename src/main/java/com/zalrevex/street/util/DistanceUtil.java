package com.zalrevex.street.util;

/** Great-circle distance between two coordinates. */
public class DistanceUtil {
	private static final double EARTH_RADIUS_KM = 6371.0;

	/** Haversine distance in km, or null when a coordinate is missing (e.g. no location fix). */
	public Double getDistance(Double lat1, Double lng1, Double lat2, Double lng2) {
		if (lat1 == null || lng1 == null || lat2 == null || lng2 == null) return null;
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * EARTH_RADIUS_KM * Math.asin(Math.min(1, Math.sqrt(a)));
	}
}
