/*
 * Holds a route's two endpoint labels and its Path, with a reversed flag that swaps which label
 * getFrom and getTo return without changing the stored texts.
 */
package com.syranix.free.favorisActivity;

import com.syranix.free.database.Path;

public class FavorisItem {

    private CharSequence fromText, toText;
    private final Path path;
    private boolean reversed;

    public FavorisItem(CharSequence fromText, CharSequence toText, Path path) {
        this.fromText = fromText;
        this.toText = toText;
        this.path = path;
        this.reversed = false;
    }
    public FavorisItem(CharSequence fromText, CharSequence toText, Path path, boolean reversed) {
        this.fromText = fromText;
        this.toText = toText;
        this.path = path;
        this.reversed = reversed;
    }

    public CharSequence getFrom() {
        return reversed ? toText : fromText;
    }

    /**
     * Writes the stored from-text; while reversed, this text is what getTo returns.
     */
    public void setFrom(String s) {
        fromText = s;
    }

    public CharSequence getTo() {
        return reversed ? fromText : toText;
    }

    public void setTo(String s) {
        toText = s;
    }

    public Path getPath() {
        return path;
    }

    /**
     * Calling this twice restores the original order.
     */
    public void toggleReversed() {
        reversed = !reversed;
    }

    public Boolean isReversed() { return reversed; }
}
