/*
 * Looks up a nested object reader by its string key.
 */
package com.syranix.free.util.json.reader;

public interface ObjectAccessor {
    public ObjectReader getObject(String key);
}
