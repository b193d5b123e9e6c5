/* Stand-in backend (stands in for the app's PHP server): the endpoints of dataformyfavorite.php, one method each.
 * Favourites are the "favorites" kind (favorites.json): uid, type (posts/film/activity/position/resume), title,
 * info and dateline. */
package com.zalrevex.street.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;

public final class FavoriteHandlers {
    private FavoriteHandlers() {
    }

    static void register(StandInServer s) {
        s.route("dataformyfavorite.php?action=get_favorite", FavoriteHandlers::getFavorite);
        s.route("dataformyfavorite.php?action=send_favorite&type=friend", FavoriteHandlers::sendFriendFavorite);
        s.route("dataformyfavorite.php?action=del_favorite&type=friend", FavoriteHandlers::delFriendFavorite);
    }

    /** action=get_favorite&uid=&type=&page=: uid's favourites of the type, newest first, 10 a page, with the
     *  total as count. */
    static Object getFavorite(Request r) {
        List<JsonObject> all = r.store.where("favorites", "uid", r.get("uid"));
        all.removeIf(f -> !Json.str(f, "type").equals(r.get("type")));
        all.sort(Comparator.comparing((JsonObject f) -> Json.str(f, "dateline")).reversed());
        JsonArray list = new JsonArray();
        int from = (Math.max(1, r.getInt("page", 1)) - 1) * 10;
        for (int i = from; i < Math.min(all.size(), from + 10); i++) list.add(Json.pick(all.get(i), "type", "title", "info", "dateline"));
        JsonObject o = Json.obj("count", all.size());
        o.add("list", list);
        return o;
    }
    /** action=send_favorite&uid=&fid=<friend post id>&type=friend: status "1" kept, "-1" kept already, "0" unknown
     *  user or post. The favourite's title is the post's text, its info the post's category. */
    static Object sendFriendFavorite(Request r) {
        synchronized (r.store) {
            JsonObject p = r.store.find("friend_posts", "id", r.get("fid"));
            if (p == null || r.store.find("users", "uid", r.get("uid")) == null) return Json.obj("status", "0");
            if (friendFavorite(r) != null) return Json.obj("status", "-1");
            r.store.add("favorites", Json.obj("uid", r.get("uid"), "type", "friend", "fid", r.get("fid"), "title", Json.str(p, "content"),
                    "info", Json.str(r.store.find("friend_topics", "id", Json.str(p, "cid")), "title"), "dateline", ForumHandlers.now()));
            return Json.obj("status", "1");
        }
    }

    /** action=del_favorite&uid=&fid=&type=friend: status "1" removed, "0" not kept. */
    static Object delFriendFavorite(Request r) {
        synchronized (r.store) {
            JsonObject f = friendFavorite(r);
            return Json.obj("status", f != null && r.store.list("favorites").remove(f) ? "1" : "0");
        }
    }

    private static JsonObject friendFavorite(Request r) {
        for (JsonObject f : r.store.where("favorites", "uid", r.get("uid")))
            if ("friend".equals(Json.str(f, "type")) && Json.str(f, "fid").equals(r.get("fid"))) return f;
        return null;
    }
}
