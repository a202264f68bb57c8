package com.syranix.free;

/**
 * Attribute arrays for obtainStyledAttributes. Each array is in ascending attribute id order,
 * which is also the order of the indices its callers read.
 */
public final class Styleable {
  /** Switch: 0 thumb, 1 track, 2 on text, 3 off text, 4 padding, 5 text appearance, 6 min width, 7 thumb text padding. */
  public static final int[] Switch = {
      R.attr.thumb, R.attr.track, R.attr.textOn, R.attr.textOff, R.attr.switchPadding,
      R.attr.switchTextAppearance, R.attr.switchMinWidth, R.attr.thumbTextPadding };

  /** Text appearance: 0 text size, 1 typeface, 2 text style, 3 text color. */
  public static final int[] Android = {
      android.R.attr.textSize, android.R.attr.typeface, android.R.attr.textStyle, android.R.attr.textColor };

  private Styleable() {
  }
}
