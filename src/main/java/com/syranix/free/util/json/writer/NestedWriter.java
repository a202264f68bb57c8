package com.syranix.free.util.json.writer;

/**
 * Top level object for a writer. This one only
 * provide reflexive nested writer
 */
public interface NestedWriter {
    /**
     * Creates an empty child under key and returns its writer.
     */
    public ObjectWriter putObject(String key);

    public ArrayWriter putArray(String key);
}
