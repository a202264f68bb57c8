/*
 * Orders hitchhikers by drop-off distance minus pick-up distance; 900 minus 300 gives 600, which
 * sorts after 400.
 */
package com.syranix.free.hitchhiker.car;

import java.util.Comparator;

class DetourComparator implements Comparator<Hitchhiker>
{
	@Override
	public int compare(Hitchhiker arg0, Hitchhiker arg1)
	{
		Float detourArg0 = arg0.getDriverPosition().getDistance() - arg0.getHitchhikerPosition().getDistance();
		Float detourArg1 = arg1.getDriverPosition().getDistance() - arg1.getHitchhikerPosition().getDistance();
		return detourArg0.compareTo(detourArg1);
	}
}
