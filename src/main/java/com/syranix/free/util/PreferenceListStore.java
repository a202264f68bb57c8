/*
 * Stores a list in SharedPreferences as a count under key_size and one codec-written entry per
 * element under key_1 to key_n, e.g. key "recent" with two items gives recent_size=2, recent_1 and
 * recent_2.
 */
package com.syranix.free.util;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collection;

public class PreferenceListStore {
  public static <K>  ArrayList<K> loadList(SharedPreferences preferences, PreferenceValueCodec<K> codec, String key) {
    // A missing count reads as 0, giving an empty list.
    int size = preferences.getInt(key + "_size", 0);
    ArrayList<K> result = new ArrayList<K>();
    for (int i = 1; i <= size; i++) {
      result.add((K) codec.readValue(preferences, key + "_" + i));
    }
    return result;
  }

  public static <K> void saveList(SharedPreferences.Editor editor, Collection<K> list, PreferenceValueCodec<K> codec, String key) {
    // Nothing is committed here; the caller must apply or commit the editor.
    editor.putInt(key + "_size", list.size());
    int i = 0;
    for (K value : list) {
      i++;
      codec.writeValue(editor, key + "_" + i, value);
    }
  }

}
