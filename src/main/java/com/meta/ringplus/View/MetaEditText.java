/*
 * Watches touches on the edit box. When a touch ends over the right compound drawable, it calls
 * the registered listener instead of the normal editing handling.
 */
package com.meta.ringplus.View;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * An edit box whose right-hand icon reports touches to a RightPicClickListener.
 */
public class MetaEditText extends AppCompatEditText {
    private RightPicClickListener rightPicClickListener;

    public MetaEditText(Context context) {
        super(context);
    }

    public MetaEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRightPicOnclickListener(RightPicClickListener listener) {
        this.rightPicClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Index 2 of the compound drawables is the right one, in the order left, top, right,
        // bottom.
        Drawable right = getCompoundDrawables()[2];
        if (right != null && rightPicClickListener != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getPaddingRight() - right.getBounds().width()) {
            rightPicClickListener.rightPicClick();
            // Consuming the up event keeps the base class from handling that lift; down and move
            // events still reach it.
            return true;
        }
        return super.onTouchEvent(event);
    }

    public interface RightPicClickListener {
        void rightPicClick();
    }
}
