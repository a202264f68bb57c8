/*
 * Declares the analytics events the app reports, from app activation and ratings to ride posting,
 * acceptance and refusal. Each call takes an Android Context, and LoggerProvider supplies the
 * implementation.
 */
package com.syranix.free.analytics;

import android.content.Context;

import com.syranix.free.classic.model.status.ResponseStatus;

public interface EventLogger
{
	void logActivate(Context context);
	void logRating(Context context, float rating);
	void logRideAccept(Context context, ResponseStatus pistonResponse, ResponseStatus waitingresponse);
	void logDeactivate(Context context);
	void logSendMessage(Context context);
	void logRefuseRide(Context context);
	void logSearchRide(Context context);
	void logCreateAccount(Context context);
	void logPostRide(Context context);
	void logUnpostRide(Context context);
	void logDynamicCarAccept(Context context);
	void logDynamicPedestrianAccept(Context context);
	void logDynamicPedestrianRefuse(Context context);
}
