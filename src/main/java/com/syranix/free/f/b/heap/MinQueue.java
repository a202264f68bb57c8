/*
 * Smallest-key-first queue of double keys and object values, implemented by MinHeap.
 */
package com.syranix.free.f.b.heap;

public interface MinQueue {

// -------------------------- OTHER METHODS --------------------------

    void add(double primary, Object value);

    void removeTop();

    Object peekValue();
}
