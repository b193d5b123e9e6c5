/* Stand-in backend (stands in for the app's PHP server): the endpoints of dataforcaractivity.php and
 * dataforcarmaintenance.php, one method each. Car activities are car_activities.json, their comments
 * car_comments.json, sign-ups car_joins.json (uid, aid, confirm_no, state: "4" when not approved, else the
 * activity's state); shops car_shops.json with comments car_shop_comments.json, the brands and models each
 * shop sells car_models.json and its cars car_shop_cars.json. Lists are 4 a page; a page past the end is []. */
package com.zalrevex.street.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class CarHandlers {
    private static final int PAGE = 4;
    private static final String[] ACTIVITY = {"name", "image", "browse", "comment", "type", "address", "money", "people",
            "join_num", "total_num", "start_date", "reply_end_date"};

    private CarHandlers() {
    }

    static void register(StandInServer s) {
        s.route("dataforcaractivity.php?type=1", CarHandlers::activities);
        s.route("dataforcaractivity.php?type=2", CarHandlers::activity);
        s.route("dataforcaractivity.php?type=3", CarHandlers::votes);
        s.route("dataforcaractivity.php?type=4", CarHandlers::activityComments);
        s.route("dataforcaractivity.php?type=5", CarHandlers::join);
        s.route("dataforcaractivity.php?type=6", CarHandlers::myActivities);
        s.route("dataforcarmaintenance.php?type=2", CarHandlers::shops);
        s.route("dataforcarmaintenance.php?type=3", CarHandlers::shop);
        s.route("dataforcarmaintenance.php?type=4", CarHandlers::shopComments);
        s.route("dataforcarmaintenance.php?type=5", CarHandlers::exhibition);
    }

    /** type=1&page=: the activities, newest start date first, each with its comment and sign-up counts. */
    static Object activities(Request r) {
        List<JsonObject> all = new ArrayList<>(r.store.list("car_activities"));
        all.sort(Comparator.comparing((JsonObject a) -> Json.str(a, "start_date")).reversed());
        JsonArray list = new JsonArray();
        for (JsonObject a : FriendChatHandlers.page(all, r.getInt("page", 1), PAGE)) {
            JsonObject o = activityRow(r.store, a);
            o.addProperty("id", Json.str(a, "id"));
            list.add(o);
        }
        return list;
    }

    private static JsonObject activityRow(Store st, JsonObject a) {
        JsonObject o = Json.pick(a, ACTIVITY);
        o.addProperty("comment", String.valueOf(st.where("car_comments", "aid", Json.str(a, "id")).size()));
        o.addProperty("join_num", String.valueOf(st.where("car_joins", "aid", Json.str(a, "id")).size()));
        return o;
    }

    /** type=2&id=: one activity with its pictures and comment count; each read counts one view. "[]" for none. */
    static Object activity(Request r) {
        synchronized (r.store) {
            JsonObject a = r.store.find("car_activities", "id", r.get("id"));
            if (a == null) return "[]";
            a.addProperty("browse", String.valueOf(Integer.parseInt(Json.str(a, "browse")) + 1));
            JsonObject o = Json.pick(a, "name", "people", "start_date", "browse", "description");
            o.addProperty("comment", String.valueOf(r.store.where("car_comments", "aid", r.get("id")).size()));
            o.add("image", a.get("images"));
            return o;
        }
    }

    /** type=3&id=&flg=1|2: the activity's like (1) or dislike (2) count. */
    static Object votes(Request r) {
        JsonObject a = r.store.find("car_activities", "id", r.get("id"));
        return Json.obj("num", a == null ? "0" : Json.str(a, "2".equals(r.get("flg")) ? "unsupport" : "support"));
    }

    /** type=4&id=&page=: the activity's comments, oldest first, 10 a page. */
    static Object activityComments(Request r) {
        return rows(FriendChatHandlers.page(r.store.where("car_comments", "aid", r.get("id")), r.getInt("page", 1), 10),
                "username", "content", "date", "head_image");
    }

    /** type=5&aid=&uid=: signs uid up: status -2 already signed up, -1 full, 1 signed up, 2 unknown activity or user. */
    static Object join(Request r) {
        synchronized (r.store) {
            JsonObject a = r.store.find("car_activities", "id", r.get("aid"));
            if (a == null || r.store.find("users", "uid", r.get("uid")) == null) return Json.obj("status", "2");
            List<JsonObject> joins = r.store.where("car_joins", "aid", r.get("aid"));
            for (JsonObject j : joins) if (Json.str(j, "uid").equals(r.get("uid"))) return Json.obj("status", "-2");
            if (joins.size() >= Integer.parseInt(Json.str(a, "total_num"))) return Json.obj("status", "-1");
            r.store.add("car_joins", Json.obj("uid", r.get("uid"), "aid", r.get("aid"), "confirm_no", "CAR" + r.get("aid") + "-" + r.get("uid"), "state", ""));
            return Json.obj("status", "1");
        }
    }

    /** type=6&uid=&page=: the activities uid signed up for, latest sign-up first, with state and signup number. */
    static Object myActivities(Request r) {
        List<JsonObject> joins = r.store.where("car_joins", "uid", r.get("uid"));
        Collections.reverse(joins);
        JsonArray list = new JsonArray();
        for (JsonObject j : FriendChatHandlers.page(joins, r.getInt("page", 1), PAGE)) {
            JsonObject a = r.store.find("car_activities", "id", Json.str(j, "aid"));
            JsonObject o = activityRow(r.store, a);
            o.addProperty("state", Json.str(j, "state").isEmpty() ? Json.str(a, "state") : Json.str(j, "state"));
            o.addProperty("confirm_no", Json.str(j, "confirm_no"));
            list.add(o);
        }
        return list;
    }

    /** dataforcarmaintenance.php type=2&page=: the shops, nearest first. */
    static Object shops(Request r) {
        List<JsonObject> all = new ArrayList<>(r.store.list("car_shops"));
        all.sort(Comparator.comparingDouble(s -> Double.parseDouble(Json.str(s, "distance"))));
        return rows(FriendChatHandlers.page(all, r.getInt("page", 1), PAGE), "id", "name", "main_image", "score", "position",
                "distance", "description", "people");
    }

    /** type=3&shop_id=: the shop with its pictures; "[]" for none. */
    static Object shop(Request r) {
        JsonObject s = r.store.find("car_shops", "id", r.get("shop_id"));
        if (s == null) return "[]";
        JsonObject o = Json.pick(s, "name", "position", "phone_no", "description", "score");
        o.add("image", s.get("images"));
        return o;
    }

    /** type=4&shop_id=&page=: the shop's comments, 10 a page. */
    static Object shopComments(Request r) {
        return rows(FriendChatHandlers.page(r.store.where("car_shop_comments", "shop_id", r.get("shop_id")), r.getInt("page", 1), 10),
                "username", "content", "date", "head_image");
    }

    /** type=5&shop_id=[&brand_id=[&model_id=&page=]]: the brands the shop sells (brand_list), the models of
     *  brand_id (model_list) and its cars of brand_id and model_id (car_list, 4 a page). */
    static Object exhibition(Request r) {
        JsonArray brands = new JsonArray(), models = new JsonArray();
        List<String> seen = new ArrayList<>(), mids = new ArrayList<>();
        for (JsonObject m : r.store.where("car_models", "shop_id", r.get("shop_id"))) {
            if (!seen.contains(Json.str(m, "bid"))) {
                seen.add(Json.str(m, "bid"));
                brands.add(Json.pick(m, "bname", "bid"));
            }
            if (Json.str(m, "bid").equals(r.get("brand_id"))) {
                models.add(Json.pick(m, "mname", "mid"));
                mids.add(Json.str(m, "mid"));
            }
        }
        List<JsonObject> cars = new ArrayList<>();
        for (JsonObject c : r.store.where("car_shop_cars", "shop_id", r.get("shop_id")))
            if (mids.contains(Json.str(c, "mid")) && Json.str(c, "mid").equals(r.get("model_id"))) cars.add(c);
        JsonObject o = new JsonObject();
        o.add("brand_list", brands);
        o.add("model_list", models);
        o.add("car_list", rows(FriendChatHandlers.page(cars, r.getInt("page", 1), PAGE), "id", "title", "price", "status"));
        return o;
    }

    private static JsonArray rows(List<JsonObject> records, String... keys) {
        JsonArray a = new JsonArray();
        for (JsonObject o : records) a.add(Json.pick(o, keys));
        return a;
    }
}
