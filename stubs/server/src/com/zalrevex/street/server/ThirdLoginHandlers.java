/* Stand-in backend (stands in for the app's PHP server): the endpoint of third_login.php (QQ sign-in). */
package com.zalrevex.street.server;

import com.google.gson.JsonObject;

public final class ThirdLoginHandlers {
    private ThirdLoginHandlers() {
    }

    static void register(StandInServer s) {
        s.route("third_login.php?type=1", ThirdLoginHandlers::qqLogin);
    }

    /** type=1&openid=&nickname=: the uid of the user bound to the openid; a new user (named nickname) if none. */
    static Object qqLogin(Request r) {
        String openid = r.get("openid");
        if (openid.isEmpty()) return "null";
        JsonObject u = r.store.find("users", "openid", openid);
        if (u == null) {
            u = Json.obj("uid", r.store.nextId("users", "uid"), "username", r.get("nickname"), "password", "",
                    "autograph", "", "credits", "0", "level", "1", "head_image", "", "openid", openid);
            r.store.add("users", u);
        }
        return Json.obj("uid", Json.str(u, "uid"));
    }
}
