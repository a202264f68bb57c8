package com.syranix.free.util.json.writer;

/**
 * Anything a writer can embed; getValue exposes its backing org.json value.
 */
public interface JsonValue {
    /**
     * @return JSONObject or {@link org.json.JSONArray }
     **/
    public Object getValue();
}
