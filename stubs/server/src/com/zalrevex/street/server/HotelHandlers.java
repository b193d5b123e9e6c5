/* Stand-in backend (stands in for the app's PHP server): the endpoints of dataforhotel.php and dataforhotel_post.php, one method each.
 * Kinds: hotels, hotel_rooms (room types, "rooms" = how many), hotel_products (bookable offers of a room type),
 * hotel_filters (the filter screen's lists), hotel_comments, hotel_orders, hotel_coupons ("order" = the order using it).
 * A room type's free rooms for a stay = its rooms minus the rooms of unused (status 1) orders whose stay overlaps. */
package com.zalrevex.street.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class HotelHandlers {
    static final String HOST = "http://www.street.example";
    static final int PAGE = 4;

    private HotelHandlers() {
    }

    static void register(StandInServer s) {
        s.route("dataforhotel.php?type=1", HotelHandlers::filters);
        s.route("dataforhotel.php?type=2", HotelHandlers::hotelList);
        s.route("dataforhotel.php?type=3", HotelHandlers::hotelInfo);
        s.route("dataforhotel.php?type=4", HotelHandlers::comments);
        s.route("dataforhotel.php?type=5", HotelHandlers::detail);
        s.route("dataforhotel.php?type=6", HotelHandlers::type6);
        s.route("dataforhotel.php?type=7", HotelHandlers::orderList);
        s.route("dataforhotel.php?type=8", HotelHandlers::commentOrder);
        s.route("dataforhotel.php?type=9&flg=1", HotelHandlers::editOrder);
        s.route("dataforhotel.php?type=9&flg=2", HotelHandlers::cancelOrder);
        s.route("dataforhotel.php?type=9&flg=3", HotelHandlers::deleteOrder);
        s.route("dataforhotel_post.php?flag=1", HotelHandlers::postOrder);
        s.route("dataforhotel_post.php?flag=2", HotelHandlers::postComment);
    }

    /** type=1: code/name lists of the characters, the three brand groups and the services. */
    static Object filters(Request r) {
        JsonObject reply = new JsonObject(), brand = new JsonObject();
        for (String g : new String[] { "character", "fast", "high", "other", "service" }) {
            JsonObject lists = new JsonObject();
            JsonArray code = new JsonArray(), name = new JsonArray();
            for (JsonObject f : r.store.where("hotel_filters", "group", g)) {
                code.add(Json.str(f, "code"));
                name.add(Json.str(f, "name"));
            }
            lists.add("code", code);
            lists.add("name", name);
            (g.equals("character") || g.equals("service") ? reply : brand).add(g, lists);
        }
        reply.add("brand", brand);
        return reply;
    }

    /** type=2&[cir=lng:lat]&start&end[&num=1&sale=1&con=1&chara=&bc=&ser=&sco=]&or=0..3&p=: the hotels that match every
     *  given condition (a list condition: any of its codes; num=1: rooms free for the stay; sco: score at least),
     *  sorted by distance (or 0/1, by id without a location) or price (or 2/3), PAGE a page. */
    static Object hotelList(Request r) {
        double[] at = at(r.get("cir"), ":");
        List<JsonObject> hits = new ArrayList<>();
        synchronized (r.store) {
            for (JsonObject h : r.store.list("hotels")) {
                if (r.get("num").equals("1") && !free(r.store, h, r.get("start"), r.get("end"))
                        || r.get("sale").equals("1") && !Json.str(h, "sale").equals("1") || r.get("con").equals("1") && !Json.str(h, "con").equals("1")
                        || !anyOf(r.get("chara"), h.get("chara")) || !anyOf(r.get("bc"), h.get("brand")) || !anyOf(r.get("ser"), h.get("service"))
                        || !r.get("sco").isEmpty() && Double.parseDouble(score(r.store, h)[0]) < Double.parseDouble(r.get("sco"))) continue;
                hits.add(h);
            }
            int or = r.getInt("or", 0);
            Comparator<JsonObject> c = or >= 2 ? Comparator.comparingInt(h -> price(r.store, h))
                    : at == null ? Comparator.comparingInt(h -> Integer.parseInt(Json.str(h, "hotel_id"))) : Comparator.comparingDouble(h -> km(at, h));
            hits.sort(or % 2 == 1 ? c.reversed() : c);
            JsonArray list = new JsonArray();
            for (JsonObject h : FriendChatHandlers.page(hits, r.getInt("p", 1), PAGE)) {
                JsonArray img = h.getAsJsonArray("images");
                String[] sc = score(r.store, h);
                JsonObject o = Json.obj("count", hits.size(), "hotel_id", Json.str(h, "hotel_id"), "main_image", img.size() == 0 ? "" : HOST + img.get(0).getAsString(),
                        "num", free(r.store, h, r.get("start"), r.get("end")) ? "1" : "0", "title", Json.str(h, "name"), "type", Json.str(h, "type"),
                        "people", sc[5], "score", sc[0], "position", Json.str(h, "district"), "distance", at == null ? "" : String.format(Locale.ROOT, "%.1f", km(at, h)));
                o.add("facility", h.get("facility"));
                o.addProperty("price", String.valueOf(price(r.store, h)));
                list.add(o);
            }
            return list;
        }
    }

    /** type=3&hotel_id&start&end: the hotel with its scores and its room types, each with its offers and whether
     *  rooms are free for the stay; "null" for an unknown hotel. */
    static Object hotelInfo(Request r) {
        synchronized (r.store) {
            JsonObject h = r.store.find("hotels", "hotel_id", r.get("hotel_id"));
            if (h == null) return "null";
            String[] sc = score(r.store, h);
            JsonObject o = new JsonObject();
            JsonArray img = new JsonArray(), product = new JsonArray();
            for (JsonElement e : h.getAsJsonArray("images")) img.add(HOST + e.getAsString());
            o.add("image", img);
            String[] keys = { "people", sc[5], "score", sc[0], "health", sc[1], "position", sc[2], "service", sc[3], "facility", sc[4],
                    "map", Json.str(h, "lng") + "," + Json.str(h, "lat") };
            for (int i = 0; i < keys.length; i += 2) o.addProperty(keys[i], keys[i + 1]);
            for (String k : new String[] { "name", "type", "address", "region", "open_year" }) o.addProperty(k, Json.str(h, k));
            o.add("facility_main", h.get("facility"));
            for (JsonObject room : r.store.where("hotel_rooms", "hotel_id", r.get("hotel_id"))) {
                String ok = rooms(r.store, room, r.get("start"), r.get("end"), "") > 0 ? "1" : "0";
                JsonArray sub = new JsonArray();
                int min = Integer.MAX_VALUE;
                for (JsonObject p : r.store.where("hotel_products", "room_id", Json.str(room, "room_id"))) {
                    sub.add(Json.obj("id", Json.str(p, "id"), "status", ok, "slae", Json.str(p, "slae"), "breakfast_bed", Json.str(p, "breakfast_bed"), "price", Json.str(p, "price")));
                    min = Math.min(min, Integer.parseInt(Json.str(p, "price")));
                }
                JsonObject t = Json.obj("image", Json.str(room, "image").isEmpty() ? "" : HOST + Json.str(room, "image"), "num", ok,
                        "title", Json.str(room, "title"), "sub_title", Json.str(room, "sub_title"), "price", min);
                t.add("list", sub);
                product.add(t);
            }
            o.add("product", product);
            for (String k : new String[] { "check_in_time", "check_out_time", "food" }) o.addProperty(k, Json.str(h, k));
            return o;
        }
    }

    /** type=4&hotel_id&page: the scores, tag counts and totals, and one page (newest first) of all, recommended
     *  (score 4 or more) and other comments; "null" when the page holds no comment. */
    static Object comments(Request r) {
        synchronized (r.store) {
            JsonObject h = r.store.find("hotels", "hotel_id", r.get("hotel_id"));
            List<JsonObject> all = r.store.where("hotel_comments", "hotel_id", r.get("hotel_id")), yes = new ArrayList<>(), no = new ArrayList<>();
            all.sort(Comparator.comparing((JsonObject c) -> Json.str(c, "update_date")).thenComparing(c -> Integer.parseInt(Json.str(c, "id"))).reversed());
            int[] tags = new int[12];
            for (JsonObject c : all) {
                (Double.parseDouble(Json.str(c, "score")) >= 4 ? yes : no).add(c);
                for (JsonElement t : c.getAsJsonArray("tags")) tags[t.getAsInt()]++;
            }
            int page = r.getInt("page", 1);
            if (h == null || FriendChatHandlers.page(all, page, PAGE).isEmpty()) return "null";
            String[] sc = score(r.store, h);
            JsonObject o = Json.obj("score", sc[0], "people_recommend", yes.size() * 100 / all.size() + "%住客推荐", "health", sc[1], "position", sc[2],
                    "service", sc[3], "facility", sc[4]);
            JsonArray item = new JsonArray();
            for (int t : tags) item.add("(" + t + ")");
            o.add("item", item);
            String[] names = { "all", "recommend", "no_recommend" };
            List<List<JsonObject>> lists = Arrays.asList(all, yes, no);
            for (int i = 0; i < 3; i++) {
                o.addProperty(names[i], lists.get(i).size());
                JsonArray a = new JsonArray();
                for (JsonObject c : FriendChatHandlers.page(lists.get(i), page, PAGE)) {
                    JsonObject room = r.store.find("hotel_rooms", "room_id", Json.str(c, "room_id"));
                    a.add(Json.obj("score", Json.str(c, "score"), "username", Json.str(r.store.find("users", "uid", Json.str(c, "uid")), "username"),
                            "content", Json.str(c, "content"), "update_date", Json.str(c, "update_date"), "type", Json.str(room, "title")));
                }
                o.add(names[i] + "_list", a);
            }
            return o;
        }
    }

    /** type=5&hotel_id: facilities text, traffic and description; "null" for an unknown hotel. */
    static Object detail(Request r) {
        JsonObject h = r.store.find("hotels", "hotel_id", r.get("hotel_id"));
        if (h == null) return "null";
        JsonObject o = Json.obj("facility", Json.str(h, "facility_text"));
        o.add("traffic", h.get("traffic"));
        o.add("description", Json.pick(h, "phone", "description"));
        return o;
    }

    /** type=6 is three requests, told apart by their parameters: product_id (reserve info), page (coupon list), else coupon check. */
    static Object type6(Request r) {
        return !r.get("product_id").isEmpty() ? reserveInfo(r) : r.params.containsKey("page") ? couponList(r) : couponCheck(r);
    }

    /** type=6&product_id&start&end: the offer with its hotel, room type, price and the rooms free for the stay. */
    static Object reserveInfo(Request r) {
        synchronized (r.store) {
            JsonObject p = r.store.find("hotel_products", "id", r.get("product_id"));
            if (p == null) return "null";
            JsonObject room = r.store.find("hotel_rooms", "room_id", Json.str(p, "room_id"));
            JsonObject o = Json.obj("name", Json.str(r.store.find("hotels", "hotel_id", Json.str(room, "hotel_id")), "name"),
                    "book_description", Json.str(p, "book_description"), "type", Json.str(room, "title"),
                    "debit_description", Json.str(p, "debit_description"), "special_tips", Json.str(p, "special_tips"));
            o.addProperty("num", rooms(r.store, room, r.get("start"), r.get("end"), ""));
            o.addProperty("price", Integer.parseInt(Json.str(p, "price")));
            return o;
        }
    }

    /** type=6&user_id&start&end&coupon_no&page: the user's unused coupons valid for the whole stay, PAGE a page. */
    static Object couponList(Request r) {
        List<JsonObject> mine = new ArrayList<>();
        synchronized (r.store) {
            for (JsonObject c : r.store.where("hotel_coupons", "user_id", r.get("user_id")))
                if (usable(c, r, "")) mine.add(c);
        }
        JsonArray list = new JsonArray();
        for (JsonObject c : FriendChatHandlers.page(mine, r.getInt("page", 1), PAGE)) {
            JsonObject o = Json.obj("count", mine.size());
            for (String k : new String[] { "coupon_type", "coupon_value", "coupon_no" }) o.addProperty(k, Json.str(c, k));
            list.add(o);
        }
        return list;
    }

    /** type=6&user_id&start&end&coupon_no: status 1 with the coupon when it is the user's, unused and valid for the stay. */
    static Object couponCheck(Request r) {
        JsonObject c = r.store.find("hotel_coupons", "coupon_no", r.get("coupon_no"));
        if (c == null || !Json.str(c, "user_id").equals(r.get("user_id")) || !usable(c, r, "")) return Json.obj("status", 0);
        JsonObject o = Json.pick(c, "coupon_no", "coupon_type", "coupon_value");
        o.addProperty("status", 1);
        return o;
    }

    /** type=7&user_id&page: the user's orders, newest first, PAGE a page; money shown with "￥". */
    static Object orderList(Request r) {
        synchronized (r.store) {
            List<JsonObject> mine = r.store.where("hotel_orders", "user_id", r.get("user_id"));
            mine.sort(Comparator.comparingInt((JsonObject o) -> Integer.parseInt(Json.str(o, "id"))).reversed());
            JsonArray list = new JsonArray();
            for (JsonObject o : FriendChatHandlers.page(mine, r.getInt("page", 1), PAGE)) {
                JsonObject[] prh = productRoomHotel(r.store, o);
                JsonObject e = Json.obj("count", mine.size(), "id", Json.str(o, "id"), "name", Json.str(prh[2], "name"), "type", Json.str(prh[1], "title"),
                        "money", "￥" + Json.str(o, "money"));
                for (String k : new String[] { "status", "order_id", "check_in_date", "check_out_date", "people", "phone", "invoice", "coupon" })
                    e.addProperty(k, Json.str(o, k));
                list.add(e);
            }
            return list;
        }
    }

    /** type=8&oid: the order to comment on (hotel, order number, room type, amount); "null" when unknown. */
    static Object commentOrder(Request r) {
        JsonObject o = r.store.find("hotel_orders", "id", r.get("oid"));
        if (o == null) return "null";
        JsonObject[] prh = productRoomHotel(r.store, o);
        return Json.obj("name", Json.str(prh[2], "name"), "order_id", Json.str(o, "order_id"), "type", Json.str(prh[1], "title"), "money", Json.str(o, "money"));
    }

    /** type=9&flg=1&oid: the order for editing; surplus = rooms of its type still free for its stay. */
    static Object editOrder(Request r) {
        synchronized (r.store) {
            JsonObject o = r.store.find("hotel_orders", "id", r.get("oid"));
            if (o == null) return "null";
            JsonObject[] prh = productRoomHotel(r.store, o);
            JsonObject e = Json.obj("hotel_name", Json.str(prh[2], "name"), "type", Json.str(prh[1], "title"));
            for (String k : new String[] { "product_id", "check_in_date", "check_out_date", "people", "phone", "invoice", "coupon", "money" })
                e.addProperty(k, Json.str(o, k));
            for (String k : new String[] { "book_description", "debit_description", "special_tips" }) e.addProperty(k, Json.str(prh[0], k));
            e.addProperty("num", Integer.parseInt(Json.str(o, "num")));
            e.addProperty("surplus", rooms(r.store, prh[1], Json.str(o, "check_in_date"), Json.str(o, "check_out_date"), ""));
            e.addProperty("price", Integer.parseInt(Json.str(prh[0], "price")));
            return e;
        }
    }

    /** type=9&flg=2&oid: cancels an unused order (its coupon is freed); status 1, or 0 when it cannot. */
    static Object cancelOrder(Request r) {
        synchronized (r.store) {
            JsonObject o = r.store.find("hotel_orders", "id", r.get("oid"));
            if (o == null || !Json.str(o, "status").equals("1")) return Json.obj("status", 0);
            o.addProperty("status", "4");
            for (JsonObject c : r.store.where("hotel_coupons", "order", r.get("oid"))) c.addProperty("order", "");
            return Json.obj("status", 1);
        }
    }

    /** type=9&flg=3&oid: deletes a used, commented or cancelled order. */
    static Object deleteOrder(Request r) {
        return deleteOrder(r, "hotel_orders");
    }

    /** Deletes the order "oid" of that kind (hotel or ticket orders) unless it is unused; status 1, or 0 when it cannot. */
    static Object deleteOrder(Request r, String kind) {
        synchronized (r.store) {
            JsonObject o = r.store.find(kind, "id", r.get("oid"));
            if (o == null || Json.str(o, "status").equals("1")) return Json.obj("status", 0);
            r.store.list(kind).remove(o);
            return Json.obj("status", 1);
        }
    }

    /** POST flag=1, user_id, [oid], product_id, check_in_date, check_out_date, type, num, people, phone, invoice, coupon, money:
     *  books (or, with oid, changes the user's unused order); status 1, -1 when too few rooms are free, 0 otherwise. */
    static Object postOrder(Request r) {
        synchronized (r.store) {
            String oid = r.get("oid"), in = r.get("check_in_date"), out = r.get("check_out_date");
            JsonObject p = r.store.find("hotel_products", "id", r.get("product_id")), o = oid.isEmpty() ? null : r.store.find("hotel_orders", "id", oid);
            JsonObject c = r.store.find("hotel_coupons", "coupon_no", r.get("coupon"));
            int num = r.getInt("num", 0);
            if (p == null || r.store.find("users", "uid", r.get("user_id")) == null || num < 1 || in.compareTo(out) >= 0
                    || r.get("people").split(",").length != num || !oid.isEmpty() && (o == null || !Json.str(o, "user_id").equals(r.get("user_id")) || !Json.str(o, "status").equals("1"))
                    || !r.get("coupon").isEmpty() && (c == null || !Json.str(c, "user_id").equals(r.get("user_id")) || !usable(c, r, oid))) return Json.obj("status", 0);
            if (rooms(r.store, r.store.find("hotel_rooms", "room_id", Json.str(p, "room_id")), in, out, oid) < num) return Json.obj("status", -1);
            if (o == null) {
                String id = r.store.nextId("hotel_orders", "id");
                o = r.store.add("hotel_orders", Json.obj("id", id, "order_id", "H" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%05d", Integer.parseInt(id)),
                        "user_id", r.get("user_id"), "status", "1"));
            }
            for (String k : new String[] { "product_id", "check_in_date", "check_out_date", "num", "people", "phone", "invoice", "coupon", "money" })
                o.addProperty(k, r.get(k));
            for (JsonObject old : r.store.where("hotel_coupons", "order", Json.str(o, "id"))) old.addProperty("order", "");
            if (c != null) c.addProperty("order", Json.str(o, "id"));
            return Json.obj("status", 1);
        }
    }

    /** POST flag=2, oid, user_id, score, content: the user's comment on a used order's hotel; the order becomes commented. */
    static Object postComment(Request r) {
        synchronized (r.store) {
            JsonObject o = r.store.find("hotel_orders", "id", r.get("oid"));
            if (o == null || !Json.str(o, "user_id").equals(r.get("user_id")) || !Json.str(o, "status").equals("2") || r.get("content").trim().isEmpty())
                return Json.obj("status", 0);
            JsonObject[] prh = productRoomHotel(r.store, o);
            String s = String.valueOf(r.getInt("score", 0));
            JsonObject c = Json.obj("id", r.store.nextId("hotel_comments", "id"), "hotel_id", Json.str(prh[2], "hotel_id"), "uid", r.get("user_id"),
                    "score", s, "health", s, "position", s, "service", s, "facility", s, "content", r.get("content"),
                    "update_date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()), "room_id", Json.str(prh[1], "room_id"));
            c.add("tags", new JsonArray());
            r.store.add("hotel_comments", c);
            o.addProperty("status", "3");
            return Json.obj("status", 1);
        }
    }

    /** The order's product, room type and hotel. */
    static JsonObject[] productRoomHotel(Store st, JsonObject order) {
        JsonObject p = st.find("hotel_products", "id", Json.str(order, "product_id"));
        JsonObject room = st.find("hotel_rooms", "room_id", Json.str(p, "room_id"));
        return new JsonObject[] { p, room, st.find("hotels", "hotel_id", Json.str(room, "hotel_id")) };
    }

    /** Rooms of a type free for the stay [in, out), not counting the order "except". */
    static int rooms(Store st, JsonObject room, String in, String out, String except) {
        int n = room.get("rooms").getAsInt();
        for (JsonObject o : st.list("hotel_orders")) {
            JsonObject p = st.find("hotel_products", "id", Json.str(o, "product_id"));
            if (Json.str(o, "status").equals("1") && !Json.str(o, "id").equals(except) && Json.str(p, "room_id").equals(Json.str(room, "room_id"))
                    && Json.str(o, "check_in_date").compareTo(out) < 0 && Json.str(o, "check_out_date").compareTo(in) > 0) n -= Integer.parseInt(Json.str(o, "num"));
        }
        return Math.max(0, n);
    }

    /** Whether any room type of the hotel has a room free for the stay. */
    static boolean free(Store st, JsonObject h, String in, String out) {
        for (JsonObject room : st.where("hotel_rooms", "hotel_id", Json.str(h, "hotel_id")))
            if (rooms(st, room, in, out, "") > 0) return true;
        return false;
    }

    /** The lowest offer price of the hotel. */
    static int price(Store st, JsonObject h) {
        int min = Integer.MAX_VALUE;
        for (JsonObject room : st.where("hotel_rooms", "hotel_id", Json.str(h, "hotel_id")))
            for (JsonObject p : st.where("hotel_products", "room_id", Json.str(room, "room_id"))) min = Math.min(min, Integer.parseInt(Json.str(p, "price")));
        return min;
    }

    /** The hotel's average comment scores "score, health, position, service, facility" ("0.0" without comments) and the count. */
    static String[] score(Store st, JsonObject h) {
        String[] keys = { "score", "health", "position", "service", "facility" }, r = new String[6];
        List<JsonObject> cs = st.where("hotel_comments", "hotel_id", Json.str(h, "hotel_id"));
        for (int i = 0; i < 5; i++) {
            double sum = 0;
            for (JsonObject c : cs) sum += Double.parseDouble(Json.str(c, keys[i]));
            r[i] = String.format(Locale.ROOT, "%.1f", cs.isEmpty() ? 0 : sum / cs.size());
        }
        r[5] = String.valueOf(cs.size());
        return r;
    }

    /** Whether a coupon is valid for the request's stay (start/end or check_in_date/check_out_date) and unused or used by the order "mine". */
    static boolean usable(JsonObject c, Request r, String mine) {
        String in = r.get("start").isEmpty() ? r.get("check_in_date") : r.get("start"), out = r.get("end").isEmpty() ? r.get("check_out_date") : r.get("end");
        return Json.str(c, "start").compareTo(in) <= 0 && Json.str(c, "end").compareTo(out) >= 0 && (Json.str(c, "order").isEmpty() || Json.str(c, "order").equals(mine));
    }

    /** Whether the comma-separated codes are empty or share one with the record's value (a string or an array). */
    static boolean anyOf(String codes, JsonElement value) {
        if (codes.isEmpty()) return true;
        List<String> mine = new ArrayList<>();
        if (value.isJsonArray()) for (JsonElement e : value.getAsJsonArray()) mine.add(e.getAsString());
        else mine.add(value.getAsString());
        for (String c : codes.split(",")) if (mine.contains(c)) return true;
        return false;
    }

    /** "lng<sep>lat" as {lng, lat}, or null. */
    static double[] at(String s, String sep) {
        String[] p = s.split(sep);
        try {
            return p.length == 2 ? new double[] { Double.parseDouble(p[0]), Double.parseDouble(p[1]) } : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Great-circle distance in km from a point to a record with lng/lat. */
    static double km(double[] at, JsonObject o) {
        double la1 = Math.toRadians(at[1]), la2 = Math.toRadians(o.get("lat").getAsDouble()), dl = Math.toRadians(o.get("lng").getAsDouble() - at[0]);
        double a = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dl / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(Math.min(1, a)));
    }
}
