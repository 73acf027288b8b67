// Stand-in for iFlytek MSC's SpeechRecognizer (no microphone or cloud: keeps parameters, reports init 0).
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/**
 * Records nothing and recognizes nothing; init always reports 0, where iFlytek's engine can report
 * an error code.
 */
public class SpeechRecognizer {
    private final HashMap<String, String> params = new HashMap<>();

    public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(0);
                }
            });
        }
        return new SpeechRecognizer();
    }

    public boolean setParameter(String key, String value) {
        // A null "params" clears every earlier setting.
        if ("params".equals(key) && value == null) {
            params.clear();
        } else {
            params.put(key, value);
        }
        return true;
    }

    public boolean destroy() {
        params.clear();
        return true;
    }
}
