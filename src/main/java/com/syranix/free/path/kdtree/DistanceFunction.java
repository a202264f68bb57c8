/*
 * Distance from point to point, and from a point to a bounding box, as used by KdTree.
 */
package com.syranix.free.path.kdtree;

public interface DistanceFunction {
  double pointDistance (double[] a, double[] b);
  double boxDistance (double[] a, double[] min, double[] max);
}
