/*
 * Value holder whose endTime and estimatedArrival stay null until RouteTracker can estimate them.
 */
package com.syranix.free.tracking;

public class TrackSnapshot {
    public float distance;
    public long startTime;
    public Long estimatedArrival = null;
    public Long endTime = null;

}
