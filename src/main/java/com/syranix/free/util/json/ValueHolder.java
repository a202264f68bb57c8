/*
 * Mutable box around one object reference, reassignable through its public field.
 */
package com.syranix.free.util.json;

public class ValueHolder {
    public Object value;

    public ValueHolder(Object value) {
        super();
        this.value = value;
    }
}
