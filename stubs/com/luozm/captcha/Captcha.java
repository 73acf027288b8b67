// Stand-in for the luozm slider captcha view (not served): a picture with a gap and a slider that
// moves the missing piece; written from LoginActivity's calls.
package com.luozm.captcha;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Random;

public class Captcha extends LinearLayout implements SeekBar.OnSeekBarChangeListener {

    public interface CaptchaListener {
        // failed, count so far
        String onFailed(int failCount);

        // failed for the set maximum time
        String onMaxFailed();

        // passed
        String onAccess(long spendTime);
    }

    private static final int TOLERANCE = 3;
    private final View board;
    private final SeekBar slider;
    private final TextView hint;
    private final Paint paint = new Paint();
    private final Random random = new Random();
    private Bitmap picture;
    private CaptchaListener listener;
    private int maxFailed = 3;
    private int failed;
    private int gap;
    private long startTime;

    public Captcha(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        board = new View(context) {
            @Override
            protected void onDraw(Canvas canvas) {
                drawBoard(canvas, getWidth(), getHeight());
            }
        };
        float dp = getResources().getDisplayMetrics().density;
        addView(board, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (160 * dp)));
        slider = new SeekBar(context);
        slider.setMax(100);
        slider.setOnSeekBarChangeListener(this);
        addView(slider, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        hint = new TextView(context);
        addView(hint);
        reset(true);
    }

    public void setBitmap(int resId) {
        picture = BitmapFactory.decodeResource(getResources(), resId);
        board.invalidate();
    }

    public void setMaxFailedCount(int count) {
        maxFailed = count;
    }

    public void setCaptchaListener(CaptchaListener captchaListener) {
        listener = captchaListener;
    }

    // puts the slider back and moves the gap; clearFailed also clears the failure count
    public void reset(boolean clearFailed) {
        if (clearFailed) {
            failed = 0;
        }
        gap = 30 + random.nextInt(61);
        slider.setProgress(0);
        hint.setText("拖动滑块，把拼图移到缺口处");
        startTime = System.currentTimeMillis();
        board.invalidate();
    }

    public int getGap() {
        return gap;
    }

    // the slider released at this progress (0..100)
    public void drop(int progress) {
        slider.setProgress(progress);
        if (listener == null) {
            return;
        }
        String msg;
        if (Math.abs(progress - gap) <= TOLERANCE) {
            msg = listener.onAccess(System.currentTimeMillis() - startTime);
        } else if (++failed >= maxFailed) {
            msg = listener.onMaxFailed();
        } else {
            msg = listener.onFailed(failed);
        }
        hint.setText(msg);
    }

    private void drawBoard(Canvas canvas, int w, int h) {
        if (picture == null || w == 0) {
            return;
        }
        canvas.drawBitmap(picture, null, new Rect(0, 0, w, h), null);
        int size = Math.min(w / 6, h / 2);
        int top = (h - size) / 2;
        int gapX = gap * (w - size) / 100;
        int pieceX = slider.getProgress() * (w - size) / 100;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xAA000000);
        canvas.drawRect(gapX, top, gapX + size, top + size, paint);
        float sx = (float) picture.getWidth() / w;
        float sy = (float) picture.getHeight() / h;
        Rect src = new Rect((int) (gapX * sx), (int) (top * sy), (int) ((gapX + size) * sx), (int) ((top + size) * sy));
        Rect dst = new Rect(pieceX, top, pieceX + size, top + size);
        canvas.drawBitmap(picture, src, dst, null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        canvas.drawRect(dst, paint);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        board.invalidate();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        drop(seekBar.getProgress());
    }
}
