package com.syranix.free.f.b.heap;

import java.util.Arrays;

/**
 * Basic binary-heap priority queue of keys-values pairs.
 * 
 * The heap can be adjusted to have either the maximum or minimum key to be 
 * at the root.
 */
public abstract class DoubleKeyHeap {

// ------------------------------ FIELDS ------------------------------

    /** Values stored in the heap. */
    private Object[] values;

    /** Keys associated with the {@link #values values} in the heap. */
    private double[] keys;

    /**
     * The maximum number of elements that currently can be stored on the
     * heap without having to extend the {@link #values} and {@link #keys}
     * arrays.
     */
    private int capacity;

    /** Current number of elements stored on the heap. */
    private int count;

    /** Use <tt>+1</tt> to keep the largest key at the root and <tt>-1</tt> to keep the smallest. */
    private final int order;

// --------------------------- CONSTRUCTORS ---------------------------

    /**
     * Create a new, empty heap with space for <tt>capacity</tt> elements.
     */
    protected DoubleKeyHeap(int capacity, int direction) {
        // Every comparison multiplies keys by order, so one sift routine serves both directions:
        // +1 keeps the largest key at the root, -1 the smallest.
        order = direction;

        // Capacity must be positive, because add grows the arrays by doubling and doubling zero
        // leaves no room.
        values = new Object[capacity];
        keys = new double[capacity];

        this.capacity = capacity;
        count = 0;
    }

// -------------------------- OTHER METHODS --------------------------

    private void siftUp(int pos) {
        // Parent index; for example positions 5 and 6 both have parent 2.
        int parentPos = (pos - 1) / 2;
        // Equal keys never swap. The loop ends at the root or at the first parent that already
        // outranks this entry.
        while (pos != 0 && order * keys[pos] > order * keys[parentPos]) {
            // Parent is lower than this one so we need to swap.
            Object value = values[parentPos];
            double key = keys[parentPos];
            values[parentPos] = values[pos];
            keys[parentPos] = keys[pos];
            values[pos] = value;
            keys[pos] = key;

            pos = parentPos;
            parentPos = (pos - 1) / 2;
        }
    }

    private void siftDown(int pos) {
        // Left child index; for example position 2 has children 5 and 6.
        int childPos = pos * 2 + 1;
        while (childPos < count) {
            if (childPos + 1 < count) {
                // Take whichever child ranks higher under order, so it can replace the parent.
                if (order * keys[childPos] < order * keys[childPos + 1]) {
                    // Other child is higher
                    childPos++;
                }
            }
            
            if (order * keys[pos] < order * keys[childPos]) {
                // Swap with the child.
                Object value = values[pos];
                double key = keys[pos];

                values[pos] = values[childPos];
                keys[pos] = keys[childPos];
                
                values[childPos] = value;
                keys[childPos] = key;

                pos = childPos;
                childPos = pos * 2 + 1;
            } else {
                // We're done.
                break;
            }
        }
    }

    /**
     * Remove the root element from the heap.
     * This is the element with the greatest key if the heap was created with an
     * order of +1 or the smallest key for an order of -1.
     */
    protected void removeRoot() {
        // Move the last element of the heap to the root
        if (count == 0) {
            throw new IllegalStateException();
        }
        // Decrementing first makes count the index of the last element, which moves to the root.
        // With one element, the root moves onto itself and is cleared.
        count--;

        values[0] = values[count];
        keys[0] = keys[count];
        // Drop the stale reference so the array no longer holds the removed value.
        values[count] = null;
        siftDown(0);
    }

    /**
     * Add <tt>value</tt> to the heap with key <tt>key</tt>.
     *
     * @param key The key to associate with this value. The order this value
     *      will be retrieved in depends directly on this key.
     * @param value The value to store on the heap.
     */
    public void add(double key, Object value) {
        // The arrays double when full, for example from 64 to 128 slots.
        if (count >= capacity) {
            // Need to expand
            capacity *= 2;
            values = Arrays.copyOf(values, capacity);
            keys = Arrays.copyOf(keys, capacity);
        }

        values[count] = value;
        keys[count] = key;
        // siftUp reads only pos and its ancestors, so count can be raised afterwards.
        siftUp(count);

        count++;
    }

    /**
     * The value associated with the root element.
     * This is the value that is next to be removed from the heap.
     */
    protected Object rootValue() {
        if (count == 0) {
            throw new IllegalStateException();
        }
        return values[0];
    }

    /**
     * Set the associated value and key for the root.
     * This does not just replace the value, it causes the heap to be adjusted
     * such that the next value retrieved from the root is <tt>value</tt>.
     */
    protected void setRoot(double newKey, Object value) {
        if (count == 0) {
            throw new IllegalStateException();
        }
        // The old root is overwritten, not re-queued, and the new entry sinks to its place.
        values[0] = value;
        keys[0] = newKey;
        siftDown(0);
    }

    /**
     * The primary key of the root element.
     * This is the key that decides when the root will be retrieved.
     */
    protected double rootKey() {
        if (count == 0) {
            throw new IllegalStateException();
        }
        return keys[0];
    }

    /** The number of elements stored on the heap. */
    public int size() {
        return count;
    }
}
