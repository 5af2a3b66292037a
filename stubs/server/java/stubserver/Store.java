// Stand-in server's data (test class path only): every stubdata/*.json on the class path (one file per area of
// the back end), their top-level keys merged into one JSON tree kept in memory; reset() puts the seed back.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.Map;

public final class Store {
    private static JsonObject seed;
    private static volatile JsonObject data;

    public static synchronized void reset() {
        if (seed == null) {
            JsonObject all = new JsonObject();
            try {
                File[] files = new File(Store.class.getClassLoader().getResource("stubdata").toURI()).listFiles();
                Arrays.sort(files);
                for (File f : files) {
                    if (!f.getName().endsWith(".json")) continue;
                    for (Map.Entry<String, JsonElement> e : JsonParser.parseString(Files.readString(f.toPath())).getAsJsonObject().entrySet()) {
                        if (all.has(e.getKey())) throw new IllegalStateException(e.getKey() + " is seeded twice, again in " + f);
                        all.add(e.getKey(), e.getValue());
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            seed = all;
        }
        data = seed.deepCopy();
        data.add("uploads", new JsonArray());
    }

    /** The time now as the data writes times: "yyyy-MM-dd HH:mm:ss", so sorting the text sorts the time. */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** Keeps an uploaded picture (list "uploads", empty after each reset); answers the id StubServer.upload serves it by. */
    public static int keep(byte[] picture) {
        JsonObject upload = new JsonObject();
        int id = nextId("uploads", "id");
        upload.addProperty("id", id);
        upload.addProperty("data", Base64.getEncoder().encodeToString(picture));
        list("uploads").add(upload);
        return id;
    }

    /** A top-level list of the data, e.g. "users". */
    public static JsonArray list(String name) { return data.getAsJsonArray(name); }

    /** A top-level object of the data, e.g. "app". */
    public static JsonObject obj(String name) { return data.getAsJsonObject(name); }

    /** The items of the list whose key has this value (compared as text). */
    public static JsonArray where(String list, String key, String value) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list(list)) {
            JsonElement v = e.getAsJsonObject().get(key);
            if (v != null && v.isJsonPrimitive() && v.getAsString().equals(value)) out.add(e);
        }
        return out;
    }

    /** The first item of the list whose key has this value, or null. */
    public static JsonObject find(String list, String key, String value) {
        JsonArray found = where(list, key, value);
        return found.size() == 0 ? null : found.get(0).getAsJsonObject();
    }

    /** Page number page (from 1) of size items. */
    public static JsonArray page(JsonArray all, int page, int size) {
        JsonArray out = new JsonArray();
        for (int i = Math.max(0, (page - 1) * size); i < Math.min(all.size(), page * size); i++) out.add(all.get(i));
        return out;
    }

    /** One more than the largest number under key in the list. */
    public static int nextId(String list, String key) {
        int max = 0;
        for (JsonElement e : list(list)) max = Math.max(max, e.getAsJsonObject().get(key).getAsInt());
        return max + 1;
    }
}
