/*
 * Implements EventLogger by sending each event to the Facebook App Events SDK and writing a debug
 * line under the FacebookLogger tag. Most ride actions go out as an unlocked-achievement event
 * whose description parameter names the action. Messages, searches, ratings and registration use
 * the matching standard event names instead. Every method wraps its whole body, including the
 * debug log, in a catch of Throwable, so no logging error reaches the caller and a failed event is
 * simply dropped.
 */
package com.syranix.free.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AppEventsConstants;
import com.facebook.AppEventsLogger;
import com.syranix.free.classic.model.status.ResponseStatus;

public class FacebookLogger implements EventLogger
{

	/**
	 * Uses the SDK's static activateApp instead of a logger instance, the counterpart of
	 * deactivateApp in logDeactivate.
	 */
	@Override
	public void logActivate(Context context)
    {
        try
        {
			Log.d("FacebookLogger", "activateApp");
			AppEventsLogger.activateApp(context);
        }
		catch (Throwable ignored) {}
    }


	@Override
	public void logRating(Context context, float rating)
    {
        try
        {
            Log.d("FacebookLogger", "rating - " + rating);
            AppEventsLogger logger = AppEventsLogger.newLogger(context);
            // Uses the value-to-sum overload, so the float rating is widened to double and carried
            // as the event's numeric value, not as a parameter.
            logger.logEvent(AppEventsConstants.EVENT_NAME_RATED, rating);
        }
		catch (Throwable ignored) {}
    }
    
	/**
	 * The first status picks the middle word (Accept, UpdateRide or none) and the second picks the
	 * suffix. ACCEPT_CHANGE_RIDE then NOT_DEFINE gives Ride_UpdateRide_Waiting, and ACCEPT then
	 * ACCEPT gives Ride_Accept_Accept. Any second status other than ACCEPT, ACCEPT_CHANGE_RIDE or
	 * NOT_DEFINE gives Ride_Cancel whatever the first one is. A null status throws inside the try,
	 * and nothing is logged.
	 */
	@Override
	public void logRideAccept(Context context, ResponseStatus pistonStatus, ResponseStatus waitingResponseStatus)
    {
        try
        {
            String response;

            if (pistonStatus.equals(ResponseStatus.ACCEPT))
            {
                response = "Accept";
            }
            else if (pistonStatus.equals(ResponseStatus.ACCEPT_CHANGE_RIDE))
            {
                response = "UpdateRide";
            }
            else
            {
                response = "none";
            }

            String description;

            if (waitingResponseStatus.equals(ResponseStatus.ACCEPT) || waitingResponseStatus.equals(ResponseStatus.ACCEPT_CHANGE_RIDE))
            {
                description = "Ride_" + response + "_Accept";
            }
            else if (waitingResponseStatus.equals(ResponseStatus.NOT_DEFINE))
            {
                description = "Ride_" + response + "_Waiting";
            }
            else
            {
                description = "Ride_Cancel";
            }

            Log.d("FacebookLogger", "acceptRide - " + description);
            AppEventsLogger logger = AppEventsLogger.newLogger(context);
            Bundle params = new Bundle();
            params.putString(AppEventsConstants.EVENT_PARAM_DESCRIPTION, description);
            // Ride events share one event name, so analytics can tell them apart only by this
            // description parameter.
            logger.logEvent(AppEventsConstants.EVENT_NAME_UNLOCKED_ACHIEVEMENT, params);
        }
		catch (Throwable ignored) {}
    }

	@Override
	public void logDeactivate(Context context)
    {
        try
        {
            Log.d("FacebookLogger", "deactivateApp");
            AppEventsLogger.deactivateApp(context);
        }
		catch (Throwable ignored) {}
    }

	@Override
	public void logSendMessage(Context context)
    {
        try
        {
            Log.d("FacebookLogger", "sendMessage");
            AppEventsLogger logger = AppEventsLogger.newLogger(context);
            Bundle params = new Bundle();
            // Messages are reported as viewed content with content type Send_Message, not as an
            // achievement.
            params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "Send_Message");
            logger.logEvent(AppEventsConstants.EVENT_NAME_VIEWED_CONTENT, params);
        }
		catch (Throwable ignored) {}
    }

	@Override
	public void logRefuseRide(Context context)
    {
        try
        {
            Log.d("FacebookLogger", "refuseRide");
            AppEventsLogger logger = AppEventsLogger.newLogger(context);
            Bundle params = new Bundle();
            params.putString(AppEventsConstants.EVENT_PARAM_DESCRIPTION, "Ride_Refuse");
            logger.logEvent(AppEventsConstants.EVENT_NAME_UNLOCKED_ACHIEVEMENT, params);
        }
		catch (Throwable ignored) {}
    }

	@Override
	public void logSearchRide(Context context)
    {
        try
        {
            Log.d("FacebookLogger", "searchRide");
            AppEventsLogger logger = AppEventsLogger.newLogger(context);
            Bundle params = new Bundle();
            params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "SearchForRides");
            // Uses the standard searched event, marked by the content type SearchForRides.
            logger.logEvent(AppEventsConstants.EVENT_NAME_SEARCHED, params);
        }
		catch (Throwable ignored) {}
    }

	@Override
	public void logCreateAccount(Context context)
    {
        try
        {
            Log.d("FacebookLogger", "createAccount");
            // Registration uses the standard event with no parameters, so the logger is created
            // and used inline.
            AppEventsLogger.newLogger(context).logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION);
        }
		catch (Throwable ignored) {}

    }

	@Override
	public void logPostRide(Context context)
    {
        try
        {
            Log.d("FacebookLogger", "postRide");
            AppEventsLogger logger = AppEventsLogger.newLogger(context);
            Bundle params = new Bundle();
            params.putString(AppEventsConstants.EVENT_PARAM_DESCRIPTION, "Ride_Post_Create");
            logger.logEvent(AppEventsConstants.EVENT_NAME_UNLOCKED_ACHIEVEMENT, params);
        }
		catch (Throwable ignored) {}
    }

	@Override
	public void logUnpostRide(Context context)
    {
        try
        {
            Log.d("FacebookLogger", "unPostRide");
            AppEventsLogger logger = AppEventsLogger.newLogger(context);
            Bundle params = new Bundle();
            // Differs from logPostRide only in its description, Ride_Post_Remove against
            // Ride_Post_Create.
            params.putString(AppEventsConstants.EVENT_PARAM_DESCRIPTION, "Ride_Post_Remove");
            logger.logEvent(AppEventsConstants.EVENT_NAME_UNLOCKED_ACHIEVEMENT, params);
        }
		catch (Throwable ignored) {}
    }

	@Override
	public void logDynamicCarAccept(Context context)
    {
        try
        {
            // The debug text differs from what analytics receives, so search the device log for
            // dynamicCarAcceptPedestrian but the dashboard for Dynamic_Driver_Accept.
            Log.d("FacebookLogger", "dynamicCarAcceptPedestrian");
            AppEventsLogger logger = AppEventsLogger.newLogger(context);
            Bundle params = new Bundle();
            params.putString(AppEventsConstants.EVENT_PARAM_DESCRIPTION, "Dynamic_Driver_Accept");
            logger.logEvent(AppEventsConstants.EVENT_NAME_UNLOCKED_ACHIEVEMENT, params);
        }
		catch (Throwable ignored) {}
    }
    
	@Override
	public void logDynamicPedestrianAccept(Context context)
    {
        try
        {
            Log.d("FacebookLogger", "dynamicPedestrianAcceptDriver");
            AppEventsLogger logger = AppEventsLogger.newLogger(context);
            Bundle params = new Bundle();
            // Pedestrian outcomes appear in analytics under Rider: Dynamic_Rider_Accept here and
            // Dynamic_Rider_Refuse below.
            params.putString(AppEventsConstants.EVENT_PARAM_DESCRIPTION, "Dynamic_Rider_Accept");
            logger.logEvent(AppEventsConstants.EVENT_NAME_UNLOCKED_ACHIEVEMENT, params);
        }
		catch (Throwable ignored) {}
    }

	@Override
	public void logDynamicPedestrianRefuse(Context context)
    {
        try
        {
            Log.d("FacebookLogger", "dynamicPedestrianRefuseDriver");
            AppEventsLogger logger = AppEventsLogger.newLogger(context);
            Bundle params = new Bundle();
            params.putString(AppEventsConstants.EVENT_PARAM_DESCRIPTION, "Dynamic_Rider_Refuse");
            logger.logEvent(AppEventsConstants.EVENT_NAME_UNLOCKED_ACHIEVEMENT, params);
        }
		catch (Throwable ignored) {}
    }
}
