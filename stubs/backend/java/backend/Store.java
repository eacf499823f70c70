package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The backend stand-in's memory: collections of JSON objects keyed by kind ("doctor", "session",
 * "thread", "clinic", "speciality", ...). Objects are stored as the app's models read them; keys
 * starting with "_" are the stand-in's own and never reach the app. Every object has a numeric
 * "id", assigned on add when absent. Handlers run one at a time (Backend locks on the store).
 */
public final class Store {
    private final Map<String, List<JsonObject>> kinds = new HashMap<>();
    private final Map<String, Long> next = new HashMap<>();

    public synchronized JsonObject add(String kind, JsonObject o) {
        long id = Json.n(o, "id");
        long seq = next.getOrDefault(kind, 1L);
        if (id <= 0) o.addProperty("id", id = seq);
        next.put(kind, Math.max(seq, id + 1));
        if (!o.has("_created")) o.addProperty("_created", System.currentTimeMillis() / 1000);
        kinds.computeIfAbsent(kind, k -> new ArrayList<>()).add(o);
        return o;
    }

    public synchronized List<JsonObject> all(String kind) {
        return new ArrayList<>(kinds.getOrDefault(kind, List.of()));
    }

    public synchronized List<JsonObject> find(String kind, Predicate<JsonObject> p) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject o : kinds.getOrDefault(kind, List.of())) if (p.test(o)) r.add(o);
        return r;
    }

    /** The first object whose key holds value (compared as text), or null. */
    public synchronized JsonObject first(String kind, String key, Object value) {
        if (value == null) return null;
        for (JsonObject o : kinds.getOrDefault(kind, List.of()))
            if (String.valueOf(value).equals(Json.s(o, key))) return o;
        return null;
    }

    public JsonObject get(String kind, long id) {
        return id <= 0 ? null : first(kind, "id", id);
    }

    public synchronized boolean remove(String kind, JsonObject o) {
        return kinds.getOrDefault(kind, new ArrayList<>()).remove(o);
    }
}
