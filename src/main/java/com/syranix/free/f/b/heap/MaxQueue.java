/*
 * Largest-key-first queue of double keys and object values, implemented by MaxHeap.
 */
package com.syranix.free.f.b.heap;

public interface MaxQueue {

// -------------------------- OTHER METHODS --------------------------

    void add(double primary, Object value);

    void replaceRoot(double primary, Object value);

    int size();

    Object peekValue();

    double peekKey();
}
