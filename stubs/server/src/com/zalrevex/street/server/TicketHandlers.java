/* Stand-in backend (stands in for the app's PHP server): the endpoints of dataforticket.php and dataforticket_post.php, one method each.
 * Kinds: attractions, tickets (a ticket can be used up to valid_days days from today), attraction_comments, ticket_orders. */
package com.zalrevex.street.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public final class TicketHandlers {
    static final String HOST = HotelHandlers.HOST;
    static final int PAGE = HotelHandlers.PAGE;

    private TicketHandlers() {
    }

    static void register(StandInServer s) {
        s.route("dataforticket.php?type=1", TicketHandlers::attractionList);
        s.route("dataforticket.php?type=2&flg=1", TicketHandlers::info);
        s.route("dataforticket.php?type=2&flg=2", TicketHandlers::description);
        s.route("dataforticket.php?type=2&flg=3", TicketHandlers::comments);
        s.route("dataforticket.php?type=2&flg=4", TicketHandlers::nearby);
        s.route("dataforticket.php?type=3", TicketHandlers::reserveInfo);
        s.route("dataforticket.php?type=4", TicketHandlers::orderList);
        s.route("dataforticket.php?type=5", TicketHandlers::commentOrder);
        s.route("dataforticket.php?type=6&flg=1", TicketHandlers::editOrder);
        s.route("dataforticket.php?type=6&flg=2", TicketHandlers::cancelOrder);
        s.route("dataforticket.php?type=6&flg=3", TicketHandlers::deleteOrder);
        s.route("dataforticket_post.php?flg=1", TicketHandlers::postOrder);
        s.route("dataforticket_post.php?flag=2", TicketHandlers::postComment);
    }

    /** type=1&[circle=lng:lat]&page&order=0..3: the attractions sorted by distance (0/1; by id without a location)
     *  or score (2/3), PAGE a page, each with its tickets. */
    static Object attractionList(Request r) {
        double[] at = HotelHandlers.at(r.get("circle"), ":");
        int order = r.getInt("order", 0);
        synchronized (r.store) {
            List<JsonObject> all = new ArrayList<>(r.store.list("attractions"));
            Comparator<JsonObject> c = order >= 2 ? Comparator.comparingDouble(a -> Double.parseDouble(score(r.store, a)[0]))
                    : at == null ? Comparator.comparingInt(a -> Integer.parseInt(Json.str(a, "id"))) : Comparator.comparingDouble(a -> HotelHandlers.km(at, a));
            all.sort(order % 2 == 1 ? c.reversed() : c);
            JsonArray list = new JsonArray();
            for (JsonObject a : FriendChatHandlers.page(all, r.getInt("page", 1), PAGE)) {
                JsonObject o = row(r.store, a, at);
                o.addProperty("count", all.size());
                o.add("product", products(r.store, a));
                list.add(o);
            }
            return list;
        }
    }

    /** type=2&flg=1&aid: pictures, header and tickets; "null" for an unknown attraction. */
    static Object info(Request r) {
        JsonObject a = r.store.find("attractions", "id", r.get("aid"));
        if (a == null) return "null";
        JsonObject o = Json.pick(a, "name", "address", "characteristic", "open_time");
        JsonArray img = new JsonArray();
        for (JsonElement e : a.getAsJsonArray("images")) img.add(HOST + e.getAsString());
        o.add("image", img);
        o.add("product", products(r.store, a));
        return o;
    }

    /** type=2&flg=2&aid: the description, its pictures between "&" marks as full URLs; "null" for an unknown attraction. */
    static Object description(Request r) {
        JsonObject a = r.store.find("attractions", "id", r.get("aid"));
        return a == null ? "null" : Json.obj("description", Json.str(a, "description").replace("&/", "&" + HOST + "/"));
    }

    /** type=2&flg=3&aid&page: the attraction's comments, newest first, PAGE a page. */
    static Object comments(Request r) {
        synchronized (r.store) {
            List<JsonObject> all = r.store.where("attraction_comments", "aid", r.get("aid"));
            all.sort(Comparator.comparing((JsonObject c) -> Json.str(c, "date")).thenComparing(c -> Integer.parseInt(Json.str(c, "id"))).reversed());
            JsonArray list = new JsonArray();
            for (JsonObject c : FriendChatHandlers.page(all, r.getInt("page", 1), PAGE))
                list.add(Json.obj("count", all.size(), "score", Json.str(c, "score"), "username", Json.str(r.store.find("users", "uid", Json.str(c, "uid")), "username"),
                        "content", Json.str(c, "content"), "date", Json.str(c, "date")));
            return list;
        }
    }

    /** type=2&flg=4&aid: the other attractions within 20 km of it, nearest first, with the lowest ticket price. */
    static Object nearby(Request r) {
        JsonArray list = new JsonArray();
        synchronized (r.store) {
            JsonObject a = r.store.find("attractions", "id", r.get("aid"));
            if (a == null) return list;
            double[] at = { a.get("lng").getAsDouble(), a.get("lat").getAsDouble() };
            List<JsonObject> near = new ArrayList<>();
            for (JsonObject b : r.store.list("attractions")) if (b != a && HotelHandlers.km(at, b) <= 20) near.add(b);
            near.sort(Comparator.comparingDouble(b -> HotelHandlers.km(at, b)));
            for (JsonObject b : near) {
                int min = Integer.MAX_VALUE;
                for (JsonObject t : r.store.where("tickets", "aid", Json.str(b, "id"))) min = Math.min(min, Integer.parseInt(Json.str(t, "price")));
                JsonObject o = row(r.store, b, at);
                o.addProperty("price", min);
                list.add(o);
            }
        }
        return list;
    }

    /** type=3&tid: the ticket, its last usable day and its price. */
    static Object reserveInfo(Request r) {
        JsonObject t = r.store.find("tickets", "id", r.get("tid"));
        if (t == null) return "null";
        JsonObject o = Json.obj("name", Json.str(t, "name"), "end_date", endDate(t));
        o.addProperty("price", Integer.parseInt(Json.str(t, "price")));
        return o;
    }

    /** type=4&uid&page: the user's ticket orders, newest first, PAGE a page; money shown with "￥". */
    static Object orderList(Request r) {
        synchronized (r.store) {
            List<JsonObject> mine = r.store.where("ticket_orders", "uid", r.get("uid"));
            mine.sort(Comparator.comparingInt((JsonObject o) -> Integer.parseInt(Json.str(o, "id"))).reversed());
            JsonArray list = new JsonArray();
            for (JsonObject o : FriendChatHandlers.page(mine, r.getInt("page", 1), PAGE)) {
                JsonObject[] ta = ticketAttraction(r.store, o);
                JsonObject e = Json.obj("count", mine.size(), "aid", Json.str(ta[1], "id"), "name", Json.str(ta[1], "name") + Json.str(ta[0], "name"),
                        "money", "￥" + Json.str(o, "money"));
                for (String k : new String[] { "id", "status", "order_id", "use_date", "num", "people", "phone" }) e.addProperty(k, Json.str(o, k));
                list.add(e);
            }
            return list;
        }
    }

    /** type=5&oid: the order to comment on; "null" when unknown. */
    static Object commentOrder(Request r) {
        JsonObject o = r.store.find("ticket_orders", "id", r.get("oid"));
        if (o == null) return "null";
        JsonObject[] ta = ticketAttraction(r.store, o);
        return Json.obj("name", Json.str(ta[1], "name"), "order_id", Json.str(o, "order_id"), "money", Json.str(o, "money"));
    }

    /** type=6&flg=1&oid: the order for editing. */
    static Object editOrder(Request r) {
        JsonObject o = r.store.find("ticket_orders", "id", r.get("oid"));
        if (o == null) return "null";
        JsonObject[] ta = ticketAttraction(r.store, o);
        JsonObject e = Json.obj("aname", Json.str(ta[1], "name"), "name", Json.str(ta[0], "name"), "end_date", endDate(ta[0]));
        for (String k : new String[] { "tid", "use_date", "num", "people", "phone", "money" }) e.addProperty(k, Json.str(o, k));
        e.addProperty("price", Integer.parseInt(Json.str(ta[0], "price")));
        return e;
    }

    /** type=6&flg=2&oid: cancels an unused order; status 1, or 0 when it cannot. */
    static Object cancelOrder(Request r) {
        synchronized (r.store) {
            JsonObject o = r.store.find("ticket_orders", "id", r.get("oid"));
            if (o == null || !Json.str(o, "status").equals("1")) return Json.obj("status", 0);
            o.addProperty("status", "4");
            return Json.obj("status", 1);
        }
    }

    /** type=6&flg=3&oid: deletes a used, commented or cancelled order, as for hotel orders. */
    static Object deleteOrder(Request r) {
        return HotelHandlers.deleteOrder(r, "ticket_orders");
    }

    /** POST flg=1, uid, [oid], tid, use_date, num, people, phone, money: books tickets (or, with oid, changes the
     *  user's unused order) for a day from tomorrow on; status 1, else 0. */
    static Object postOrder(Request r) {
        synchronized (r.store) {
            String oid = r.get("oid"), day = r.get("use_date");
            JsonObject t = r.store.find("tickets", "id", r.get("tid")), o = oid.isEmpty() ? null : r.store.find("ticket_orders", "id", oid);
            if (t == null || r.store.find("users", "uid", r.get("uid")) == null || r.getInt("num", 0) < 1 || day.compareTo(date(1)) < 0
                    || !oid.isEmpty() && (o == null || !Json.str(o, "uid").equals(r.get("uid")) || !Json.str(o, "status").equals("1"))) return Json.obj("status", 0);
            if (o == null) {
                String id = r.store.nextId("ticket_orders", "id");
                o = r.store.add("ticket_orders", Json.obj("id", id, "order_id", "T" + date(0).replace("-", "") + String.format("%05d", Integer.parseInt(id)),
                        "uid", r.get("uid"), "status", "1"));
            }
            for (String k : new String[] { "tid", "use_date", "num", "people", "phone", "money" }) o.addProperty(k, r.get(k));
            return Json.obj("status", 1);
        }
    }

    /** POST flag=2, oid, uid, aid, score, content: the user's comment on a used order's attraction; the order becomes commented. */
    static Object postComment(Request r) {
        synchronized (r.store) {
            JsonObject o = r.store.find("ticket_orders", "id", r.get("oid"));
            if (o == null || !Json.str(o, "uid").equals(r.get("uid")) || !Json.str(o, "status").equals("2") || r.get("content").trim().isEmpty()
                    || !Json.str(ticketAttraction(r.store, o)[1], "id").equals(r.get("aid"))) return Json.obj("status", 0);
            r.store.add("attraction_comments", Json.obj("id", r.store.nextId("attraction_comments", "id"), "aid", r.get("aid"), "uid", r.get("uid"),
                    "score", String.valueOf(r.getInt("score", 0)), "content", r.get("content"), "date", date(0)));
            o.addProperty("status", "3");
            return Json.obj("status", 1);
        }
    }

    /** An attraction's list row: picture, id, name, district, distance from "at" ("" without), score and comment count. */
    static JsonObject row(Store st, JsonObject a, double[] at) {
        JsonArray img = a.getAsJsonArray("images");
        String[] sc = score(st, a);
        return Json.obj("main_image", img.size() == 0 ? "" : HOST + img.get(0).getAsString(), "id", Json.str(a, "id"), "name", Json.str(a, "name"),
                "position", Json.str(a, "district"), "distance", at == null ? "" : String.format(Locale.ROOT, "%.1f", HotelHandlers.km(at, a)),
                "people", sc[1], "score", sc[0]);
    }

    static JsonArray products(Store st, JsonObject a) {
        JsonArray p = new JsonArray();
        for (JsonObject t : st.where("tickets", "aid", Json.str(a, "id"))) p.add(Json.pick(t, "id", "name", "price"));
        return p;
    }

    /** The attraction's average comment score ("0.0" without comments) and the comment count. */
    static String[] score(Store st, JsonObject a) {
        List<JsonObject> cs = st.where("attraction_comments", "aid", Json.str(a, "id"));
        double sum = 0;
        for (JsonObject c : cs) sum += Double.parseDouble(Json.str(c, "score"));
        return new String[] { String.format(Locale.ROOT, "%.1f", cs.isEmpty() ? 0 : sum / cs.size()), String.valueOf(cs.size()) };
    }

    static JsonObject[] ticketAttraction(Store st, JsonObject order) {
        JsonObject t = st.find("tickets", "id", Json.str(order, "tid"));
        return new JsonObject[] { t, st.find("attractions", "id", Json.str(t, "aid")) };
    }

    /** The ticket's last usable day: valid_days from today. */
    static String endDate(JsonObject t) {
        return date(t.get("valid_days").getAsInt());
    }

    /** Today plus some days, yyyy-MM-dd. */
    static String date(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }
}
