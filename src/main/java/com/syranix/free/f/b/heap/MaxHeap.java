/*
 * Binds DoubleKeyHeap to order +1, so the largest key sits at the root, and exposes that root
 * through MaxQueue; add and size come from the base class.
 */
package com.syranix.free.f.b.heap;

public final class MaxHeap extends DoubleKeyHeap implements MaxQueue {

// --------------------------- CONSTRUCTORS ---------------------------

    public MaxHeap() {
        // 64 is only the starting capacity; add doubles the arrays when they fill.
        super(64, 1);
    }

// ------------------------ INTERFACE METHODS ------------------------


// --------------------- Interface MaxQueue ---------------------

    @Override public void replaceRoot(double primary, Object value) {
        setRoot(primary, value);
    }

    @Override public Object peekValue() {
        return rootValue();
    }

    @Override public double peekKey() {
        return rootKey();
    }
}
