/*
 * Polls the server with Waiting_Hitchhiker_Answer for the selected hitchhiker and moves the car
 * state by the reply; the network call runs before the car lock is taken.
 */
package com.syranix.free.hitchhiker.car;

import android.util.Log;

import com.syranix.free.hitchhiker.RideAnswer;

class QuickUpdateRunnable implements Runnable
{
	final CarManager car;

	QuickUpdateRunnable(CarManager car)
	{
		this.car = car;
	}

	@Override
	public void run()
	{
		Log.e("CarMgr - state change : ", "QuickUpdateHitchHichhiker begin ");
		AnswerState answer = car.registrationChecker.sendState(car.selectedHitchhiker, car.location, car.showPrice, car.thresholdGain, car.pricePerKm, RideAnswer.Waiting_Hitchhiker_Answer);
		Log.d("CarMgr - state change : ", "QuickUpdateHitchHichhiker 0");
		synchronized (car)
		{
			// Replies are applied only while waiting for the hitchhiker or already agreed with
			// them.
			if (car.state == CarState.HITCHHIKER_AGREED || car.state == CarState.Waiting_HITCHHIKER)
			{
				if (answer == AnswerState.Negative)
				{
					Log.e("CarMgr - state change : ", "QuickUpdateHitchHichhiker : " + car.state.toString());
					car.openMainScreen();
					car.registry.addHitchhiker(car.selectedHitchhiker);
					car.setState(CarState.HITCHHIKER_REFUSE);
					car.checkState();
					Log.e("CarMgr - state change : ", "QuickUpdateHitchHichhiker end : " + car.state.toString());
				}
				else
				{
					// A Waiting answer keeps the state but still refreshes the location and route;
					// navigation is scheduled whenever the state is agreed, including agreement
					// from an earlier reply.
					if (answer == AnswerState.Positive)
					{
						car.setState(CarState.HITCHHIKER_AGREED);
					}
					car.registry.updateLocation(car.selectedHitchhiker, car.location);
					car.routeDisplay.setPoints(car.selectedHitchhiker.getPosition(), car.selectedHitchhiker.getTargetPoint());
					if (car.state.equals(CarState.HITCHHIKER_AGREED))
					{
						car.scheduleNavigation();
					}
				}
			}
		}
		Log.d("CarMgr - state change : ", "QuickUpdateHitchHichhiker end ");
	}
}
