/*
 * Builds a JSON array by index, placing nested objects or prebuilt values.
 */
package com.syranix.free.util.json.writer;

public interface ArrayWriter extends JsonValue {
    public ObjectWriter putObject(int i);

    public void putValue(int i, JsonValue value);
}
