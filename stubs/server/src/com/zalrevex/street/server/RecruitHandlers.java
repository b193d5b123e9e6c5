/* Stand-in backend (stands in for the app's PHP server): the endpoints of recruit.php, one method each.
 * Jobs are the "recruit_jobs" kind (type 0 full-time, 1 part-time; catid a third-level category; cid a city
 * area; paylevel, education and welfare as the filters send them; lng/lat); categories (recruit_categories)
 * and city areas (recruit_cities) are flat records with their parent in upid ("0" at the top). */
package com.zalrevex.street.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public final class RecruitHandlers {
    /** The filter codes: the index of the name in the app's lists. */
    static final List<String> EDUCATION = Arrays.asList("", "高中", "技校", "中专", "大专", "本科", "硕士", "博士");
    static final List<String> WELFARE = Arrays.asList("", "五险一金", "包住", "包吃", "年底双薪", "周末双休", "交通补助",
            "加班补助", "餐补", "话补", "房补");
    /** "附近": jobs within this many km of coord. */
    static final double NEAR_KM = 5;

    private RecruitHandlers() {
    }

    static void register(StandInServer s) {
        s.route("recruit.php?mod=list", RecruitHandlers::list);
        s.route("recruit.php?mod=citylist", RecruitHandlers::cityList);
        s.route("recruit.php?mod=category", RecruitHandlers::category);
        s.route("recruit.php?mod=category&ac=shownav", RecruitHandlers::hot);
        s.route("recruit.php?mod=appview", RecruitHandlers::appView);
        s.route("recruit.php?mod=appview&ac=welfare", RecruitHandlers::welfare);
    }

    /** mod=list&type=&upid=&catid=&title=&cid=&pay=&education=&welfare=&coord=lng,lat&perpage=: the jobs of
     *  the type matching every given filter (catid and cid match the record or a parent of it), newest first,
     *  or with coord those within NEAR_KM, nearest first; rows {id, title, address, pay}. */
    static Object list(Request r) {
        List<JsonObject> hits = new ArrayList<>();
        String[] at = r.get("coord").split(",");
        synchronized (r.store) {
            for (JsonObject j : r.store.where("recruit_jobs", "type", r.get("type"))) {
                String upid = parent(r, "recruit_categories", "catid", Json.str(j, "catid"));
                boolean ok = (r.get("upid").isEmpty() || upid.equals(r.get("upid")))
                        && (r.get("catid").isEmpty() || Json.str(j, "catid").equals(r.get("catid")) || upid.equals(r.get("catid")))
                        && Json.str(j, "title").contains(r.get("title"))
                        && (r.get("cid").isEmpty() || Json.str(j, "cid").equals(r.get("cid"))
                            || parent(r, "recruit_cities", "cid", Json.str(j, "cid")).equals(r.get("cid")))
                        && (r.get("pay").isEmpty() || Json.str(j, "paylevel").equals(r.get("pay")))
                        && (r.get("education").isEmpty() || Json.str(j, "education").equals(name(EDUCATION, r.getInt("education", 0))))
                        && (r.get("welfare").isEmpty() || j.getAsJsonArray("welfare").contains(new JsonPrimitive(name(WELFARE, r.getInt("welfare", 0)))))
                        && (at.length != 2 || km(j, at) <= NEAR_KM);
                if (ok) hits.add(j);
            }
        }
        hits.sort(at.length == 2 ? Comparator.comparingDouble(j -> km(j, at))
                : Comparator.comparing((JsonObject j) -> Json.str(j, "dateline")).reversed());
        int per = r.getInt("perpage", 0);
        JsonArray rows = new JsonArray();
        for (JsonObject j : per > 0 && per < hits.size() ? hits.subList(0, per) : hits)
            rows.add(Json.pick(j, "id", "title", "address", "pay"));
        return rows;
    }

    /** mod=citylist: the areas, each with its sub-areas in "secondcity" ([] when it has none). */
    static Object cityList(Request r) {
        JsonArray list = new JsonArray();
        for (JsonObject c : r.store.where("recruit_cities", "upid", "0")) {
            JsonObject o = Json.pick(c, "cid", "cname");
            JsonArray second = new JsonArray();
            for (JsonObject s : r.store.where("recruit_cities", "upid", Json.str(c, "cid"))) second.add(Json.pick(s, "cid", "cname"));
            o.add("secondcity", second);
            list.add(o);
        }
        return list;
    }

    /** mod=category: the tree (secondcategory / threecategory); with a catid parameter (upid= may come along):
     *  the children {catid, catname, upid} of that category. */
    static Object category(Request r) {
        if (r.params.containsKey("catid")) return children(r, r.get("catid").isEmpty() ? "0" : r.get("catid"));
        JsonArray tree = new JsonArray();
        for (JsonElement top : children(r, "0")) {
            JsonArray second = new JsonArray();
            for (JsonElement s : children(r, Json.str(top.getAsJsonObject(), "catid"))) {
                s.getAsJsonObject().add("threecategory", children(r, Json.str(s.getAsJsonObject(), "catid")));
                second.add(s);
            }
            top.getAsJsonObject().add("secondcategory", second);
            tree.add(top);
        }
        return tree;
    }

    /** mod=category&ac=shownav: the hot positions {catid, catname, upid}. */
    static Object hot(Request r) {
        JsonArray list = new JsonArray();
        for (JsonObject c : r.store.where("recruit_categories", "hot", "1")) list.add(Json.pick(c, "catid", "catname", "upid"));
        return list;
    }

    /** mod=appview&aid=: the job with its category name and company; counts the view ({} for an unknown aid). */
    static Object appView(Request r) {
        synchronized (r.store) {
            JsonObject j = r.store.find("recruit_jobs", "id", r.get("aid"));
            if (j == null) return new JsonObject();
            j.addProperty("viewnum", String.valueOf(Integer.parseInt(Json.str(j, "viewnum")) + 1));
            JsonObject o = Json.pick(j, "title", "pay", "dateline", "viewnum", "education", "company", "address",
                    "nature", "scale", "industry", "csummary", "cphone");
            o.addProperty("category", Json.str(r.store.find("recruit_categories", "catid", Json.str(j, "catid")), "catname"));
            return o;
        }
    }

    /** mod=appview&ac=welfare&aid=: the job's welfare names ([] for an unknown aid). */
    static Object welfare(Request r) {
        JsonObject j = r.store.find("recruit_jobs", "id", r.get("aid"));
        return j == null ? new JsonArray() : j.getAsJsonArray("welfare");
    }

    private static JsonArray children(Request r, String upid) {
        JsonArray list = new JsonArray();
        for (JsonObject c : r.store.where("recruit_categories", "upid", upid)) list.add(Json.pick(c, "catid", "catname", "upid"));
        return list;
    }

    private static String parent(Request r, String kind, String key, String id) {
        return Json.str(r.store.find(kind, key, id), "upid");
    }

    private static String name(List<String> names, int i) {
        return i > 0 && i < names.size() ? names.get(i) : "";
    }

    /** Kilometres between a job and "lng,lat" (equirectangular; fine at city scale). */
    private static double km(JsonObject j, String[] at) {
        double lat = Math.toRadians(Double.parseDouble(at[1])), lat2 = Math.toRadians(Double.parseDouble(Json.str(j, "lat")));
        double dx = Math.toRadians(Double.parseDouble(Json.str(j, "lng")) - Double.parseDouble(at[0])) * Math.cos((lat + lat2) / 2);
        return 6371 * Math.hypot(dx, lat2 - lat);
    }
}
