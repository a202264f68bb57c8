package com.syranix.free.networkUsers;

import android.content.res.Resources;

import com.syranix.free.cotravelers.model.UserAndStatProfil;
import com.syranix.free.signup.image.ImageLoader;

/**
 * Loads the image of each traveler profile.
 */
class ProfilBindCallback implements ProfilBinder {
    final NetworkUsersLoadTask task;

    ProfilBindCallback(NetworkUsersLoadTask task) {
        this.task = task;
    }

    @Override
    public void bind(Object bindable, Resources resources, ImageLoader imageLoader) {
        bindProfil((UserAndStatProfil)bindable, resources, imageLoader);
    }

    /**
     * The resources and imageLoader arguments are ignored. The task's activity supplies both.
     */
    public void bindProfil(UserAndStatProfil bindable, Resources resources,
                           ImageLoader imageLoader) {
        bindable.loadImage(task.activity.getResources(), task.activity.imageLoader);
    }
}
