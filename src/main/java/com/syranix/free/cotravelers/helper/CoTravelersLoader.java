/*
 * Keeps the co-traveler list in the "CoTravelers" preferences file, encoding each entry with
 * UserAndStatProfilStore. loadAndNotify shows the stored list to the listener at once, still with
 * the avatars set by the constructor. If the list is not empty, it then starts a background task
 * that loads each avatar and delivers the same profiles a second time. CoTravelersFetcher also
 * calls save, and clear uses it too to replace the stored list.
 */
package com.syranix.free.cotravelers.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.syranix.free.cotravelers.model.UserAndStatProfil;
import com.syranix.free.cotravelers.model.UserAndStatProfilStore;
import com.syranix.free.signup.image.ImageLoader;
import com.syranix.free.util.PreferenceListStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CoTravelersLoader extends AsyncTask {
	
	private final CoTravelersListener listener;
	private final Context context;
	private ImageLoader imageLoader;

	public CoTravelersLoader(ImageLoader imageLoader, CoTravelersListener listener, Context context) {
		this.listener = listener;
		this.context = context;
		this.imageLoader = imageLoader;
	}
	
	public static ArrayList load(Context context) {
		// The file name and list key match the ones UserAndStatProfil.saveFromJson writes, so both
		// paths share the same stored list.
		SharedPreferences preferences = context.getSharedPreferences("CoTravelers", Context.MODE_PRIVATE);
		return PreferenceListStore.loadList(preferences, new UserAndStatProfilStore(context.getResources()), "CoTravelers");
	}
	
	public static void save(Context context, List profiles) {
		SharedPreferences.Editor editor = context.getSharedPreferences("CoTravelers", Context.MODE_PRIVATE).edit();
		PreferenceListStore.saveList(editor, profiles, new UserAndStatProfilStore(context.getResources()), "CoTravelers");
		// commit writes synchronously, so a load right after save sees the new list.
		editor.commit();
	}

	public static void loadAndNotify(ImageLoader imageLoader, Context context, CoTravelersListener listener) {
		ArrayList data = load(context);
		// The listener must be non-null here. This first delivery carries the default avatars.
		listener.showTravelers(data);
		
		// An empty list skips the background task, so the listener is called only once.
		if (!data.isEmpty()) {
			UserAndStatProfil[] array = (UserAndStatProfil[]) data.toArray(new UserAndStatProfil[data.size()]);
			
			CoTravelersLoader loader = new CoTravelersLoader(imageLoader, listener, context);
			loader.execute(array);
		}
		
	}
	
	public static void clear(Context context) {
		// Clearing saves an empty list through saveList rather than deleting the preferences file.
		save(context, new ArrayList<UserAndStatProfil>());
	}

	protected List loadBitmaps(UserAndStatProfil... params) {
		for (UserAndStatProfil profil : params) {
			profil.loadAvatar(context.getResources(), imageLoader);
		}
		
		// Arrays.asList wraps the same objects, so the second delivery holds the instances already
		// shown, now with loaded avatars.
		return Arrays.asList(params);
	}

	protected void deliver(List result) {
		listener.showTravelers(result);
	}
	@Override
	protected Object doInBackground(Object... params) {
		return loadBitmaps((UserAndStatProfil[])params);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliver((List) result);
	}

}
