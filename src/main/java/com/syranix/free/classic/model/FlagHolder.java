/*
 * Wraps one boolean set at construction and read through getEnabled.
 */
package com.syranix.free.classic.model;

public class FlagHolder {
    boolean enabled;

    public FlagHolder(boolean e) {
        enabled = e;
    }

    public boolean getEnabled() {
        return enabled;
    }
}
