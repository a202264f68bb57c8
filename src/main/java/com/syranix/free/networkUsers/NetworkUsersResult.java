/*
 * Holds one load's output: user profiles, co-travelers, rides, and the server's user count, which
 * is null after a failure.
 */
package com.syranix.free.networkUsers;

import java.util.ArrayList;
import java.util.List;

class NetworkUsersResult {

    final NetworkUsersActivity activity;
    public List profiles;
    public Long usersCount;
    public List coTravelers;
    public ArrayList rides;

    NetworkUsersResult(NetworkUsersActivity act)
    {
        activity = act;
    }
}
