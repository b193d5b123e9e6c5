/* Stand-in backend (stands in for the app's PHP server): the forum endpoints of ucexample_2.php
 * (example=pmlist): the forum tab's board groups with follower counts and follow states, the user's followed
 * boards, following / unfollowing a board, a board's posts, a post with its replies, new posts and replies.
 * Boards are the "boards" kind (boards.json, plus the boards of forum_boards.json that it lacks);
 * board_groups.json gives the tab's groups and their board order; board_follows.json holds who follows which
 * board. Posts are the "posts" kind (posts.json plus forum_posts.json), replies the "post_replies" kind. */
package com.zalrevex.street.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public final class ForumHandlers {
    private ForumHandlers() {
    }

    static void register(StandInServer s) {
        Store st = s.store();
        for (JsonObject b : st.list("forum_boards"))
            if (st.find("boards", "fid", Json.str(b, "fid")) == null) st.add("boards", b);
        st.list("posts").addAll(st.list("forum_posts"));
        s.route("ucexample_2.php?example=pmlist&action=blockget", ForumHandlers::blockGet);
        s.route("ucexample_2.php?example=pmlist&action=my_attention", ForumHandlers::myAttention);
        s.route("ucexample_2.php?example=pmlist&action=edit_attention", ForumHandlers::editAttention);
        s.route("ucexample_2.php?example=pmlist&action=getforuminfobyfid", ForumHandlers::boardPosts);
        s.route("ucexample_2.php?example=pmlist&action=view", ForumHandlers::view);
        s.route("ucexample_2.php?example=pmlist&action=send_new", ForumHandlers::sendNew);
        s.route("ucexample_2.php?example=pmlist&action=send_reply", ForumHandlers::sendReply);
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

    /** action=getforuminfobyfid&fid=&operation=1&type=&date=<yyyyMMddHH:mm:ss>&page=: the board's posts written up
     *  to date, 20 a page; type 1 all and 3 digest ("digest" 1) and 4 recommended ("recommend" 1), newest first;
     *  type 2 the hottest (most replies, then views). */
    static Object boardPosts(Request r) {
        String type = r.get("type"), end = r.get("date").replaceAll("\\D", "");
        List<JsonObject> posts = new ArrayList<>();
        synchronized (r.store) {
            for (JsonObject p : r.store.where("posts", "fid", r.get("fid"))) {
                if (!end.isEmpty() && Json.str(p, "dateline").replaceAll("\\D", "").compareTo(end) > 0) continue;
                if ("3".equals(type) && !"1".equals(Json.str(p, "digest")) || "4".equals(type) && !"1".equals(Json.str(p, "recommend"))) continue;
                posts.add(p);
            }
        }
        Comparator<JsonObject> newest = Comparator.comparing((JsonObject p) -> Json.str(p, "dateline")).reversed();
        posts.sort("2".equals(type) ? Comparator.comparingInt((JsonObject p) -> -Integer.parseInt(Json.str(p, "replies")))
                .thenComparingInt(p -> -Integer.parseInt(Json.str(p, "views"))).thenComparing(newest) : newest);
        JsonArray list = new JsonArray();
        for (JsonObject p : FriendChatHandlers.page(posts, r.getInt("page", 1), 20)) {
            JsonObject o = Json.pick(p, "tid", "author", "subject", "replies", "views");
            o.addProperty("date", Json.str(p, "dateline"));
            JsonArray images = new JsonArray();
            for (JsonElement e : p.getAsJsonArray("images")) images.add(Json.obj("image_url", FriendChatHandlers.HOST + e.getAsString()));
            o.add("image", images);
            list.add(o);
        }
        JsonObject reply = new JsonObject();
        reply.add("list", list);
        return reply;
    }

    /** action=view&tid=&uid=: [the post, its replies oldest first]; the post carries "attention" ("2" when uid
     *  follows its author, else "1"); a message with pictures gets a (imgN) marker for each picture it does not
     *  place itself. Each view counts. [] for an unknown tid. */
    static Object view(Request r) {
        JsonArray list = new JsonArray();
        synchronized (r.store) {
            JsonObject p = r.store.find("posts", "tid", r.get("tid"));
            if (p == null) return list;
            p.addProperty("views", String.valueOf(Integer.parseInt(Json.str(p, "views")) + 1));
            JsonObject o = entry(r.store, p);
            boolean follows = false;
            for (JsonObject f : r.store.where("user_follows", "uid", r.get("uid"))) follows |= Json.str(f, "follow_uid").equals(Json.str(p, "uid"));
            o.addProperty("attention", follows ? "2" : "1");
            list.add(o);
            List<JsonObject> replies = r.store.where("post_replies", "tid", r.get("tid"));
            replies.sort(Comparator.comparing((JsonObject e) -> Json.str(e, "dateline")));
            for (JsonObject e : replies) list.add(entry(r.store, e));
        }
        return list;
    }

    private static JsonObject entry(Store st, JsonObject e) {
        JsonObject u = st.find("users", "uid", Json.str(e, "uid"));
        JsonObject o = Json.obj("authorid", Json.str(e, "uid"), "author", Json.str(u, "username"), "dateline", Json.str(e, "dateline"),
                "str_avatar_address", Json.str(u, "head_image"));
        JsonArray images = new JsonArray();
        StringBuilder message = new StringBuilder(Json.str(e, "message"));
        if (e.has("images"))
            for (JsonElement i : e.getAsJsonArray("images")) {
                images.add(Json.obj("image_address", FriendChatHandlers.HOST + i.getAsString()));
                if (message.indexOf("(img" + images.size() + ")") < 0) message.append("(img").append(images.size()).append(")");
            }
        o.addProperty("message", message.toString());
        o.add("array_images", images);
        return o;
    }

    /** action=send_new, form fid/uid/subject/message, files userfile, userfile1, ...: a new post; rtnmessage its tid,
     *  or "-1" unknown user, "-2" unknown board, "-3" no subject. */
    static Object sendNew(Request r) {
        synchronized (r.store) {
            JsonObject u = r.store.find("users", "uid", r.get("uid"));
            if (u == null) return Json.obj("rtnmessage", "-1");
            if (r.store.find("boards", "fid", r.get("fid")) == null) return Json.obj("rtnmessage", "-2");
            if (r.get("subject").trim().isEmpty()) return Json.obj("rtnmessage", "-3");
            String tid = r.store.nextId("posts", "tid");
            JsonObject p = Json.obj("tid", tid, "fid", r.get("fid"), "uid", r.get("uid"), "author", Json.str(u, "username"),
                    "subject", r.get("subject"), "message", r.get("message"), "dateline", now(), "replies", "0", "views", "0");
            p.add("images", uploads(r));
            r.store.add("posts", p);
            return Json.obj("rtnmessage", tid);
        }
    }

    /** action=send_reply, form tid/username/uid/message, files userfile, userfile1, ...: a reply to the post (its
     *  reply count follows); rtnmessage "0" done, "-1" unknown post or user or an empty message. */
    static Object sendReply(Request r) {
        synchronized (r.store) {
            JsonObject p = r.store.find("posts", "tid", r.get("tid")), u = r.store.find("users", "uid", r.get("uid"));
            if (p == null || u == null || r.get("message").trim().isEmpty()) return Json.obj("rtnmessage", "-1");
            JsonObject e = Json.obj("pid", r.store.nextId("post_replies", "pid"), "tid", r.get("tid"), "uid", r.get("uid"),
                    "author", Json.str(u, "username"), "message", r.get("message"), "dateline", now());
            e.add("images", uploads(r));
            r.store.add("post_replies", e);
            p.addProperty("replies", String.valueOf(Integer.parseInt(Json.str(p, "replies")) + 1));
            return Json.obj("rtnmessage", "0");
        }
    }

    /** The served paths of the request's files userfile, userfile1, userfile2, ... in that order. */
    private static JsonArray uploads(Request r) {
        JsonArray a = new JsonArray();
        for (int i = 0; r.files.containsKey(i == 0 ? "userfile" : "userfile" + i); i++) a.add(r.files.get(i == 0 ? "userfile" : "userfile" + i));
        return a;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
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
