package school.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * The in-memory school of the server stand-in: every *.json file of the data folder is one JSON object,
 * and their top-level keys are merged into one root. Lists are JSON arrays of objects with an "id".
 * Routes synchronize on the school (or use these synchronized helpers) while they read or change it.
 */
public final class School {
    public final JsonObject root = new JsonObject();

    static School load(File dir) throws IOException {
        School s = new School();
        File[] files = dir.listFiles((d, n) -> n.endsWith(".json"));
        if (files != null) {
            Arrays.sort(files);
            for (File f : files) {
                JsonObject o = JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
                for (String k : o.keySet()) {
                    s.root.add(k, o.get(k));
                }
            }
        }
        return s;
    }

    /** The array under key, created empty when absent. */
    public synchronized JsonArray list(String key) {
        JsonElement e = root.get(key);
        if (e == null || !e.isJsonArray()) {
            e = new JsonArray();
            root.add(key, e);
        }
        return e.getAsJsonArray();
    }

    /** The object under key, created empty when absent. */
    public synchronized JsonObject object(String key) {
        JsonElement e = root.get(key);
        if (e == null || !e.isJsonObject()) {
            e = new JsonObject();
            root.add(key, e);
        }
        return e.getAsJsonObject();
    }

    /** The objects of list key whose field equals value (compared as text, so 3 matches "3"). */
    public synchronized List<JsonObject> where(String key, String field, Object value) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : list(key)) {
            if (e.isJsonObject() && Objects.equals(str(e.getAsJsonObject(), field), value == null ? null : String.valueOf(value))) {
                found.add(e.getAsJsonObject());
            }
        }
        return found;
    }

    /** The first object of list key whose field equals value, or null. */
    public synchronized JsonObject first(String key, String field, Object value) {
        List<JsonObject> found = where(key, field, value);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Adds o to list key, giving it the next free numeric "id" when it has none. */
    public synchronized JsonObject add(String key, JsonObject o) {
        if (!o.has("id")) {
            int max = 0;
            for (JsonElement e : list(key)) {
                if (e.isJsonObject()) {
                    max = Math.max(max, num(e.getAsJsonObject(), "id", 0));
                }
            }
            o.addProperty("id", max + 1);
        }
        list(key).add(o);
        return o;
    }

    /** Removes the objects of list key whose field equals value; returns how many. */
    public synchronized int remove(String key, String field, Object value) {
        List<JsonObject> gone = where(key, field, value);
        for (JsonObject o : gone) {
            list(key).remove(o);
        }
        return gone.size();
    }

    /** A field as text (numbers without a trailing .0), or null. */
    public static String str(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber()) {
            double d = e.getAsDouble();
            return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public static int num(JsonObject o, String field, int otherwise) {
        try {
            String s = str(o, field);
            return s == null || s.isEmpty() ? otherwise : (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
