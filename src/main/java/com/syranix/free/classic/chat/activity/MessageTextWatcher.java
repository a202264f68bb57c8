/*
 * Lets MessageActivity re-check the send button's visibility after each edit of the message text.
 */
package com.syranix.free.classic.chat.activity;

import android.text.Editable;
import android.text.TextWatcher;

class MessageTextWatcher implements TextWatcher {
    final MessageActivity activity;

    MessageTextWatcher(MessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs once the edit is applied, so the activity sees the new text.
        activity.updateSendButtonVisibility();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
