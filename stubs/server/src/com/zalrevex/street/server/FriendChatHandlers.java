/* Stand-in backend (stands in for the app's PHP server): the endpoints of friend_chat.php, one method each. */
package com.zalrevex.street.server;

import com.google.gson.JsonObject;

public final class FriendChatHandlers {
    private FriendChatHandlers() {
    }

    static void register(StandInServer s) {
        s.route("friend_chat.php?action=chat&type=1", FriendChatHandlers::chatToken);
    }

    /** action=chat&type=1, form uid/username/head_img: the user's chat token (made from the uid once, then kept). */
    static Object chatToken(Request r) {
        JsonObject u = r.store.find("users", "uid", r.get("uid"));
        if (u == null) return Json.obj("status", "0", "token", "");
        if (Json.str(u, "token").isEmpty())
            u.addProperty("token", "rong-" + r.get("uid") + "-" + Integer.toHexString(("rong:" + r.get("uid")).hashCode()));
        return Json.obj("status", "1", "token", Json.str(u, "token"));
    }
}
