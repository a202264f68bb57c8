/*
 * Outcome kinds a DriverResponse reports: driver update or refusal.
 */
package com.syranix.free.hitchhiker.pedestrian;

enum DriverResponseType {
    UPDATE, REFUSE
}
