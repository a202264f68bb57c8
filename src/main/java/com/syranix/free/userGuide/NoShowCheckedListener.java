package com.syranix.free.userGuide;

import android.widget.CompoundButton;

import com.syranix.free.database.ConfigurationPrefs;

/** Enregistre le choix de l'utilisateur de ne plus afficher le guide d'utilisation de l'application. */
class NoShowCheckedListener implements CompoundButton.OnCheckedChangeListener {
	/**
	 * Holds the activity only to use it as the context for saving the preference.
	 */
	final UserGuideActivity activity;
	
	NoShowCheckedListener(UserGuideActivity activity){
		this.activity = activity;
	}
	
	/**
	 * The saved value is the inverse of the box: checking "don't show again" stores false.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		ConfigurationPrefs.saveAlertInfoShown(activity, !isChecked);
	}
}
