/* Stand-in backend (stands in for the app's PHP server): JSON helpers. Replies are written with every
 * non-ASCII character as \\uXXXX, so that they read the same whether the app decodes them as GBK or UTF-8. */
package com.zalrevex.street.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class Json {
    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private Json() {
    }

    /** The reply text: Gson's output with every non-ASCII char escaped. */
    public static String write(Object o) {
        String s = o instanceof JsonElement ? GSON.toJson((JsonElement) o) : GSON.toJson(o);
        StringBuilder b = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c < 0x80) b.append(c);
            else b.append(String.format("\\u%04x", (int) c));
        }
        return b.toString();
    }

    /** An object from key/value pairs: obj("status", "1", "token", t). Values go in as strings. */
    public static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) o.addProperty(String.valueOf(kv[i]), kv[i + 1] == null ? "" : String.valueOf(kv[i + 1]));
        return o;
    }

    /** A member as a string, "" when missing or null. */
    public static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A copy of some members of a record (missing ones as ""). */
    public static JsonObject pick(JsonObject o, String... keys) {
        JsonObject r = new JsonObject();
        for (String k : keys) r.addProperty(k, str(o, k));
        return r;
    }
}
