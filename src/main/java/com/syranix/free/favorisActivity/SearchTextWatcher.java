/*
 * Turns suggestion updates of the address adapter back on whenever the field's text is about to
 * change; the other two callbacks do nothing.
 */
package com.syranix.free.favorisActivity;

import android.text.Editable;
import android.text.TextWatcher;

class SearchTextWatcher implements TextWatcher {
    final FavorisActivity activity;

    SearchTextWatcher(FavorisActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
        // Runs on every edit, including setText after speech input, before the new text is in
        // place.
        activity.suggestionAdapter.enableUpdates();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
