/*
 * Builds an org.json JSONArray in place. putObject stores an empty JSONObject at an index and
 * returns a writer over that same instance, so later writes through it appear in the array.
 * toJsonArray and getValue return the live array, not a snapshot.
 */
package com.syranix.free.util.json.writer.impl;

import com.syranix.free.util.json.writer.ArrayWriter;
import com.syranix.free.util.json.writer.JsonValue;
import com.syranix.free.util.json.writer.ObjectWriter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonArrayWriter implements ArrayWriter {
    private JSONArray array = new JSONArray();

    @Override
    public ObjectWriter putObject(int i) {
        JSONObject json = new JSONObject();

        try {
            // JSONArray.put pads with nulls when the index is past the end; a negative index
            // throws, is only printed, and the returned writer then edits a detached object.
            array.put(i, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return new JsonObjectWriter(json);
    }

    @Override
    public Object getValue() {
        return toJsonArray();
    }

    @Override
    public void putValue(int i, JsonValue value) {
        try {
            array.put(i, value.getValue());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public JSONArray toJsonArray() {
        return array;
    }
}
