/*
 * Sends Driver_negative_answer for the car's selected hitchhiker with its location and prices, and
 * ignores the returned answer.
 */
package com.syranix.free.hitchhiker.car;

import com.syranix.free.hitchhiker.RideAnswer;

class HitchhikerRefuseRunnable implements Runnable
{
	final CarManager car;

	HitchhikerRefuseRunnable(CarManager car)
	{
		this.car = car;
	}

	@Override
	public void run()
	{
		car.registrationChecker.sendState(car.selectedHitchhiker, car.location, car.showPrice, car.thresholdGain, car.pricePerKm, RideAnswer.Driver_negative_answer);
	}
}
