/*
 * Node of a bucketed k-d tree. A leaf stores points in arrays; when it fills, it splits at the
 * midpoint of its widest dimension into two leaves, or doubles its arrays if there is no spread.
 * An interior node keeps only its bounds, size, split dimension and split value. insert walks down
 * from the root, updating each node on the way, and adds the point at a leaf.
 */
package com.syranix.free.path.kdtree;

import java.util.Arrays;

class KdNode {

  protected int dimensions;
  protected int capacity;
  protected int size;
  protected boolean allSame;
  protected double[][] points;
  protected Object[] values;
  protected double[] minBounds;
  protected double[] maxBounds;
  protected int splitDim;
  protected double splitValue;
  protected KdNode highChild;
  protected KdNode lowChild;

  protected KdNode (int dimensions, int capacity) {
    this.dimensions = dimensions;
    this.capacity = capacity;
    size = 0;
    allSame = true;
    // One spare slot: addPoint acts once size reaches length − 1, so with capacity 24 the arrays
    // hold 25 and the 24th point triggers a split or growth.
    points = new double[capacity+1][];
    values = new Object[capacity+1];
  }

  private void updateBounds(double[] point) {
    // The first point sets both bounds.
    if (minBounds == null) {
      minBounds = Arrays.copyOf(point, dimensions);
      maxBounds = Arrays.copyOf(point, dimensions);
    } else {
      for (int i=0; i < dimensions; i++) {
        // A NaN coordinate makes that dimension's bounds NaN; allSame is cleared unless the bounds
        // were already NaN.
        if (Double.isNaN(point[i])) {
          if (!Double.isNaN(minBounds[i]) || !Double.isNaN(maxBounds[i])) {
            allSame = false;
          }
          minBounds[i] = Double.NaN;
          maxBounds[i] = Double.NaN;
        }
        else {
          if (minBounds[i] > point[i]) {
            minBounds[i] = point[i];
            allSame = false;
          } else if (maxBounds[i] < point[i]) {
            maxBounds[i] = point[i];
            allSame = false;
          }
        }
      }
    }
  }

  private void grow() {
    points = Arrays.copyOf(points, points.length*2);
    values = Arrays.copyOf(values, values.length*2);
  }

  private boolean chooseSplit() {
    // don't split if all points are identical
    if (allSame) {
      return false;
    }

    // choose the dimension of the greatest spread
    double maxRange = 0;
    for (int i=0; i < dimensions; i++) {
      // A NaN range counts as zero, so such a dimension is never chosen.
      double range = (maxBounds[i] - minBounds[i]);
      if (Double.isNaN(range)) {
        range = 0;
      }
      if (range > maxRange) {
        splitDim = i;
        maxRange = range;
      }
    }
    // No dimension has any spread, so the caller grows the arrays instead of splitting.
    if (maxRange == 0) {
      return false;
    }

    // choose the value to split on
    splitValue = (maxBounds[splitDim] + minBounds[splitDim]) * 0.5;
    // The midpoint of very large values can overflow to infinity, so it is clamped to the largest
    // finite double.
    if (splitValue == Double.POSITIVE_INFINITY) {
      splitValue = Double.MAX_VALUE;
    } else if (splitValue == Double.NEGATIVE_INFINITY) {
      splitValue = -Double.MAX_VALUE;
    }
    // When the midpoint rounds to the maximum, no point would be greater than it and every point
    // would go low, so the minimum is used instead and the maximum points go high.
    if (splitValue == maxBounds[splitDim]) {
      splitValue = minBounds[splitDim];
    }

    return true;
  }

  private void split() {
    highChild = new KdNode(dimensions, capacity);
    lowChild = new KdNode(dimensions, capacity);

    // transfer all stored points/values to children
    for (int i=0; i < size; i++) {
      double[] point = points[i];
      Object value = values[i];
      // Ties go low, the same rule that insert and search use.
      if (point[splitDim] > splitValue) {
        highChild.addPoint(point, value);
      } else {
        lowChild.addPoint(point, value);
      }
    }

    // free references to the stored points
    points = null;
    values = null;
  }

  public int count() {
    return size;
  }

  public void insert(double[] point, Object value) {
    KdNode cur = this;
    // Every interior node on the path counts the point and widens its box, so its size covers all
    // the points below it.
    while (!cur.isLeaf()) {
      cur.updateBounds(point);
      cur.size++;
      if (point[cur.splitDim] > cur.splitValue) {
        cur = cur.highChild;
      } else {
        cur = cur.lowChild;
      }
    }
    cur.addPoint(point, value);
  }

  public void addPoint(double[] point, Object value) {
    points[size] = point;
    values[size] = value;
    updateBounds(point);
    size++;

    if (size == points.length-1) {
      if (chooseSplit()) {
        split();
      } else {
        grow();
      }
    }
  }

  public boolean isLeaf() {
    return points != null;
  }
}
