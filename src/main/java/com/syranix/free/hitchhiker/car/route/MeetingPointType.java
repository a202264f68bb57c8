/*
 * Says who travels to the meeting point: driver or hitchhiker.
 */
package com.syranix.free.hitchhiker.car.route;

public enum MeetingPointType {
        DRIVER_GO_TO_HITCHHIKER, HITCHHIKER_GO_TO_DRIVER_ROUTE;
    }
