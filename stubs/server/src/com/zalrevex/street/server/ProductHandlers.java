/* Stand-in backend (stands in for the app's PHP server): the endpoints of product.php (discounts), one method each. */
package com.zalrevex.street.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class ProductHandlers {
    private ProductHandlers() {
    }

    static void register(StandInServer s) {
        s.route("product.php?mod=list&ac=discount", ProductHandlers::discounts);
        s.route("product.php?mod=disview", ProductHandlers::discount);
        s.route("product.php?mod=mydiscount&op=addmy", ProductHandlers::addMy);
    }

    /** How far (km) from coord a coupon counts as nearby. */
    static final double NEAR_KM = 5;

    /** Kilometres between two "lat,lng" points (haversine). */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 2 * 6371 * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    private static double[] map(JsonObject c) {
        String[] p = Json.str(c, "map").split(",");
        return new double[] {Double.parseDouble(p[0]), Double.parseDouble(p[1])};
    }

    private static JsonObject item(JsonObject c) {
        return Json.pick(c, "id", "title", "summary", "map", "dosage", "discount", "pic", "type", "area", "dateline");
    }

    /** mod=list&ac=discount: the coupons filtered by discount (its whole 折 number), type, area, title (a part of it)
     *  and coord ("lng:lat": those within NEAR_KM, nearest first), sorted by orderby (dosage|dateline; ordersc
     *  desc|asc), else by id; perpage a page (page from 1) when given, else all. */
    static Object discounts(Request r) {
        List<JsonObject> l = new ArrayList<>();
        String[] coord = r.get("coord").split(":");
        synchronized (r.store) {
            for (JsonObject c : r.store.list("discounts")) {
                if (!r.get("discount").isEmpty() && (int) Double.parseDouble(Json.str(c, "discount")) != r.getInt("discount", -1)) continue;
                if (!r.get("type").isEmpty() && !r.get("type").equals(Json.str(c, "type"))) continue;
                if (!r.get("area").isEmpty() && !r.get("area").equals(Json.str(c, "area"))) continue;
                if (!Json.str(c, "title").contains(r.get("title"))) continue;
                if (coord.length == 2 && dist(c, coord) > NEAR_KM) continue;
                l.add(c);
            }
        }
        Comparator<JsonObject> order = Comparator.comparingInt(c -> Integer.parseInt(Json.str(c, "id")));
        if (coord.length == 2) order = Comparator.comparingDouble(c -> dist(c, coord));
        if (r.get("orderby").equals("dosage")) order = Comparator.comparingInt(c -> Integer.parseInt(Json.str(c, "dosage")));
        if (r.get("orderby").equals("dateline")) order = Comparator.comparing(c -> Json.str(c, "dateline"));
        l.sort(order);
        if (!r.get("orderby").isEmpty() && !r.get("ordersc").equals("asc")) Collections.reverse(l);
        int per = r.getInt("perpage", 0);
        JsonArray a = new JsonArray();
        for (JsonObject c : per > 0 ? FriendChatHandlers.page(l, r.getInt("page", 1), per) : l) a.add(item(c));
        return a;
    }

    private static double dist(JsonObject c, String[] lngLat) {
        double[] m = map(c);
        return km(Double.parseDouble(lngLat[1]), Double.parseDouble(lngLat[0]), m[0], m[1]);
    }

    /** mod=disview&aid=: one coupon with its content; [] when there is none. */
    static Object discount(Request r) {
        JsonObject c = r.store.find("discounts", "id", r.get("aid"));
        if (c == null) return new JsonArray();
        JsonObject o = item(c);
        o.addProperty("content", Json.str(c, "content"));
        return o;
    }

    /** mod=mydiscount&op=addmy&aid=&uid=: the user gets the coupon (kept in my_discounts, the coupon's dosage
     *  counts one more). status 1 got, -1 already got, 0 no such user or coupon. */
    static Object addMy(Request r) {
        synchronized (r.store) {
            JsonObject c = r.store.find("discounts", "id", r.get("aid"));
            if (c == null || r.store.find("users", "uid", r.get("uid")) == null) return Json.obj("status", "0");
            for (JsonObject m : r.store.where("my_discounts", "uid", r.get("uid")))
                if (Json.str(m, "aid").equals(r.get("aid"))) return Json.obj("status", "-1");
            r.store.add("my_discounts", Json.obj("id", r.store.nextId("my_discounts", "id"), "uid", r.get("uid"), "aid", r.get("aid"), "state", "unused"));
            c.addProperty("dosage", String.valueOf(Integer.parseInt(Json.str(c, "dosage")) + 1));
            return Json.obj("status", "1");
        }
    }
}
