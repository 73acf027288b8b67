// Stand-in for iFlytek's cloud speech synthesizer: no voice, it logs the text and keeps the speaking
// state through start, pause, resume and stop, completing after a time that grows with the text.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

/**
 * Plays no audio: setParameter ignores every setting and returns true, startSpeaking always
 * returns 0, and onCompleted fires after 1000 ms plus 200 ms per character, less any time spoken
 * before a pause, where iFlytek's synthesizer applies its settings and completes when playback
 * ends.
 */
public class SpeechSynthesizer {
    private static final String TAG = "RINGPLUS_TTS_STUB";
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SynthesizerListener listener;
    private String text;
    private boolean speaking, paused;
    private long remaining, startedAt;
    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            SynthesizerListener l = listener;
            stopSpeaking();
            l.onSpeakProgress(100, 0, text.length());
            l.onCompleted(null);
        }
    };

    public static SpeechSynthesizer createSynthesizer(Context context, final InitListener initListener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                initListener.onInit(0);
            }
        });
        return new SpeechSynthesizer();
    }

    public boolean setParameter(String key, String value) {
        return true;
    }

    public int startSpeaking(String text, SynthesizerListener listener) {
        stopSpeaking();
        this.text = text;
        this.listener = listener;
        speaking = true;
        remaining = 1000 + 200L * text.length();
        Log.d(TAG, "speak " + text);
        listener.onSpeakBegin();
        listener.onBufferProgress(100, 0, text.length(), null);
        run();
        return 0;
    }

    public void pauseSpeaking() {
        if (speaking && !paused) {
            handler.removeCallbacks(completion);
            remaining -= SystemClock.uptimeMillis() - startedAt;
            paused = true;
            Log.d(TAG, "pause " + text);
            listener.onSpeakPaused();
        }
    }

    public void resumeSpeaking() {
        if (speaking && paused) {
            paused = false;
            Log.d(TAG, "resume " + text);
            listener.onSpeakResumed();
            run();
        }
    }

    public void stopSpeaking() {
        handler.removeCallbacks(completion);
        speaking = false;
        paused = false;
        listener = null;
    }

    public boolean destroy() {
        stopSpeaking();
        return true;
    }

    // True from start until stop or completion, also while paused.
    public boolean isSpeaking() {
        return speaking;
    }

    private void run() {
        startedAt = SystemClock.uptimeMillis();
        handler.postDelayed(completion, remaining);
    }
}
