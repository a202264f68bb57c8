/*
 * Loads the avatar of the user behind each RideEntry while ProfilListLoadTask walks the ride list.
 */
package com.syranix.free.networkUsers;

import android.content.res.Resources;

import com.syranix.free.signup.image.ImageLoader;

class RideProfilBindCallback implements ItemLoadCallback
{
    final NetworkUsersLoadTask task;

    RideProfilBindCallback(NetworkUsersLoadTask task)
    {
        this.task = task;
    }

    @Override
    public void loadItem(Object bindable, Resources resources, ImageLoader imageLoader) {
        bindRide((RideEntry)bindable, resources, imageLoader);
    }

    public void bindRide(RideEntry bindable, Resources resources, ImageLoader imageLoader){
        // Like ProfilBindCallback, this ignores its resources and imageLoader arguments and uses
        // the activity's instead.
        bindable.userProfil.loadAvatar(task.activity.getResources(), task.activity.profileLoader);
    }
}
