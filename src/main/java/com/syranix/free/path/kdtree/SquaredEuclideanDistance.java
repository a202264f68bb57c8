/*
 * Sums the squared coordinate differences without a square root; this keeps the same order as true
 * Euclidean distance, which is all a nearest-neighbour comparison needs.
 */
package com.syranix.free.path.kdtree;

public class SquaredEuclideanDistance implements DistanceFunction {

  public double pointDistance (double[] a, double[] b) {
    double distance = 0;
    for (int i=0; i<a.length; i++) {
      double diff = (a[i] - b[i]);
      distance += diff*diff;
    }
    return distance;
  }

  public double boxDistance (double[] point, double[] min, double[] max) {
    double distance = 0;
    for (int i=0; i<point.length; i++) {
      // Stays 0 on an axis where the point lies inside the box; for example, point (5,0) against x
      // in [0,2] and y in [−1,1] gives 9.
      double d = 0;
      if (point[i] > max[i]) {
        d = (point[i] - max[i]);
      } else if (point[i] < min[i]) {
        d = (point[i] - min[i]);
      }
      distance += d*d;
    }
    return distance;
  }
}
