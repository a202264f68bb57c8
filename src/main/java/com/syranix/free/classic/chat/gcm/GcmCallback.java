/*
 * Receives the result of one push send, as success or failure.
 */
package com.syranix.free.classic.chat.gcm;

public interface GcmCallback {
    public void onSuccess();

    public void onFailure();
}
