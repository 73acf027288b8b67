// Stand-in for iFlytek MSC's RecognizerDialog (the voice input dialog). No microphone or cloud here:
// a run or a test gives the "recognized" text with setPendingText, whole or in parts; show() then
// delivers each part, the last marked so, and closes.
package com.iflytek.cloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;

public class RecognizerDialog extends Dialog {
    private static String[] pendingText;
    private RecognizerDialogListener listener;

    public RecognizerDialog(Context context, final InitListener initListener) {
        super(context);
        TextView prompt = new TextView(context);
        prompt.setTag("textlink");
        prompt.setPadding(48, 48, 48, 48);
        setContentView(prompt);
        if (initListener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    initListener.onInit(0);
                }
            });
        }
    }

    /** The text the next shown dialog recognizes, in one or more parts (none: it waits, as with silence). */
    public static void setPendingText(String... parts) {
        pendingText = parts.length == 0 ? null : parts;
    }

    public void setListener(RecognizerDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        super.show();
        final String[] parts = pendingText;
        pendingText = null;
        if (parts == null || listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                dismiss();
                for (int i = 0; i < parts.length; i++) {
                    listener.onResult(new RecognizerResult(parts[i]), i == parts.length - 1);
                }
            }
        });
    }
}
