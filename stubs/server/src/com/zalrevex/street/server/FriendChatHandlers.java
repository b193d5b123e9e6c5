/* Stand-in backend (stands in for the app's PHP server): the endpoints of friend_chat.php, one method each.
 * Friend posts are the "friend_posts" kind (with their pictures, likers' uids and replies); the categories that
 * posts belong to (cid) are the "friend_topics" kind, listed both as categories and as topics. */
package com.zalrevex.street.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class FriendChatHandlers {
    private FriendChatHandlers() {
    }

    static void register(StandInServer s) {
        s.route("friend_chat.php?action=chat&type=1", FriendChatHandlers::chatToken);
        s.route("friend_chat.php?action=category&type=hot", FriendChatHandlers::hot);
        s.route("friend_chat.php?action=category&type=new", FriendChatHandlers::newest);
        s.route("friend_chat.php?action=category&type=topic", FriendChatHandlers::topics);
        s.route("friend_chat.php?action=category&type=family", FriendChatHandlers::family);
        s.route("friend_chat.php?action=category&type=category_topic", FriendChatHandlers::topicChoices);
        s.route("friend_chat.php?action=category&type=list", FriendChatHandlers::list);
        s.route("friend_chat.php?action=category&type=detail", FriendChatHandlers::detail);
        s.route("friend_chat.php?action=category&type=support", FriendChatHandlers::support);
        s.route("friend_chat.php?action=publish", FriendChatHandlers::publish);
    }

    /** action=chat&type=1, form uid/username/head_img: the user's chat token (made from the uid once, then kept). */
    static Object chatToken(Request r) {
        JsonObject u = r.store.find("users", "uid", r.get("uid"));
        if (u == null) return Json.obj("status", "0", "token", "");
        if (Json.str(u, "token").isEmpty())
            u.addProperty("token", "rong-" + r.get("uid") + "-" + Integer.toHexString(("rong:" + r.get("uid")).hashCode()));
        return Json.obj("status", "1", "token", Json.str(u, "token"));
    }

    /** Host of the image URLs in replies (the paths are served by the stand-in). */
    static final String HOST = "http://www.app-server.example";

    /** action=category&type=hot&page=: the friend posts with pictures, most liked and replied first, 20 a page;
     *  each with its first picture. A page past the end is []. */
    static Object hot(Request r) {
        List<JsonObject> posts = new ArrayList<>();
        synchronized (r.store) {
            for (JsonObject p : r.store.list("friend_posts")) if (p.getAsJsonArray("images").size() > 0) posts.add(p);
        }
        posts.sort(Comparator.comparingInt((JsonObject p) -> -(p.getAsJsonArray("supports").size() + p.getAsJsonArray("replies").size()))
                .thenComparingInt(p -> -Integer.parseInt(Json.str(p, "views"))).thenComparing(p -> Json.str(p, "id"), Comparator.reverseOrder()));
        JsonArray list = new JsonArray();
        for (JsonObject p : page(posts, r.getInt("page", 1), 20)) {
            JsonObject img = p.getAsJsonArray("images").get(0).getAsJsonObject();
            JsonObject o = Json.obj("id", Json.str(p, "id"));
            o.add("image", Json.obj("width", Json.str(img, "width"), "height", Json.str(img, "height"), "image_url", HOST + Json.str(img, "path")));
            o.addProperty("content", Json.str(p, "content"));
            o.addProperty("author", Json.str(r.store.find("users", "uid", Json.str(p, "uid")), "username"));
            o.addProperty("dateline", Json.str(p, "dateline"));
            list.add(o);
        }
        return list;
    }

    /** action=category&type=new&uid=&page=: the ads and the newest friend posts, 10 a page. */
    static Object newest(Request r) {
        List<JsonObject> posts;
        synchronized (r.store) {
            posts = new ArrayList<>(r.store.list("friend_posts"));
        }
        posts.sort(Comparator.comparing((JsonObject p) -> Json.str(p, "dateline")).thenComparing(p -> Long.parseLong(Json.str(p, "id"))).reversed());
        JsonArray ads = new JsonArray(), list = new JsonArray();
        for (JsonObject a : r.store.list("friend_ads"))
            ads.add(Json.obj("type", Json.str(a, "type"), "target", Json.str(a, "target"), "image", HOST + Json.str(a, "image")));
        for (JsonObject p : page(posts, r.getInt("page", 1), 10)) list.add(post(r.store, p));
        JsonObject reply = new JsonObject();
        reply.add("ad_list", ads);
        reply.add("list", list);
        return reply;
    }

    /** action=category&type=topic&page=: the topics, 10 a page, each with up to three of its newest pictures,
     *  its picture and like counts, and its own picture as the default. */
    static Object topics(Request r) {
        JsonArray list = new JsonArray();
        for (JsonObject t : page(r.store.list("friend_topics"), r.getInt("page", 1), 10)) {
            List<JsonObject> posts = r.store.where("friend_posts", "cid", Json.str(t, "id"));
            posts.sort(Comparator.comparing((JsonObject p) -> Json.str(p, "dateline")).reversed());
            JsonArray images = new JsonArray();
            int count = 0, supports = 0;
            for (JsonObject p : posts) {
                supports += p.getAsJsonArray("supports").size();
                for (JsonElement e : p.getAsJsonArray("images")) {
                    count++;
                    if (images.size() < 3) images.add(HOST + Json.str(e.getAsJsonObject(), "path"));
                }
            }
            while (images.size() > 0 && images.size() < 3) images.add(""); // the app reads three, "" for none
            JsonObject o = Json.obj("id", Json.str(t, "id"), "title", Json.str(t, "title"), "description", Json.str(t, "description"),
                    "image_count", count, "support_count", supports);
            o.add("image_list", images);
            o.add("default_image", Json.obj("image_url", HOST + Json.str(t, "image")));
            list.add(o);
        }
        JsonObject reply = new JsonObject();
        reply.add("list", list);
        return reply;
    }

    /** action=category&type=family: every category with its picture and description. */
    static Object family(Request r) {
        JsonArray a = new JsonArray();
        for (JsonObject t : r.store.list("friend_topics"))
            a.add(Json.obj("id", Json.str(t, "id"), "title", Json.str(t, "title"), "image", HOST + Json.str(t, "image"), "description", Json.str(t, "description")));
        return a;
    }

    /** action=category&type=category_topic: the topics a post can be published under. */
    static Object topicChoices(Request r) {
        JsonArray a = new JsonArray();
        for (JsonObject t : r.store.list("friend_topics")) a.add(Json.pick(t, "id", "title"));
        return a;
    }

    /** action=category&type=list&flag=1 category|2 topic&cid=&uid=&page=: the posts of the category, newest first,
     *  10 a page (flag only tells where the list was opened from: both are the posts' cid). */
    static Object list(Request r) {
        List<JsonObject> posts;
        synchronized (r.store) {
            posts = r.store.where("friend_posts", "cid", r.get("cid"));
        }
        posts.sort(Comparator.comparing((JsonObject p) -> Json.str(p, "dateline")).thenComparing(p -> Long.parseLong(Json.str(p, "id"))).reversed());
        JsonArray list = new JsonArray();
        for (JsonObject p : page(posts, r.getInt("page", 1), 10)) list.add(post(r.store, p));
        JsonObject reply = new JsonObject();
        reply.add("list", list);
        return reply;
    }

    /** action=category&type=detail&id=&uid=&order=asc|desc&page=: one post for uid (favourite, like and follow
     *  state: display "1" follows the author, "0" not, "2" own post), its likers and its replies in the order asked,
     *  20 a page. Each view counts. [] for an unknown id. */
    static Object detail(Request r) {
        String uid = r.get("uid");
        synchronized (r.store) {
            JsonObject p = r.store.find("friend_posts", "id", r.get("id"));
            if (p == null) return new JsonArray();
            p.addProperty("views", String.valueOf(Integer.parseInt(Json.str(p, "views")) + 1));
            JsonObject o = post(r.store, p);
            boolean fav = false, follows = false;
            for (JsonObject f : r.store.where("favorites", "uid", uid)) fav |= "friend".equals(Json.str(f, "type")) && Json.str(f, "fid").equals(Json.str(p, "id"));
            for (JsonObject f : r.store.where("user_follows", "uid", uid)) follows |= Json.str(f, "follow_uid").equals(Json.str(p, "uid"));
            o.addProperty("favorite", fav ? "1" : "0");
            o.addProperty("support_status", p.getAsJsonArray("supports").contains(new com.google.gson.JsonPrimitive(uid)) ? "1" : "0");
            o.addProperty("display", uid.equals(Json.str(p, "uid")) ? "2" : follows ? "1" : "0");
            o.addProperty("view", Json.str(p, "views"));
            o.addProperty("reply", p.getAsJsonArray("replies").size());
            o.add("image", o.remove("image_address"));
            JsonObject support = o.remove("support_list").getAsJsonObject();
            o.add("support_count", support.get("count"));
            o.add("support_list", support.get("list"));
            List<JsonObject> replies = new ArrayList<>();
            for (JsonElement e : p.getAsJsonArray("replies")) replies.add(e.getAsJsonObject());
            Comparator<JsonObject> byDate = Comparator.comparing(e -> Json.str(e, "dateline"));
            replies.sort("desc".equals(r.get("order")) ? byDate.reversed() : byDate);
            JsonArray list = new JsonArray();
            for (JsonObject e : page(replies, r.getInt("page", 1), 20)) {
                JsonObject u = r.store.find("users", "uid", Json.str(e, "uid"));
                list.add(Json.obj("author", Json.str(u, "username"), "authorid", Json.str(e, "uid"), "content", Json.str(e, "content"),
                        "dateline", Json.str(e, "dateline"), "head_image", Json.str(u, "head_image"),
                        "reply_author", Json.str(r.store.find("users", "uid", Json.str(e, "reply_uid")), "username")));
            }
            o.add("reply_list", list);
            return o;
        }
    }

    /** action=category&type=support&id=&uid=: uid likes the post; status "1" done, "0" unknown post or user, or
     *  liked already. */
    static Object support(Request r) {
        synchronized (r.store) {
            JsonObject p = r.store.find("friend_posts", "id", r.get("id"));
            com.google.gson.JsonPrimitive uid = new com.google.gson.JsonPrimitive(r.get("uid"));
            if (p == null || r.store.find("users", "uid", r.get("uid")) == null || p.getAsJsonArray("supports").contains(uid))
                return Json.obj("status", "0");
            p.getAsJsonArray("supports").add(uid);
            return Json.obj("status", "1");
        }
    }

    /** action=publish, form flag=1 (a new post: cid, uid, content, files userfile, userfile1, ...; status "1", "-1"
     *  unknown user or no content, "-2" unknown category) or flag=2 (a reply: id, uid, content, type 0 to the
     *  author or 1 to reply_authorid; status "1", "0" unknown post or user or no content). */
    static Object publish(Request r) {
        synchronized (r.store) {
            boolean user = r.store.find("users", "uid", r.get("uid")) != null, text = !r.get("content").trim().isEmpty();
            if ("2".equals(r.get("flag"))) {
                JsonObject p = r.store.find("friend_posts", "id", r.get("id"));
                if (p == null || !user || !text) return Json.obj("status", "0");
                p.getAsJsonArray("replies").add(Json.obj("uid", r.get("uid"), "content", r.get("content"),
                        "reply_uid", "1".equals(r.get("type")) ? r.get("reply_authorid") : "", "dateline", ForumHandlers.now()));
                return Json.obj("status", "1");
            }
            if (!user || !text) return Json.obj("status", "-1");
            if (r.store.find("friend_topics", "id", r.get("cid")) == null) return Json.obj("status", "-2");
            JsonObject p = Json.obj("id", r.store.nextId("friend_posts", "id"), "cid", r.get("cid"), "uid", r.get("uid"),
                    "content", r.get("content"), "dateline", ForumHandlers.now(), "views", "0");
            JsonArray images = new JsonArray();
            for (int i = 0; r.files.containsKey(i == 0 ? "userfile" : "userfile" + i); i++) {
                String path = r.files.get(i == 0 ? "userfile" : "userfile" + i);
                BufferedImage img = null;
                try {
                    img = ImageIO.read(new ByteArrayInputStream(r.store.file(path)));
                } catch (Exception e) {
                    // not a picture ImageIO reads: the usual size
                }
                images.add(Json.obj("path", path, "width", img == null ? 640 : img.getWidth(), "height", img == null ? 480 : img.getHeight()));
            }
            p.add("images", images);
            p.add("supports", new JsonArray());
            p.add("replies", new JsonArray());
            r.store.add("friend_posts", p);
            return Json.obj("status", "1");
        }
    }

    /** A friend post as the lists show it: author, pictures, likers, replies and its topic. */
    static JsonObject post(Store st, JsonObject p) {
        JsonObject u = st.find("users", "uid", Json.str(p, "uid")), t = st.find("friend_topics", "id", Json.str(p, "cid"));
        JsonObject o = Json.obj("id", Json.str(p, "id"), "head_image", Json.str(u, "head_image"), "author", Json.str(u, "username"),
                "authorid", Json.str(p, "uid"), "dateline", Json.str(p, "dateline"), "content", Json.str(p, "content"),
                "cid", Json.str(p, "cid"), "cname", Json.str(t, "title"));
        JsonArray images = new JsonArray(), likers = new JsonArray(), replies = new JsonArray();
        for (JsonElement e : p.getAsJsonArray("images")) {
            JsonObject i = e.getAsJsonObject();
            images.add(Json.obj("image_url", HOST + Json.str(i, "path"), "width", Json.str(i, "width"), "height", Json.str(i, "height")));
        }
        for (JsonElement e : p.getAsJsonArray("supports"))
            likers.add(Json.obj("username", Json.str(st.find("users", "uid", e.getAsString()), "username"), "uid", e.getAsString()));
        for (JsonElement e : p.getAsJsonArray("replies")) {
            JsonObject rp = e.getAsJsonObject();
            String to = Json.str(rp, "reply_uid");
            replies.add(Json.obj("author", Json.str(st.find("users", "uid", Json.str(rp, "uid")), "username"), "authorid", Json.str(rp, "uid"),
                    "reply_author", to.isEmpty() ? "" : Json.str(st.find("users", "uid", to), "username"), "reply_authorid", to,
                    "content", Json.str(rp, "content")));
        }
        o.add("image_address", images);
        JsonObject support = Json.obj("count", likers.size());
        support.add("list", likers);
        o.add("support_list", support);
        JsonObject reply = new JsonObject();
        reply.add("list", replies);
        o.add("reply_list", reply);
        return o;
    }

    /** The records of one page (numbered from 1). */
    static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }
}
