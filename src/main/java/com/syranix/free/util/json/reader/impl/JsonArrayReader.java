/*
 * Adapts an org.json JSONArray to ArrayReader, wrapping the element at an index in a new
 * JsonObjectReader on each call. An element that is not a JSON object, or an index outside the
 * array, yields null instead of an exception.
 */
package com.syranix.free.util.json.reader.impl;

import com.syranix.free.util.json.reader.ArrayReader;
import com.syranix.free.util.json.reader.ObjectReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonArrayReader implements ArrayReader {
    private JSONArray array;

    public JsonArrayReader(JSONArray array) {
        this.array = array;
    }

    @Override
    public int length() {
        return array.length();
    }

    @Override
    public ObjectReader getObject(int i) {
        try {
            JSONObject jsonObject = array.getJSONObject(i);
            return new JsonObjectReader(jsonObject);
        } catch (final JSONException e) {
            return null;
        }
    }
}
