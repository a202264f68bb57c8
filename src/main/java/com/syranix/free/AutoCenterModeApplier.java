package com.syranix.free;

import com.syranix.free.overlay.CenterMode;

/**
 * Separated thread task applying the new map preference in the map
 */
class AutoCenterModeApplier implements Runnable {
	/**
	 * Enclosing dialog
	 */
	final AutoCenterModeDialog dialog;

	/**
	 * New center mode
	 */
	private final CenterMode mode;

	/**
	 * Constructor
	 * 
	 * @param dialog Enclosing dialog
	 * @param newCenter New center mode
	 */
	AutoCenterModeApplier(AutoCenterModeDialog dialog, CenterMode newCenter) {
		// Keep reference of the parent dialog
		this.dialog = dialog;
		// Play with the new center as a constant
		this.mode = newCenter;
	}

	/**
	 * Runs on its own thread started by the dialog. routeService must be bound, since it is
	 * dereferenced directly.
	 */
	@Override
	public void run() {
		// Change the center mode
		dialog.activity.routeService.getRoute().setDisplayOptions(mode);
	}
}
