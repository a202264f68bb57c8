/*
 * Background task that loads one profile's avatar off the UI thread, then shows the loaded bitmap
 * in the binder's photo view.
 */
package com.syranix.free.classic.activity;

import android.content.Context;
import android.os.AsyncTask;

import com.syranix.free.cotravelers.model.UserAndStatProfil;
import com.syranix.free.signup.image.ImageLoader;

class PhotoLoadTask extends AsyncTask<Void, Void, Void> {

	final TravelerViewBinder binder;

	private final UserAndStatProfil profile;
	private final Context context;
	private final ImageLoader photoLoader;

	PhotoLoadTask(TravelerViewBinder binder, UserAndStatProfil profile, Context context, ImageLoader photoLoader) {
		this.binder = binder;
		this.profile = profile;
		this.context = context;
		this.photoLoader = photoLoader;
	}

	@Override
	protected Void doInBackground(Void... params) {
		this.profile.loadAvatar(context.getResources(), photoLoader);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		// onPostExecute runs on the UI thread, so the view can be updated here. It reads
		// binder.photo at the moment the load completes.
		binder.photo.setImageBitmap(profile.getAvatar());
	}

}
