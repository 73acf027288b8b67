package com.meta.ringplus.util;

import android.os.Handler;
import android.webkit.JavascriptInterface;

/**
 * The object the music page reaches as "callwv": each answer goes to the handler as what/obj.
 */
public class JsBridge {
    private final Handler handler;

    public JsBridge(Handler handler) {
        this.handler = handler;
    }

    @JavascriptInterface
    public void callback(int what, String data) {
        handler.obtainMessage(what, data).sendToTarget();
    }
}
