/* Stand-in backend (stands in for the app's PHP server): the endpoints of dataforhouse.php, one method each.
 * Houses are the "houses" kind (houses.json): type 0 sale (price in 万), 1 whole rent, 2 flat share (price in
 * 元 a month); images are paths that the server serves. Lists are paged PAGE rows a page, each row carrying
 * the total as "count"; reading a house's detail counts one more view. */
package com.zalrevex.street.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class HouseHandlers {
    static final int PAGE = 4;
    static final String HOST = "http://www.housing-service.example";
    private static final String[] TYPES = {"二手房", "整租房", "合租房"};

    private HouseHandlers() {
    }

    static void register(StandInServer s) {
        s.route("dataforhouse.php?operation=list", HouseHandlers::list);
        s.route("dataforhouse.php?operation=detail", HouseHandlers::detail);
        s.route("dataforhouse.php?operation=other", HouseHandlers::other);
    }

    /** operation=list&type=&name=&price_start=&price_end=&area_start=&area_end=&room=&page=: the houses of the
     *  type whose name or title holds name, in the price and area ranges and with that many rooms. */
    static Object list(Request r) {
        List<JsonObject> hits = new ArrayList<>();
        synchronized (r.store) {
            for (JsonObject h : r.store.where("houses", "type", r.get("type"))) {
                boolean ok = (Json.str(h, "name") + Json.str(h, "title")).contains(r.get("name"))
                        && in(h, "price", r.get("price_start"), r.get("price_end"))
                        && in(h, "area", r.get("area_start"), r.get("area_end"))
                        && (r.get("room").isEmpty() || Json.str(h, "room").equals(r.get("room")));
                if (ok) hits.add(h);
            }
        }
        return page(hits, r.getInt("page", 1));
    }

    /** operation=other&house_id=&page=: the other houses of the same type as house_id ([] for an unknown id). */
    static Object other(Request r) {
        JsonObject house = r.store.find("houses", "house_id", r.get("house_id"));
        List<JsonObject> others = new ArrayList<>();
        if (house != null) for (JsonObject h : r.store.where("houses", "type", Json.str(house, "type")))
            if (h != house) others.add(h);
        return page(others, r.getInt("page", 1));
    }

    /** operation=detail&house_id=: the house with its pictures, info, facilities, description, the first other
     *  houses of its type and the publisher; "null" for an unknown id. Counts the view. */
    static Object detail(Request r) {
        synchronized (r.store) {
            JsonObject h = r.store.find("houses", "house_id", r.get("house_id"));
            if (h == null) return "null";
            h.addProperty("browser", String.valueOf(Integer.parseInt(Json.str(h, "browser")) + 1));
            JsonObject d = Json.pick(h, "type", "title", "publish", "browser", "description", "publish_phone", "publish_info");
            JsonArray images = new JsonArray();
            for (com.google.gson.JsonElement p : h.getAsJsonArray("images")) images.add(HOST + p.getAsString());
            d.add("image", images);
            d.addProperty("total_price", Json.str(h, "price"));
            d.addProperty("price", Json.str(h, "unit_price"));
            d.addProperty("rent", Json.str(h, "price"));
            d.add("info_item", h.get("info_item"));
            d.add("facility", h.get("facility"));
            d.addProperty("bottom_title", "其他" + TYPES[Integer.parseInt(Json.str(h, "type"))]);
            d.add("other_house", (JsonArray) other(r));
            return d;
        }
    }

    private static boolean in(JsonObject h, String key, String from, String to) {
        double v = Double.parseDouble(Json.str(h, key));
        return (from.isEmpty() || v >= Double.parseDouble(from)) && (to.isEmpty() || v <= Double.parseDouble(to));
    }

    /** One page of house rows as the list adapter reads them, each with the total "count". */
    private static JsonArray page(List<JsonObject> hits, int page) {
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * PAGE; i >= 0 && i < hits.size() && i < page * PAGE; i++) {
            JsonObject h = hits.get(i);
            JsonObject row = Json.pick(h, "house_id", "title", "sub_title", "price", "type", "attributes", "property", "orientations");
            JsonArray img = h.getAsJsonArray("images");
            row.addProperty("img_url", img.size() == 0 ? "" : HOST + img.get(0).getAsString());
            row.addProperty("count", hits.size());
            rows.add(row);
        }
        return rows;
    }
}
