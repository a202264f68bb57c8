/*
 * Gives the sorting code the profile of a ride's user: extractProfile casts the item to RideEntry
 * and returns its userProfil field.
 */
package com.syranix.free.networkUsers;

import com.syranix.free.cotravelers.model.UserAndStatProfil;

class RideProfilMapper implements ProfileExtractor
{
    final NetworkUsersLoadTask task;

    RideProfilMapper(NetworkUsersLoadTask task)
    {
        this.task = task;
    }

    @Override
    public UserAndStatProfil extractProfile(Object bindable) {
        return profilOf((RideEntry)bindable);
    }

    public UserAndStatProfil profilOf(RideEntry bindable)
    {
        return bindable.userProfil;
    }
}
