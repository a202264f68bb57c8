/*
 * Root of the k-d tree, with k-nearest search. findNearest keeps a min-heap of unexplored
 * branches, keyed by box distance, and a max-heap of the best k found, whose top is the worst
 * kept. It keeps expanding the closest branch until k points are found and no branch is closer
 * than that worst one. Leaves hold 24 points by default.
 */
package com.syranix.free.path.kdtree;

import com.syranix.free.f.b.heap.MaxHeap;
import com.syranix.free.f.b.heap.MaxQueue;
import com.syranix.free.f.b.heap.MinHeap;
import com.syranix.free.f.b.heap.MinQueue;

public class KdTree extends KdNode {

  public KdTree(int dimensions) {
    this(dimensions, 24);
  }

  public KdTree(int dimensions, int capacity) {
    super(dimensions, capacity);
  }

  protected static void searchNearest(MinQueue branches,
                                      MaxQueue nearestNeighbors,
                                      int k, DistanceFunction distanceFunction,
                                      double[] point) {
    // Takes the closest unexplored branch.
    KdNode best = (KdNode) branches.peekValue();
    branches.removeTop();

    // descend to the nearest leaf node, queueing the other branches that may hold closer points
    while (!best.isLeaf()) {
      KdNode near;
      KdNode far;
      // The near side is chosen by the same greater-than rule that insert uses.
      if (point[best.splitDim] > best.splitValue) {
        near = best.highChild;
        far = best.lowChild;
      } else {
        near = best.lowChild;
        far = best.highChild;
      }

      // The far side is queued only if the heap is not yet full or its box could hold something no
      // worse than the current worst.
      if ((nearestNeighbors.size() < k)
              || (distanceFunction.boxDistance(point, far.minBounds, far.maxBounds)
                  <= nearestNeighbors.peekKey())) {
        branches.add(distanceFunction.boxDistance(point, far.minBounds, far.maxBounds), far);
      }
      best = near;
    }

    // add the new nearest points
    if (best.allSame) {
      // Identical points share one distance, so it is computed once for the whole leaf.
      double distance = distanceFunction.pointDistance(best.points[0], point);
      if ((nearestNeighbors.size() < k) || (distance <= nearestNeighbors.peekKey())) {
        for (int i=0; i<best.count(); i++) {
          Object value = best.values[i];
          if (nearestNeighbors.size() == k) {
            // When k points are already kept, replaceRoot drops the current worst; here an equal
            // distance also replaces it.
            nearestNeighbors.replaceRoot(distance, value);
          } else {
            nearestNeighbors.add(distance, value);
          }
        }
      }
    } else {
      for (int i=0; i<best.count(); i++) {
        double[] pt = best.points[i];
        Object value = best.values[i];
        double distance = distanceFunction.pointDistance(pt, point);
        if (nearestNeighbors.size() < k) {
          nearestNeighbors.add(distance, value);
        } else {
          // Only a strictly closer point replaces the worst, so on ties the earlier one is kept.
          if (distance < nearestNeighbors.peekKey()) {
            nearestNeighbors.replaceRoot(distance, value);
          }
        }
      }
    }
  }

  public MaxQueue findNearest(double[] point, int k,
                              DistanceFunction distanceFunction) {
    MinHeap branches = new MinHeap();
    MaxHeap nearestNeighbors = new MaxHeap();
    // k is capped at the stored count, so the loop can stop when the tree has fewer than k points.
    k = Math.min(k, count());
    // The root starts the search at distance 0.
    branches.add(0, this);
    while ((branches.size() > 0)
            && (nearestNeighbors.size() < k
            || (branches.peekKey() < nearestNeighbors.peekKey()))) {
      searchNearest(branches, nearestNeighbors, k, distanceFunction, point);
    }

    return nearestNeighbors;
  }
}
