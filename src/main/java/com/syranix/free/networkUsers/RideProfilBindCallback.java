package com.syranix.free.networkUsers;

import android.content.res.Resources;

import com.syranix.free.signup.image.ImageLoader;

class RideProfilBindCallback implements ProfilBinder
{
    final NetworkUsersLoadTask task;

    RideProfilBindCallback(NetworkUsersLoadTask task)
    {
        this.task = task;
    }

    @Override
    public void bind(Object bindable, Resources resources, ImageLoader imageLoader) {
        bindRide((RideEntry)bindable, resources, imageLoader);
    }

    /**
     * The resources and imageLoader arguments are ignored. The activity's are used to load the
     * ride profile's image.
     */
    public void bindRide(RideEntry bindable, Resources resources, ImageLoader imageLoader){
        bindable.userProfil.loadImage(task.activity.getResources(), task.activity.imageLoader);
    }
}
