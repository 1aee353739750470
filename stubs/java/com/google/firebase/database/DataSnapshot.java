// Stands in for firebase-database's DataSnapshot.
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The JSON value at a path, converted to the app's classes with Gson (JSON keys are field names).
 * Children of a query ordered by a child key come in that child's order.
 */
public class DataSnapshot {
    private static final Gson GSON = new Gson();

    private final String key;
    private final JsonElement value;
    private final String orderByChild;

    DataSnapshot(String key, JsonElement value, String orderByChild) {
        this.key = key;
        this.value = value;
        this.orderByChild = orderByChild;
    }

    public <T> T getValue(Class<T> valueType) {
        return exists() ? GSON.fromJson(value, valueType) : null;
    }

    public <T> T getValue(GenericTypeIndicator<T> t) {
        return exists() ? GSON.<T>fromJson(value, t.getType()) : null;
    }

    public DataSnapshot child(String path) {
        JsonElement node = value;
        String childKey = key;
        for (String segment : path.split("/")) {
            if (segment.isEmpty()) continue;
            childKey = segment;
            node = member(node, segment);
        }
        return new DataSnapshot(childKey, node, null);
    }

    /**
     * With no ordering, children keep the order of the fetched JSON, where Firebase sorts them by
     * key; null members are skipped, and each child snapshot carries no ordering of its own.
     */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value != null && value.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : value.getAsJsonObject().entrySet()) {
                if (!entry.getValue().isJsonNull()) children.add(new DataSnapshot(entry.getKey(), entry.getValue(), null));
            }
        } else if (value != null && value.isJsonArray()) {
            JsonArray array = value.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                if (!array.get(i).isJsonNull()) children.add(new DataSnapshot(String.valueOf(i), array.get(i), null));
            }
        }
        if (orderByChild != null) {
            children.sort((a, b) -> {
                int order = compare(member(a.value, orderByChild), member(b.value, orderByChild));
                // Ties fall back to plain string order of keys, so key "10" sorts before "9";
                // Firebase puts keys that parse as 32-bit integers first, in numeric order.
                return order != 0 ? order : a.key.compareTo(b.key);
            });
        }
        return children;
    }

    private boolean exists() {
        return value != null && !value.isJsonNull();
    }

    private static JsonElement member(JsonElement node, String name) {
        if (node instanceof JsonObject) return ((JsonObject) node).get(name);
        if (node instanceof JsonArray) {
            try {
                int index = Integer.parseInt(name);
                JsonArray array = (JsonArray) node;
                return index >= 0 && index < array.size() ? array.get(index) : null;
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    // Missing values first, then false, true, numbers, strings, and objects last.
    private static int compare(JsonElement a, JsonElement b) {
        int rankA = rank(a);
        int rankB = rank(b);
        if (rankA != rankB) return Integer.compare(rankA, rankB);
        if (rankA == 1) return Boolean.compare(a.getAsBoolean(), b.getAsBoolean());
        if (rankA == 2) return Double.compare(a.getAsDouble(), b.getAsDouble());
        if (rankA == 3) return a.getAsString().compareTo(b.getAsString());
        return 0;
    }

    private static int rank(JsonElement element) {
        if (element == null || element.isJsonNull()) return 0;
        if (element.isJsonPrimitive()) {
            JsonPrimitive primitive = element.getAsJsonPrimitive();
            if (primitive.isBoolean()) return 1;
            if (primitive.isNumber()) return 2;
            return 3;
        }
        return 4;
    }
}
