/*
 * Lets relevance sorting work on a list that already holds UserAndStatProfil items: extractProfile
 * casts the item and returns it unchanged, and the task field is not read here.
 */
package com.syranix.free.networkUsers;

import com.syranix.free.cotravelers.model.UserAndStatProfil;

class IdentityProfilMapper implements ProfileExtractor
{
    final NetworkUsersLoadTask task;

    IdentityProfilMapper(NetworkUsersLoadTask task)
    {
        this.task = task;
    }

    @Override
    public UserAndStatProfil extractProfile(Object bindable) {
        return identity((UserAndStatProfil)bindable);
    }

    public UserAndStatProfil identity(UserAndStatProfil bindable)
    {
        return bindable;
    }
}
