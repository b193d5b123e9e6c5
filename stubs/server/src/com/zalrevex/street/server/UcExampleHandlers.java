/* Stand-in backend (stands in for the app's PHP server): the endpoints of ucexample_2.php, one method each. */
package com.zalrevex.street.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class UcExampleHandlers {
    private UcExampleHandlers() {
    }

    static void register(StandInServer s) {
        s.route("ucexample_2.php?example=login", UcExampleHandlers::login);
        s.route("ucexample_2.php?example=userinfo&action=user_home", UcExampleHandlers::userHome);
        s.route("ucexample_2.php?example=pmlist&action=firstpage", UcExampleHandlers::firstPage);
        s.route("ucexample_2.php?example=register", UcExampleHandlers::register);
        s.route("ucexample_2.php?example=editpassword", UcExampleHandlers::editPassword);
        s.route("ucexample_2.php?example=feedback", UcExampleHandlers::feedback);
        s.route("ucexample_2.php?example=getversion", UcExampleHandlers::getVersion);
        s.route("ucexample_2.php?example=userinfo&action=user_detail", UcExampleHandlers::userDetail);
        s.route("ucexample_2.php?example=pmlist&action=follow_fans", UcExampleHandlers::followFans);
        s.route("ucexample_2.php?example=userinfo&action=edit_head_image", UcExampleHandlers::editHeadImage);
        s.route("ucexample_2.php?example=userinfo&action=edit_autograph", UcExampleHandlers::editAutograph);
        s.route("ucexample_2.php?example=userinfo&action=my_fans", r -> people(r, "follow_uid", "uid", "fans"));
        s.route("ucexample_2.php?example=userinfo&action=my_follow", r -> people(r, "uid", "follow_uid", "follow"));
        s.route("ucexample_2.php?example=userinfo&action=my_posts", UcExampleHandlers::myPosts);
        s.route("ucexample_2.php?example=userinfo&action=my_repliers", UcExampleHandlers::myRepliers);
        s.route("ucexample_2.php?example=pmlist&action=selectviewsbyuid", r -> count(r, "views"));
        s.route("ucexample_2.php?example=pmlist&action=selectrepliesbyuid", r -> count(r, "replies"));
        s.route("ucexample_2.php?example=pmlist&action=selectdigestbyuid", r -> count(r, "digest"));
        s.route("ucexample_2.php?example=userinfo&action=credits", r -> count(r, "credits"));
        s.route("ucexample_2.php?example=pmlist&action=avataraddress", UcExampleHandlers::avatarAddress);
        // the update packages named by app_versions.json, kept as files that the server serves
        for (JsonObject v : s.store().list("app_versions")) {
            byte[] apk = new byte[v.get("size").getAsInt()];
            byte[] text = ("stand-in package of version " + Json.str(v, "name") + "\n").getBytes(StandardCharsets.US_ASCII);
            for (int i = 0; i < apk.length; i++) apk[i] = text[i % text.length];
            v.addProperty("path", s.store().putUpload(Json.str(v, "file"), apk));
        }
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

    static final String HOST = "http://www.app-server.example";
    /** The server's file-system root before a served path: edit_head_image's "path" starts with it, and the
     *  app cuts it off with substring(35). */
    static final String ROOT = "/www/wwwroot/www.app-server.example";
    static final int PAGE = 10;

    /** example=register&username=&password=: status "1" made, "-1" the name is taken, "0" a field is empty. */
    static Object register(Request r) {
        String name = r.get("username").trim();
        synchronized (r.store) {
            if (name.isEmpty() || r.get("password").isEmpty()) return Json.obj("status", "0");
            if (r.store.find("users", "username", name) != null) return Json.obj("status", "-1");
            r.store.add("users", Json.obj("uid", r.store.nextId("users", "uid"), "username", name, "password", r.get("password"),
                    "autograph", "", "credits", "0", "level", "1", "head_image", "", "openid", ""));
        }
        return Json.obj("status", "1");
    }

    /** example=editpassword&username=&oldpassword=&newpassword=: status "1" changed, "-1" no such user, "0" wrong old password. */
    static Object editPassword(Request r) {
        JsonObject u = r.store.find("users", "username", r.get("username"));
        if (u == null) return Json.obj("status", "-1");
        if (!Json.str(u, "password").equals(r.get("oldpassword")) || r.get("newpassword").isEmpty()) return Json.obj("status", "0");
        u.addProperty("password", r.get("newpassword"));
        return Json.obj("status", "1");
    }

    /** example=feedback, body uid, content: kept with the time; status "1", or "0" when the content is empty. */
    static Object feedback(Request r) {
        if (r.get("content").trim().isEmpty()) return Json.obj("status", "0");
        r.store.add("feedbacks", Json.obj("uid", r.get("uid"), "content", r.get("content"), "dateline", now()));
        return Json.obj("status", "1");
    }

    /** example=getversion: the newest version, its name and the URL of its package. */
    static Object getVersion(Request r) {
        JsonObject newest = null;
        for (JsonObject v : r.store.list("app_versions"))
            if (newest == null || v.get("version").getAsInt() > newest.get("version").getAsInt()) newest = v;
        if (newest == null) return new JsonArray();
        JsonObject o = new JsonObject();
        o.addProperty("version", newest.get("version").getAsInt());
        o.addProperty("name", Json.str(newest, "name"));
        o.addProperty("url", HOST + Json.str(newest, "path"));
        return o;
    }

    /** example=userinfo&action=user_detail&self_uid=&other_uid=&page=: the profile of other_uid (self_uid when empty):
     *  fan and follow counts, signature, attention_status ("2" own, "1" self_uid follows, "0" not) and its posts, 10 a page. */
    static Object userDetail(Request r) {
        String self = r.get("self_uid"), other = r.get("other_uid"), uid = other.isEmpty() ? self : other;
        JsonObject u = r.store.find("users", "uid", uid);
        if (u == null) return new JsonArray();
        String status = uid.equals(self) ? "2" : self.isEmpty() || follow(r.store, self, uid) == null ? "0" : "1";
        JsonObject o = Json.obj("fans", r.store.where("user_follows", "follow_uid", uid).size(),
                "follow", r.store.where("user_follows", "uid", uid).size(), "autograph", Json.str(u, "autograph"), "attention_status", status);
        List<JsonObject> posts = postsOf(r.store, uid);
        JsonArray list = new JsonArray();
        for (JsonObject p : page(r, posts)) {
            JsonObject item = Json.pick(p, "tid", "dateline", "subject", "replies", "views");
            JsonArray images = new JsonArray();
            for (JsonElement e : p.getAsJsonArray("images")) images.add(Json.obj("image_url", HOST + e.getAsString()));
            item.add("image", images);
            list.add(item);
        }
        JsonObject postsList = Json.obj("count", posts.size());
        postsList.add("list", list);
        o.add("posts_list", postsList);
        return o;
    }

    /** example=pmlist&action=follow_fans&uid=&do_uid=&operation=2 follow|1 unfollow: status "1" done, "0" not. */
    static Object followFans(Request r) {
        String uid = r.get("uid"), other = r.get("do_uid");
        synchronized (r.store) {
            JsonObject f = follow(r.store, uid, other);
            if (r.store.find("users", "uid", uid) == null || r.store.find("users", "uid", other) == null || uid.equals(other))
                return Json.obj("status", "0");
            if ("2".equals(r.get("operation"))) {
                if (f == null) r.store.add("user_follows", Json.obj("uid", uid, "follow_uid", other));
                return Json.obj("status", "1");
            }
            return Json.obj("status", "1".equals(r.get("operation")) && r.store.list("user_follows").remove(f) ? "1" : "0");
        }
    }

    /** example=userinfo&action=edit_head_image&uid=, file part "file": the file becomes the user's avatar; status "1"
     *  with its path on the server's disk (ROOT + served path), "0" without a user or a file. */
    static Object editHeadImage(Request r) {
        JsonObject u = r.store.find("users", "uid", r.get("uid"));
        String path = r.files.get("file");
        if (u == null || path == null) return Json.obj("status", "0");
        u.addProperty("head_image", HOST + path);
        return Json.obj("status", "1", "path", ROOT + path);
    }

    /** example=userinfo&action=edit_autograph&uid=&autograph=: status "1" saved, "0" unknown user. */
    static Object editAutograph(Request r) {
        JsonObject u = r.store.find("users", "uid", r.get("uid"));
        if (u == null) return Json.obj("status", "0");
        u.addProperty("autograph", r.get("autograph"));
        return Json.obj("status", "1");
    }

    /** my_fans / my_follow &uid=&page=: the users on the other side of uid's follow records, 10 a page, each with
     *  state "1" when uid follows them; keys prefixed fans_ or follow_. */
    static Object people(Request r, String mine, String theirs, String prefix) {
        String uid = r.get("uid");
        List<JsonObject> rows = r.store.where("user_follows", mine, uid);
        JsonArray list = new JsonArray();
        for (JsonObject f : page(r, rows)) {
            JsonObject u = r.store.find("users", "uid", Json.str(f, theirs));
            list.add(Json.obj(prefix + "_uid", Json.str(f, theirs), prefix + "_username", Json.str(u, "username"),
                    "head_image", Json.str(u, "head_image"), "state", follow(r.store, uid, Json.str(f, theirs)) == null ? "0" : "1"));
        }
        JsonObject o = Json.obj("count", rows.size());
        o.add("list", list);
        return o;
    }

    /** example=userinfo&action=my_posts&uid=&page=: uid's posts, newest first, 10 a page. */
    static Object myPosts(Request r) {
        List<JsonObject> posts = postsOf(r.store, r.get("uid"));
        JsonArray list = new JsonArray();
        for (JsonObject p : page(r, posts)) list.add(Json.pick(p, "tid", "subject", "dateline", "replies", "views"));
        JsonObject o = Json.obj("count", posts.size());
        o.add("list", list);
        return o;
    }

    /** example=userinfo&action=my_repliers&uid=&page=: the posts uid replied to, by uid's latest reply ("date"), 10 a page. */
    static Object myRepliers(Request r) {
        List<JsonObject> replies = r.store.where("post_replies", "uid", r.get("uid"));
        replies.sort(Comparator.comparing((JsonObject p) -> Json.str(p, "dateline")).reversed());
        List<JsonObject> rows = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (JsonObject rp : replies) {
            JsonObject p = r.store.find("posts", "tid", Json.str(rp, "tid"));
            if (p == null || seen.contains(Json.str(p, "tid"))) continue;
            seen.add(Json.str(p, "tid"));
            JsonObject row = Json.pick(p, "tid", "subject", "replies", "views");
            row.addProperty("date", Json.str(rp, "dateline"));
            rows.add(row);
        }
        JsonArray list = new JsonArray();
        for (JsonObject row : page(r, rows)) list.add(row);
        JsonObject o = Json.obj("count", rows.size());
        o.add("list", list);
        return o;
    }

    /** The counts of the "mine" tab, as [{key: n}]: views, replies and digest summed over uid's posts, or credits. */
    static Object count(Request r, String key) {
        JsonArray a = new JsonArray();
        JsonObject u = r.store.find("users", "uid", r.get("uid"));
        if (u == null) return a;
        long n = 0;
        if (!"credits".equals(key)) for (JsonObject p : postsOf(r.store, r.get("uid"))) n += "digest".equals(key) ? ("1".equals(Json.str(p, "digest")) ? 1 : 0) : Long.parseLong(Json.str(p, key));
        a.add(Json.obj(key, "credits".equals(key) ? Json.str(u, "credits") : n));
        return a;
    }

    /** example=pmlist&action=avataraddress&uid=: [{avataraddress: "/public_html" + the avatar's served path}]. */
    static Object avatarAddress(Request r) {
        JsonArray a = new JsonArray();
        JsonObject u = r.store.find("users", "uid", r.get("uid"));
        if (u != null) a.add(Json.obj("avataraddress", "/public_html" + Json.str(u, "head_image").replaceFirst("^https?://[^/]+", "")));
        return a;
    }

    private static JsonObject follow(Store st, String uid, String other) {
        for (JsonObject f : st.where("user_follows", "uid", uid)) if (Json.str(f, "follow_uid").equals(other)) return f;
        return null;
    }

    /** A user's posts, newest first. */
    private static List<JsonObject> postsOf(Store st, String uid) {
        List<JsonObject> posts = st.where("posts", "uid", uid);
        posts.sort(Comparator.comparing((JsonObject p) -> Json.str(p, "dateline")).reversed());
        return posts;
    }

    /** The request's page (page=, from 1) of a list, PAGE rows each. */
    private static List<JsonObject> page(Request r, List<JsonObject> all) {
        int from = (Math.max(1, r.getInt("page", 1)) - 1) * PAGE;
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + PAGE));
    }

    static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
    }
}
