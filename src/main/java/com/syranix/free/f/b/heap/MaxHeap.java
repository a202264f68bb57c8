package com.syranix.free.f.b.heap;

public final class MaxHeap extends DoubleKeyHeap implements MaxQueue {

// --------------------------- CONSTRUCTORS ---------------------------

    public MaxHeap() {
        // Starts with 64 slots; order -1 keeps the smallest key at the root.
        super(64, -1);
    }

// ------------------------ INTERFACE METHODS ------------------------


// --------------------- Interface MaxQueue ---------------------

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
