package com.velretia.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Part of the replacement server for running the app here: its in-memory state, seeded from the
 * data file beside it (data.json on the test class path). Each area reads its own top-level
 * section of that file into a class of its own (NewsData for "news") and changes that object;
 * reset() starts again from the file.
 */
public class State {
    private static State current;
    private final JsonObject seed;
    private final Map<String, Object> sections = new HashMap<>();
    /** Session cookie value to user id (Request.login). */
    final Map<String, String> sessions = new HashMap<>();

    private State(JsonObject seed) {
        this.seed = seed;
    }

    public static synchronized State get() {
        if (current == null) {
            reset();
        }
        return current;
    }

    public static synchronized void reset() {
        try (Reader reader = new InputStreamReader(State.class.getResourceAsStream("/data.json"), StandardCharsets.UTF_8)) {
            current = new State(new Gson().fromJson(reader, JsonObject.class));
        } catch (Exception e) {
            throw new IllegalStateException("stubs/server/data.json", e);
        }
    }

    /** The data file's section key read into type on first use; later calls give the same object. */
    public synchronized <T> T section(String key, Class<T> type) {
        Object section = sections.get(key);
        if (section == null) {
            section = new Gson().fromJson(seed.get(key), type);
            sections.put(key, section);
        }
        return type.cast(section);
    }
}
