/*
 * Typed lookups by key over one object, extending nested-object access with scalar, string and
 * array getters; getDouble alone returns a primitive.
 */
package com.syranix.free.util.json.reader;

public interface ObjectReader extends ObjectAccessor {
    public Boolean getBoolean(String key);

    public Integer getInteger(String key);

    public Long getLong(String key);

    public Float getFloat(String key);

    public String getString(String key);

    public ArrayReader getArray(String key);

    public double getDouble(String key);
}
