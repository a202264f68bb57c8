/*
 * Stages of the waiting flow; StopWithoutAutoStopTask branches on the two route-building states.
 */
package com.syranix.free.waitingActivity;

enum WaitingState {
	Waiting_start,
	Waiting_location,
	Waiting_Build_Route,
	Fail_To_Build_Route,
	Starting;
}
