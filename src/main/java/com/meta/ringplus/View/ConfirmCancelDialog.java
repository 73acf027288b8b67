/*
 * newInstance stores the initializer, and the listener is set separately; both live in plain
 * fields. onCreateView inflates the layout, wires all three buttons to onClick, then hands the
 * views to the initializer.
 */
package com.meta.ringplus.View;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.meta.ringplus.R;

/**
 * Dialog with a title bar, a title, a single button and an OK / cancel pair. The ViewInitializer
 * sets the texts and hides what the caller doesn't use; clicks go to the OnDialogClickListener,
 * back or a touch outside to onCloseClick.
 */
public class ConfirmCancelDialog extends DialogFragment implements View.OnClickListener {
    private ViewInitializer initializer;
    private OnDialogClickListener listener;

    public interface ViewInitializer {
        void onInitViews(TextView titleBarView, TextView titleView, Button singleButton, Button doubleOkButton, Button doubleCancelButton);
    }

    public interface OnDialogClickListener {
        void onCancelClick();

        void onConfirmClick();

        void onSingleClick();

        void onCloseClick();
    }

    public static ConfirmCancelDialog newInstance(Context context, ViewInitializer initializer) {
        ConfirmCancelDialog dialog = new ConfirmCancelDialog();
        dialog.initializer = initializer;
        // STYLE_NO_TITLE drops the platform dialog title, leaving the layout's own title bar.
        dialog.setStyle(STYLE_NO_TITLE, 0);
        return dialog;
    }

    /**
     * Must be set before the dialog can be clicked or cancelled, because onClick and onCancel call
     * the listener with no null check.
     */
    public void setOnDialogClickListener(OnDialogClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_confirm_cancel, container, false);
        Button singleButton = view.findViewById(R.id.dialog_single);
        Button okButton = view.findViewById(R.id.dialog_ok);
        Button cancelButton = view.findViewById(R.id.dialog_cancel);
        singleButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // Runs after the click wiring, so the initializer may hide buttons whose listeners are
        // already in place.
        initializer.onInitViews((TextView) view.findViewById(R.id.dialog_titlebar),
                (TextView) view.findViewById(R.id.dialog_title), singleButton, okButton, cancelButton);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_ok) {
            listener.onConfirmClick();
        } else if (v.getId() == R.id.dialog_cancel) {
            listener.onCancelClick();
        } else {
            // Any click that is neither OK nor cancel comes from the single button, the only other
            // view wired to this handler.
            listener.onSingleClick();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        listener.onCloseClick();
    }
}
