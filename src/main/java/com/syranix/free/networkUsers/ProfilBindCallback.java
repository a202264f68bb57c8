/*
 * Loads the avatar of each UserAndStatProfil item while ProfilListLoadTask walks a list, so the
 * work runs on that task's background thread.
 */
package com.syranix.free.networkUsers;

import android.content.res.Resources;

import com.syranix.free.cotravelers.model.UserAndStatProfil;
import com.syranix.free.signup.image.ImageLoader;

class ProfilBindCallback implements ItemLoadCallback {
    final NetworkUsersLoadTask task;

    ProfilBindCallback(NetworkUsersLoadTask task) {
        this.task = task;
    }

    @Override
    public void loadItem(Object bindable, Resources resources, ImageLoader imageLoader) {
        bindProfil((UserAndStatProfil)bindable, resources, imageLoader);
    }

    public void bindProfil(UserAndStatProfil bindable, Resources resources,
                           ImageLoader imageLoader) {
        // The resources and imageLoader arguments are ignored; the activity's own resources and
        // profileLoader are used instead.
        bindable.loadAvatar(task.activity.getResources(), task.activity.profileLoader);
    }
}
