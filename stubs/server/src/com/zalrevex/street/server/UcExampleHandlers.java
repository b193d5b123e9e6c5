/* Stand-in backend (stands in for the app's PHP server): the endpoints of ucexample_2.php, one method each. */
package com.zalrevex.street.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public final class UcExampleHandlers {
    private UcExampleHandlers() {
    }

    static void register(StandInServer s) {
        s.route("ucexample_2.php?example=login", UcExampleHandlers::login);
        s.route("ucexample_2.php?example=userinfo&action=user_home", UcExampleHandlers::userHome);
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
}
