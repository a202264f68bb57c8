/*
 * Response values for driver and pedestrian; RideStatus parcels them by ordinal, so their order
 * matters.
 */
package com.syranix.free.classic.model.status;

public enum ResponseStatus {
	NOT_DEFINE,
	ACCEPT,
	ACCEPT_CHANGE_RIDE,
	REFUSE
	}
