/*
 * Builds a JSON object by key: typed overloads store scalars, strings or another writer's built
 * value, and inherited methods create nested containers.
 */
package com.syranix.free.util.json.writer;

public interface ObjectWriter extends NestedWriter, JsonValue {
    public void putValue(String key, JsonValue value);

    public void putValue(String key, Boolean value);

    public void putValue(String key, Double value);

    public void putValue(String key, Float value);

    public void putValue(String key, Integer value);

    public void putValue(String key, Long value);

    public void putValue(String key, String value);
}
