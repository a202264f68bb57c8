package com.syranix.free;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Menu;

import com.syranix.free.overlay.CenterMode;

/**
 * OnClick listener for selecting center modes
 */
class AutoCenterModeDialog implements DialogInterface.OnClickListener {
	/**
	 * Enclosing activity
	 */
	final PathRunnerActivity activity;

	/**
	 *  List of items
	 */
	CharSequence[] labels;

	/**
	 * Clicked item identifier
	 */
	private int selectedIndex = 1;

	/**
	 * Constructor
	 * @param activity Activity
	 * @param clickedIndex Identifier of the clicked item
	 */
	public AutoCenterModeDialog(PathRunnerActivity activity, int clickedIndex) {
		this.activity = activity;
		// clickedIndex is preselected in show() and indexes labels in currentLabel, so it must be
		// 0 or 1.
		this.selectedIndex = clickedIndex;
		this.labels = new CharSequence[] {
				activity.getResources().getString(
						R.string.item1_deactivate_auto_center),
				activity.getResources().getString(
						R.string.item2_my_location_auto_center)
		};
	}

	/**
	 * Returns current selected label
	 * @return Current selected label
	 */
	private CharSequence currentLabel() {
		// Creating menu title from selected index and labels
		return labels[selectedIndex];
	}

	/**
	 * Display the selector with selected label highlighted
	 */
	public void show() {
		// Create an alert menu
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(activity.getResources().getString(R.string.title_auto_center));
		builder.setSingleChoiceItems(labels, selectedIndex, this);
		builder.show();
	}

	/**
	 * Update the menu title from selected label
	 * 
	 * @param menu Enclosing menu to be updated
	 */
	public void updateMenuTitle(Menu menu) {
		// Update the title of a menu
		menu.findItem(R.id.menu_path_runner_auto_center)
				.setTitle(currentLabel());
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Convert the which to a preference 
		CenterMode newCenter;
		// which is the position of the tapped label: 0 turns auto-centering off and 1 follows the
		// position. Any unexpected value falls back to NONE.
		switch (which) {
			case 1:
				newCenter = CenterMode.PositionAutoCenter;
				break;
			case 2:
				newCenter = CenterMode.GhostAutoCenter;
				break;
			case 0:
			default:
				newCenter = CenterMode.NONE;
				break;
		}
		// Record the current selected item
		selectedIndex = which;
		// setCenterMode runs on a new thread, off the UI thread. selectedIndex is recorded first
		// so later show() and updateMenuTitle calls use the new choice.
		new Thread(new AutoCenterModeApplier(this, newCenter)).start();
		
		dialog.dismiss();
	}
}
