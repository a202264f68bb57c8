/*
 * Reads and writes one value of type K under a single preferences key.
 */
package com.syranix.free.util;

import android.content.SharedPreferences;

public interface PreferenceValueCodec<K extends Object> {
  K readValue(SharedPreferences preferences, String key);

  void writeValue(SharedPreferences.Editor editor, String key, K value);
}
