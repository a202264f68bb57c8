/*
 * Positive-button handler of the unregister confirmation dialog. It flags the path as pending in
 * the adapter, then starts the background unregistering of the path's schedules and closes the
 * dialog.
 */
package com.syranix.free.favorisActivity;

import android.content.Context;
import android.content.DialogInterface;

import com.syranix.free.database.Path;

import java.util.List;

class ConfirmUnregisterListener implements DialogInterface.OnClickListener {
	private final Path path;
	private final Context context;
	private final List routes;
	private final int position;
	final FavorisAdapter2 owner;

	ConfirmUnregisterListener(FavorisAdapter2 owner, Path path, Context context, List routes, int position) {
		this.owner = owner;
		this.path = path;
		this.context = context;
		this.routes = routes;
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The getDuration() value is the id the adapter checks in getView. Adding it before
		// notifyDataSetChanged makes the row show its waiting layout until UnregisterTask removes
		// the id.
		owner.idState.add(path.getDuration());
		owner.notifyDataSetChanged();
		new UnregisterTask(this, context, routes, path, position).execute(new Void[0]);
		dialog.dismiss();
	}
}
