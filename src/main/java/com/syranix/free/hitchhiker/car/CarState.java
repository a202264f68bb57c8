/*
 * Steps of the driver's exchange with a hitchhiker, checked by QuickUpdateRunnable.
 */
package com.syranix.free.hitchhiker.car;

enum CarState
{
	Waiting_HITCHHIKER, HITCHHIKER_REFUSE, HITCHHIKER_AGREED, NONE, Start_Route_With_Pedestrian
}
