/* Stand-in backend (stands in for the app's PHP server and its database): an in-memory store, loaded fresh
 * at every start from the seed files stubs/server/data/<kind>.json (each a JSON array of records), plus the
 * uploaded files. All reads and writes of the handlers go through it. */
package com.zalrevex.street.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Store {
    public static final String UPLOAD_DIR = "/uc_server/data/upload/";
    private final Map<String, List<JsonObject>> kinds = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final byte[] placeholder;
    private long lastUpload;

    public Store(File dataDir) throws IOException {
        File[] seeds = dataDir.listFiles((d, n) -> n.endsWith(".json"));
        if (seeds == null) throw new IOException("no seed data folder " + dataDir);
        for (File f : seeds) {
            JsonArray a = JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonArray();
            List<JsonObject> l = list(f.getName().substring(0, f.getName().length() - 5));
            for (JsonElement e : a) l.add(e.getAsJsonObject());
        }
        placeholder = Files.readAllBytes(new File(dataDir, "placeholder.png").toPath());
    }

    /** The seed folder: -Dstandin.data, else stubs/server/data in the working directory or one above it. */
    public static File dataDir() {
        String p = System.getProperty("standin.data");
        if (p != null) return new File(p);
        for (File d = new File("").getAbsoluteFile(); d != null; d = d.getParentFile()) {
            File f = new File(d, "stubs/server/data");
            if (f.isDirectory()) return f;
        }
        throw new IllegalStateException("stubs/server/data not found; set -Dstandin.data");
    }

    /** The live list of records of a kind (created empty when there is none). */
    public synchronized List<JsonObject> list(String kind) {
        return kinds.computeIfAbsent(kind, k -> new ArrayList<>());
    }

    /** The records of a kind whose member key has the given value (compared as strings). */
    public synchronized List<JsonObject> where(String kind, String key, String value) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject o : list(kind)) if (Json.str(o, key).equals(value)) r.add(o);
        return r;
    }

    /** The first record of a kind whose member key has the given value, or null. */
    public synchronized JsonObject find(String kind, String key, String value) {
        List<JsonObject> r = where(kind, key, value);
        return r.isEmpty() ? null : r.get(0);
    }

    public synchronized JsonObject add(String kind, JsonObject record) {
        list(kind).add(record);
        return record;
    }

    /** One more than the largest numeric value of member key in a kind (1 for none). */
    public synchronized String nextId(String kind, String key) {
        long max = 0;
        for (JsonObject o : list(kind)) {
            try {
                max = Math.max(max, Long.parseLong(Json.str(o, key)));
            } catch (NumberFormatException e) {
                // not a number: not counted
            }
        }
        return String.valueOf(max + 1);
    }

    /** Keeps an uploaded file and returns the path it is served under. */
    public synchronized String putUpload(String fileName, byte[] data) {
        lastUpload = Math.max(System.currentTimeMillis(), lastUpload + 1);
        String path = UPLOAD_DIR + lastUpload + "_" + fileName.replaceAll(".*[/\\\\]", "").replaceAll("[^A-Za-z0-9._-]", "_");
        files.put(path, data);
        return path;
    }

    /** The file stored under a path, or null. */
    public synchronized byte[] file(String path) {
        return files.get(path);
    }

    public byte[] placeholder() {
        return placeholder;
    }
}
