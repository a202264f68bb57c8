/*
 * Launches the platform speech recogniser; FavorisActivity.onActivityResult receives the reply
 * under SPEECH_REQUEST_CODE and searches with it.
 */
package com.syranix.free.favorisActivity;

import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.View;

class SpeechClickListener implements View.OnClickListener {
    final FavorisActivity activity;
    private final View speechButton;

    SpeechClickListener(FavorisActivity activity, View speechButton) {
        this.activity = activity;
        this.speechButton = speechButton;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

        // Specify language
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, activity.getResources().getConfiguration().locale.getLanguage());
        // One result is enough because only the first is read.
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
        intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, activity.getPackageName());
        try {
            activity.startActivityForResult(intent, FavorisActivity.SPEECH_REQUEST_CODE);
        } catch (Throwable e) {
            e.printStackTrace();
            speechButton.setVisibility(View.GONE);
        }
    }
}
