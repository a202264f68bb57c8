/*
 * Opens the favorites screen so the user can pick a start or destination. The request code comes
 * back with the result in the activity's onActivityResult, which lets one handler tell the pickers
 * apart. isDisplayDestination is forwarded as the IsDisplayDestination extra.
 */
package com.syranix.free.autoStart.activity;

import android.content.Intent;
import android.view.View;

import com.syranix.free.favorisActivity.FavorisActivity;

class OpenFavorisClickListener implements View.OnClickListener {
    final CreateNewRouteActivity activity;
    private final boolean isDisplayDestination;
    private final int requestCode;

    OpenFavorisClickListener(CreateNewRouteActivity activity, boolean isDisplayDestination, int requestCode) {
        this.activity = activity;
        this.isDisplayDestination = isDisplayDestination;
        this.requestCode = requestCode;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity.getApplicationContext(), FavorisActivity.class);
        intent.putExtra("isDynamic", false);
        intent.putExtra("DisplayMyLocation", true);
        intent.putExtra("IsDisplayDestination", isDisplayDestination);
        activity.startActivityForResult(intent, requestCode);
    }
}
