/*
 * Custom view that draws a ring indicator: a faint full circle, a white arc from 12 o'clock whose
 * sweep follows progress out of 100, and the whole percent in the center. setProgress clamps the
 * value and schedules a redraw. onDraw reads the value and sizes everything from the view's
 * current size.
 */
package com.dorrevia.kehuhua.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条: 灰色底环, 上面按进度画一段弧, 中间显示百分比
 */
public class RoundProgressBar extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private final int max = 100;
    private int progress = 0;
    private final float roundWidth;
    private final int roundColor = Color.parseColor("#55FFFFFF");
    private final int roundProgressColor = Color.WHITE;
    private final int textColor = Color.WHITE;
    private final float textSize;

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        roundWidth = 4 * density;
        textSize = 14 * density;
    }

    /**
     * Clamps to 0..max, so 150 becomes 100 and -5 becomes 0. It uses postInvalidate, so it can be
     * called from a worker thread.
     */
    public synchronized void setProgress(int progress) {
        if (progress < 0) {
            progress = 0;
        }
        if (progress > max) {
            progress = max;
        }
        this.progress = progress;
        postInvalidate();
    }

    public synchronized int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius is pulled in by half the stroke width so the ring's outer edge fits the
        // shorter side. A view too small for the stroke draws nothing.
        float radius = Math.min(cx, cy) - roundWidth / 2;
        if (radius <= 0) {
            return;
        }
        // 底环
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(roundWidth);
        mPaint.setColor(roundColor);
        canvas.drawCircle(cx, cy, radius, mPaint);
        // 进度弧, 从12点方向顺时针
        mPaint.setColor(roundProgressColor);
        mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // Sweep example: progress 37 gives 360 * 37 / 100 = 133.2 degrees.
        canvas.drawArc(mOval, -90, 360f * progress / max, false, mPaint);
        // 百分比
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(0);
        mPaint.setColor(textColor);
        mPaint.setTextSize(textSize);
        String text = (int) (100f * progress / max) + "%";
        float textWidth = mPaint.measureText(text);
        // The text is centered horizontally by its measured width. The baseline is lowered by a
        // third of the text size so the digits sit near the vertical center.
        canvas.drawText(text, cx - textWidth / 2, cy + textSize / 3, mPaint);
    }
}
