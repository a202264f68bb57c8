package com.syranix.free.classic.activity;

import com.syranix.free.classic.model.ExtendedCoTraveler;

import java.util.Comparator;

/**
 * Orders co-travelers by schedule day first, then by a combined detour and time score, then by
 * post id and ride id.
 */
class CoTravelerComparator implements Comparator<ExtendedCoTraveler> {
    final PlanRideSharingActivity activity;

    CoTravelerComparator(PlanRideSharingActivity activity) {
        this.activity = activity;
    }

    public int compareCoTravelers(ExtendedCoTraveler e1, ExtendedCoTraveler e2) {
        int rate1 = e1.getRideInfo().getSchedule().daysUntil(this.activity, activity.autoStart);
        int rate2 = e2.getRideInfo().getSchedule().daysUntil(this.activity, activity.autoStart);
        if (rate1 != rate2) {
            // A smaller day index sorts first.
            return rate1 - rate2;
        }
        // Combined score of detour and time difference; ties fall back to ids
        float value;
        // A detour difference of 1000 weighs the same as a time difference of 900. Example:
        // detours 2500 vs 2000 and times 0 vs 900 give 0.5 - 1 = -0.5, so e1 sorts first.
        value = (float) (e1.getDetour() - e2.getDetour()) / 1000.0f + (float) (e1.getRideInfo().getSchedule().computeDelaySeconds(this.activity.autoStart) -
                e2.getRideInfo().getSchedule().computeDelaySeconds(this.activity.autoStart)) / 60.0f / 15.0f;
        int result;
        if (Math.abs(value) < 1e-6) {
            result = Long.valueOf(e1.getPedestrianPostId() - e2.getPedestrianPostId()).intValue();
            if (result == 0) {
                return Long.valueOf(e1.getRideInfo().getDriverRideId() - e2.getRideInfo().getDriverRideId()).intValue();
            }
            return result;
        } else if (value < 0)
            return -1;
        else
            return 1;
    }


    @Override
    public int compare(ExtendedCoTraveler lhs, ExtendedCoTraveler rhs) {
        return compareCoTravelers(lhs, rhs);
    }
}
