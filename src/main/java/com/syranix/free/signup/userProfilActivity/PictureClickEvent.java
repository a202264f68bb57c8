package com.syranix.free.signup.userProfilActivity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import com.syranix.free.R;

/**
 * Lets the user take the profile picture from the gallery (request 1, a content uri) or from the
 * camera (request 2, a thumbnail in the "data" extra); UserProfilActivity.onActivityResult reads
 * both.
 */
class PictureClickEvent implements View.OnClickListener, DialogInterface.OnClickListener {

    final UserProfilActivity activity;

    PictureClickEvent(final UserProfilActivity userProfilActivity){
        activity = userProfilActivity;
    }

    @Override
    public void onClick(final View view) {
        final String[] sources = { activity.getResources().getString(R.string.picture_gallery),
                activity.getResources().getString(R.string.picture_camera) };
        new AlertDialog.Builder(activity).setItems(sources, this).show();
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        if( which == 0 ){
            final Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            activity.startActivityForResult(intent, 1);
        } else {
            activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 2);
        }
        dialog.dismiss();
    }
}
