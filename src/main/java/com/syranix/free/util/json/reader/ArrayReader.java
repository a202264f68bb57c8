/*
 * Read-only indexed access to a sequence whose elements are read as objects.
 */
package com.syranix.free.util.json.reader;

public interface ArrayReader {
    public int length();

    public ObjectReader getObject(int i);
}
