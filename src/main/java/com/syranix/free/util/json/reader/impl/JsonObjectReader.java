/*
 * Adapts an org.json JSONObject to ObjectReader so callers can walk nested JSON by key. Scalar and
 * string getters delegate to the JsonUtils opt helpers. Array and object getters wrap the nested
 * value in a new JsonArrayReader or JsonObjectReader, and return null when the key is missing or
 * holds another type, so each step of a nested walk needs a null check.
 */
package com.syranix.free.util.json.reader.impl;

import com.syranix.free.util.JsonUtils;
import com.syranix.free.util.json.reader.ArrayReader;
import com.syranix.free.util.json.reader.ObjectReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonObjectReader implements ObjectReader {
    private JSONObject json;

    public JsonObjectReader(JSONObject json) {
        this.json = json;
    }

    @Override
    public Boolean getBoolean(String key) {
        return JsonUtils.optBoolean(json, key);
    }

    @Override
    public Integer getInteger(String key) {
        return JsonUtils.optInt(json, key);
    }

    @Override
    public Long getLong(String key) {
        return JsonUtils.optLong(json, key);
    }

    @Override
    public Float getFloat(String key) {
        return JsonUtils.optFloat(json, key);
    }

    @Override
    public String getString(String key) {
        return JsonUtils.optString(json, key);
    }

    @Override
    public ArrayReader getArray(String key) {
        try {
            JSONArray jsonArray = json.getJSONArray(key);
            return new JsonArrayReader(jsonArray);
        } catch (final JSONException e) {
            return null;
        }
    }

    @Override
    public double getDouble(String key) {
        return JsonUtils.optDouble(json, key);
    }

    @Override
    public ObjectReader getObject(String key) {
        // A fresh wrapper is made on every call, but it shares the underlying nested JSONObject
        // rather than a copy.
        try {
            return new JsonObjectReader(json.getJSONObject(key));
        } catch (final JSONException e) {
            return null;
        }
    }
}
