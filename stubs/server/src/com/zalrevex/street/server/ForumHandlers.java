/* Stand-in backend (stands in for the app's PHP server): the forum endpoints of ucexample_2.php
 * (example=pmlist): the forum tab's board groups with follower counts and follow states, the user's followed
 * boards, and following / unfollowing a board. Boards are the "boards" kind (boards.json, plus the boards of
 * forum_boards.json that it lacks); board_groups.json gives the tab's groups and their board order;
 * board_follows.json holds who follows which board. */
package com.zalrevex.street.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class ForumHandlers {
    private ForumHandlers() {
    }

    static void register(StandInServer s) {
        Store st = s.store();
        for (JsonObject b : st.list("forum_boards"))
            if (st.find("boards", "fid", Json.str(b, "fid")) == null) st.add("boards", b);
        s.route("ucexample_2.php?example=pmlist&action=blockget", ForumHandlers::blockGet);
        s.route("ucexample_2.php?example=pmlist&action=my_attention", ForumHandlers::myAttention);
        s.route("ucexample_2.php?example=pmlist&action=edit_attention", ForumHandlers::editAttention);
    }

    /** action=blockget&uid=: every group in the tab's order, each board with its follower count and state
     *  ("1" when uid follows it, else "0"). */
    static Object blockGet(Request r) {
        JsonArray list = new JsonArray();
        synchronized (r.store) {
            for (JsonObject g : r.store.list("board_groups")) {
                JsonArray small = new JsonArray();
                for (JsonElement fid : g.getAsJsonArray("fids")) {
                    JsonObject b = r.store.find("boards", "fid", fid.getAsString());
                    JsonObject o = Json.obj("fid", fid.getAsString(), "name", Json.str(b, "name"),
                            "attention", followers(b), "state", follows(r, fid.getAsString()) == null ? "0" : "1");
                    small.add(o);
                }
                JsonObject group = Json.obj("name", Json.str(g, "name"));
                group.add("smalllist", small);
                list.add(group);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("list", list);
        return reply;
    }

    /** action=my_attention&uid=: the boards uid follows, in the order followed; rtncode "-1" for an unknown uid. */
    static Object myAttention(Request r) {
        JsonArray mine = new JsonArray();
        synchronized (r.store) {
            for (JsonObject f : r.store.where("board_follows", "uid", r.get("uid"))) {
                JsonObject b = r.store.find("boards", "fid", Json.str(f, "fid"));
                if (b != null) mine.add(Json.obj("fid", Json.str(b, "fid"), "name", Json.str(b, "name"), "attention", followers(b)));
            }
        }
        JsonObject list = new JsonObject();
        list.add("my_attention", mine);
        JsonObject reply = Json.obj("rtncode", r.store.find("users", "uid", r.get("uid")) == null ? "-1" : "0");
        reply.add("list", list);
        return reply;
    }

    /** action=edit_attention&flg=1|2&uid=&fid=: follow (state "1", "-1" already followed, "0" failed) or
     *  unfollow (state "2", "-3" failed); the board's follower count follows. */
    static Object editAttention(Request r) {
        synchronized (r.store) {
            JsonObject b = r.store.find("boards", "fid", r.get("fid"));
            boolean ok = b != null && r.store.find("users", "uid", r.get("uid")) != null;
            JsonObject f = follows(r, r.get("fid"));
            if ("1".equals(r.get("flg"))) {
                if (!ok) return Json.obj("state", "0");
                if (f != null) return Json.obj("state", "-1");
                r.store.add("board_follows", Json.obj("uid", r.get("uid"), "fid", r.get("fid")));
                b.addProperty("followers", String.valueOf(Integer.parseInt(followers(b)) + 1));
                return Json.obj("state", "1");
            }
            if (!ok || f == null) return Json.obj("state", "-3");
            r.store.list("board_follows").remove(f);
            b.addProperty("followers", String.valueOf(Math.max(0, Integer.parseInt(followers(b)) - 1)));
            return Json.obj("state", "2");
        }
    }

    /** The follow record of the request's uid for a board, or null (always null without a uid). */
    private static JsonObject follows(Request r, String fid) {
        if (r.get("uid").isEmpty()) return null;
        for (JsonObject f : r.store.where("board_follows", "uid", r.get("uid")))
            if (Json.str(f, "fid").equals(fid)) return f;
        return null;
    }

    private static String followers(JsonObject board) {
        String n = Json.str(board, "followers");
        return n.matches("\\d+") ? n : "0";
    }
}
