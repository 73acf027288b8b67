// Stand-in for iFlytek MSC's RecognizerDialog (the voice input dialog). No microphone or cloud here:
// a run or a test gives the "recognized" text with setPendingText; show() then delivers it and closes.
package com.iflytek.cloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;

public class RecognizerDialog extends Dialog {
    private static String pendingText;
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

    /** The text the next shown dialog recognizes (null: it waits, as with silence). */
    public static void setPendingText(String text) {
        pendingText = text;
    }

    public void setListener(RecognizerDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        super.show();
        final String text = pendingText;
        pendingText = null;
        if (text == null || listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                dismiss();
                listener.onResult(new RecognizerResult(text), true);
            }
        });
    }
}
