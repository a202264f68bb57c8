/*
 * Receives the names returned by the rename dialog and writes them into the matching list entries,
 * then refreshes the list.
 */
package com.syranix.free.favorisActivity;

import com.syranix.free.util.ResultCallback;

class EditCallback implements ResultCallback {
	private final FavorisItem item;
	final FavorisAdapter2 owner;

	EditCallback(FavorisAdapter2 owner, FavorisItem item) {
		this.owner = owner;
		this.item = item;
	}

	@Override
	public void onResult(long result1, String result2, String result3) {
		// result1 is ignored. Entries are matched by this item's departure time, so every entry
		// sharing that time gets the new names.
		this.owner.updateItem(this.item.getPath().getDepartureTime(), result2, result3);
		this.owner.notifyDataSetChanged();
	}
}
