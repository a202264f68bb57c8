/*
 * Binds DoubleKeyHeap to order -1 so the smallest key sits at the root; removeTop, peekValue and
 * peekKey each throw IllegalStateException on an empty heap.
 */
package com.syranix.free.f.b.heap;

public final class MinHeap extends DoubleKeyHeap implements MinQueue {

// --------------------------- CONSTRUCTORS ---------------------------

    public MinHeap() {
        super(64, -1);
    }

// ------------------------ INTERFACE METHODS ------------------------


// --------------------- Interface MinQueue ---------------------

    @Override public void removeTop() {
        removeRoot();
    }

    @Override public Object peekValue() {
        return rootValue();
    }

    public double peekKey() {
        return rootKey();
    }
}
