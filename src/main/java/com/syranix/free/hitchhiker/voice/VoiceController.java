/*
 * Releases the text-to-speech engine and the speech recognizer held here.
 */
package com.syranix.free.hitchhiker.voice;

import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;

public class VoiceController {
    private TextToSpeech tts;
    private SpeechRecognizer recognizer;

    /**
     * Each engine is stopped before it is shut down or destroyed; afterwards only the recognizer
     * reference is cleared.
     */
    public void release() {
        if (this.tts != null) {
            this.tts.stop();
            this.tts.shutdown();
        }
        if (this.recognizer != null) {
            this.recognizer.stopListening();
            this.recognizer.cancel();
            this.recognizer.destroy();
        }
        this.recognizer = null;
    }
}
