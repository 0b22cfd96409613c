/*
 * Part of the stand-in backend (see BackendServer): small helpers that build Gson trees.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Collection;

final class Json {
    static final Gson GSON = new Gson();

    private Json() {
    }

    /** An object from key, value pairs; a null value leaves its key out. */
    static JsonObject obj(Object... keyValues) {
        JsonObject object = new JsonObject();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (keyValues[i + 1] != null) {
                object.add((String) keyValues[i], of(keyValues[i + 1]));
            }
        }
        return object;
    }

    static JsonArray arr(Collection<?> values) {
        JsonArray array = new JsonArray();
        for (Object value : values) {
            array.add(of(value));
        }
        return array;
    }

    static JsonElement of(Object value) {
        if (value == null) {
            return JsonNull.INSTANCE;
        } else if (value instanceof JsonElement) {
            return (JsonElement) value;
        } else if (value instanceof String) {
            return new JsonPrimitive((String) value);
        } else if (value instanceof Number) {
            return new JsonPrimitive((Number) value);
        } else if (value instanceof Boolean) {
            return new JsonPrimitive((Boolean) value);
        } else if (value instanceof Collection) {
            return arr((Collection<?>) value);
        }
        return GSON.toJsonTree(value);
    }

    /** The {ret, code, msg} block most SDK replies carry. */
    static JsonObject result(int ret, String msg) {
        return obj("ret", ret, "code", ret, "msg", msg);
    }

    static String str(JsonObject object, String key) {
        JsonElement e = object == null ? null : object.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int integer(JsonObject object, String key, int fallback) {
        try {
            JsonElement e = object == null ? null : object.get(key);
            return e == null || e.isJsonNull() ? fallback : e.getAsInt();
        } catch (RuntimeException e) {
            return fallback;
        }
    }
}
