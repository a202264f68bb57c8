/*
 * Builds an org.json JSONObject in place behind the writer interfaces. putObject and putArray
 * first attach an empty container under the key and then return a writer over that same container,
 * so the caller fills it after it is already linked into the parent. The JsonValue overload stores
 * whatever that value's getValue returns, which for these writers is their live container. Every
 * put catches JSONException and only prints it, so a rejected key or value leaves the object
 * unchanged and the caller is not told.
 */
package com.syranix.free.util.json.writer.impl;

import com.syranix.free.util.json.writer.ArrayWriter;
import com.syranix.free.util.json.writer.JsonValue;
import com.syranix.free.util.json.writer.ObjectWriter;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonObjectWriter implements ObjectWriter {
    private JSONObject json;

    public JsonObjectWriter(JSONObject json) {
        this.json = json;
    }

    @Override
    public ObjectWriter putObject(String key) {
        JSONObject obj = new JSONObject();

        try {
            json.put(key, obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return new JsonObjectWriter(obj);
    }

    @Override
    public Object getValue() {
        return toJsonObject();
    }

    @Override
    public void putValue(String key, JsonValue value) {
        try {
            json.put(key, value.getValue());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void putValue(String key, Boolean value) {
        try {
            // In org.json a null value removes the key instead of storing JSON null; the same
            // holds for every boxed overload here.
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void putValue(String key, Double value) {
        // org.json rejects NaN and infinite numbers with JSONException, so such a Double or Float
        // is silently dropped.
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void putValue(String key, Float value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void putValue(String key, Integer value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void putValue(String key, Long value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void putValue(String key, String value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public ArrayWriter putArray(String key) {
        JsonArrayWriter jsonArrayWriter = new JsonArrayWriter();

        try {
            // The array writer's own live JSONArray is attached, so later writes through the
            // returned writer show up under this key.
            json.put(key, jsonArrayWriter.toJsonArray());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonArrayWriter;
    }

    public JSONObject toJsonObject() {
        return json;
    }
}
