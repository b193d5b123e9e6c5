/* Stand-in backend (stands in for the app's PHP server): the endpoints of dataforhealth.php, one method each. */
package com.zalrevex.street.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class HealthHandlers {
    private HealthHandlers() {
    }

    static void register(StandInServer s) {
        s.route("dataforhealth.php?type=1", HealthHandlers::hospitals);
        s.route("dataforhealth.php?type=2", HealthHandlers::hospital);
        s.route("dataforhealth.php?type=3", HealthHandlers::registration);
        s.route("dataforhealth.php?type=4", HealthHandlers::departments);
        s.route("dataforhealth.php?type=7", HealthHandlers::doctors);
        s.route("dataforhealth.php?type=8", HealthHandlers::doctor);
    }

    /** Host of the image URLs in replies (the paths are served by the stand-in). */
    static final String HOST = "http://www.street-service.example";

    /** The hospitals, nearest first. */
    private static List<JsonObject> byDistance(Store st) {
        List<JsonObject> l;
        synchronized (st) {
            l = new ArrayList<>(st.list("health_hospitals"));
        }
        l.sort(Comparator.comparingDouble(h -> Double.parseDouble(Json.str(h, "distance"))));
        return l;
    }

    private static JsonObject hospitalOf(JsonObject h) {
        JsonObject o = Json.pick(h, "id", "name", "position", "distance", "phone", "level", "description");
        o.addProperty("main_image", HOST + Json.str(h, "main_image"));
        return o;
    }

    /** type=1&page=: the hospitals, nearest first, 10 a page; a page past the end is []. */
    static Object hospitals(Request r) {
        JsonArray a = new JsonArray();
        for (JsonObject h : FriendChatHandlers.page(byDistance(r.store), r.getInt("page", 1), 10)) a.add(hospitalOf(h));
        return a;
    }

    /** type=2&id=: one hospital; [] when there is none. */
    static Object hospital(Request r) {
        JsonObject h = r.store.find("health_hospitals", "id", r.get("id"));
        return h == null ? new JsonArray() : hospitalOf(h);
    }

    /** type=3: the hospitals that take registrations (have departments), nearest first. */
    static Object registration(Request r) {
        JsonArray a = new JsonArray();
        for (JsonObject h : byDistance(r.store))
            if (h.getAsJsonArray("department").size() > 0) a.add(Json.pick(h, "id", "name", "position", "distance"));
        return a;
    }

    /** type=4&id=: a hospital's registration notice and departments; [] when it has none. */
    static Object departments(Request r) {
        JsonObject h = r.store.find("health_hospitals", "id", r.get("id"));
        if (h == null || h.getAsJsonArray("department").size() == 0) return new JsonArray();
        JsonObject o = Json.pick(h, "id", "name", "notice", "prev_day");
        o.add("department", h.getAsJsonArray("department").deepCopy());
        return o;
    }

    /** A doctor as the lists show it: the hospital and department as name, the hospital's place. */
    private static JsonObject doctorOf(Store st, JsonObject d) {
        JsonObject h = st.find("health_hospitals", "id", Json.str(d, "hospital_id"));
        return Json.obj("id", Json.str(d, "id"), "name", Json.str(h, "name") + " " + Json.str(d, "department"),
                "main_image", HOST + Json.str(d, "main_image"), "position", Json.str(h, "position"),
                "distance", Json.str(h, "distance"), "doctor", Json.str(d, "doctor"), "description", Json.str(d, "description"));
    }

    /** type=7&page=: the doctors of online medical, those of the nearest hospitals first, 10 a page. */
    static Object doctors(Request r) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject h : byDistance(r.store)) l.addAll(r.store.where("health_doctors", "hospital_id", Json.str(h, "id")));
        JsonArray a = new JsonArray();
        for (JsonObject d : FriendChatHandlers.page(l, r.getInt("page", 1), 10)) a.add(doctorOf(r.store, d));
        return a;
    }

    /** type=8&id=: one doctor; [] when there is none. */
    static Object doctor(Request r) {
        JsonObject d = r.store.find("health_doctors", "id", r.get("id"));
        return d == null ? new JsonArray() : doctorOf(r.store, d);
    }
}
