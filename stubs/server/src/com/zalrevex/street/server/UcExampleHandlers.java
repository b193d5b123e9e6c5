/* Stand-in backend (stands in for the app's PHP server): the endpoints of ucexample_2.php, one method each. */
package com.zalrevex.street.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class UcExampleHandlers {
    private UcExampleHandlers() {
    }

    static void register(StandInServer s) {
        s.route("ucexample_2.php?example=login", UcExampleHandlers::login);
        s.route("ucexample_2.php?example=userinfo&action=user_home", UcExampleHandlers::userHome);
        s.route("ucexample_2.php?example=pmlist&action=firstpage", UcExampleHandlers::firstPage);
    }

    /** example=login&userid=<username>&password=: rtnmessage "-1" unknown user, "-2" wrong password, "0" ok. */
    static Object login(Request r) {
        JsonObject u = r.store.find("users", "username", r.get("userid"));
        if (u == null) return Json.obj("rtnmessage", "-1", "uid", "");
        if (!Json.str(u, "password").equals(r.get("password"))) return Json.obj("rtnmessage", "-2", "uid", "");
        return Json.obj("rtnmessage", "0", "uid", Json.str(u, "uid"));
    }

    /** example=userinfo&action=user_home&uid=: the user's menu data, [] for an unknown uid. */
    static Object userHome(Request r) {
        JsonObject u = r.store.find("users", "uid", r.get("uid"));
        return u == null ? new JsonArray() : Json.pick(u, "username", "autograph", "credits", "level", "head_image");
    }

    /** example=pmlist&action=firstpage&end_date=<yyyy-MM-ddHH:mm:ss>&page=: the newest posts of all boards
     *  written up to end_date, 20 a page, with the author's avatar, the board name and full image URLs. */
    static Object firstPage(Request r) {
        String end = r.get("end_date").replace(" ", "");
        List<JsonObject> posts = new ArrayList<>();
        synchronized (r.store) {
            for (JsonObject p : r.store.list("posts"))
                if (end.isEmpty() || Json.str(p, "dateline").replace(" ", "").compareTo(end) <= 0) posts.add(p);
        }
        posts.sort((a, b) -> {
            int c = Json.str(b, "dateline").compareTo(Json.str(a, "dateline"));
            return c != 0 ? c : Long.compare(Long.parseLong(Json.str(b, "tid")), Long.parseLong(Json.str(a, "tid")));
        });
        JsonArray list = new JsonArray();
        int page = Math.max(1, r.getInt("page", 1));
        for (int i = (page - 1) * 20; i < Math.min(posts.size(), page * 20); i++) {
            JsonObject p = posts.get(i);
            JsonObject o = Json.pick(p, "tid", "author", "dateline", "fid", "subject", "replies", "views");
            o.addProperty("head_image", Json.str(r.store.find("users", "uid", Json.str(p, "uid")), "head_image"));
            o.addProperty("name", Json.str(r.store.find("boards", "fid", Json.str(p, "fid")), "name"));
            JsonArray images = new JsonArray();
            if (p.has("images"))
                for (JsonElement e : p.getAsJsonArray("images"))
                    images.add(e.getAsString().startsWith("http") ? e.getAsString() : "http://www.app-server.example" + e.getAsString());
            o.add("image_address", images);
            list.add(o);
        }
        JsonObject reply = new JsonObject();
        reply.add("list", list);
        return reply;
    }
}
