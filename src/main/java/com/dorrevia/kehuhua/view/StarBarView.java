/*
 * Read-only rating view that draws five stars in a row and fills them left to right up to a
 * fractional score. setStarRating clamps the score and redraws. onMeasure asks for five
 * default-size stars plus gaps. onDraw shrinks the stars to the space it actually gets, reusing
 * one Path that buildStar rebuilds for each star.
 */
package com.dorrevia.kehuhua.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 只读星级条: 画 5 颗星, 按 setStarRating 的分数(0-5, 可带小数)从左到右填色。
 */
public class StarBarView extends View {

    private static final int STAR_COUNT = 5;
    private float starRating;
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path starPath = new Path();
    private final int defaultStarSize;
    private final int starSpacing;

    public StarBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setColor(Color.rgb(0xFF, 0xB4, 0x00));
        fillPaint.setStyle(Paint.Style.FILL);
        emptyPaint.setColor(Color.rgb(0xDD, 0xDD, 0xDD));
        emptyPaint.setStyle(Paint.Style.FILL);
        defaultStarSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, getResources().getDisplayMetrics());
        starSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
    }

    /** 分数, 小于 0 按 0、大于 5 按 5 */
    public void setStarRating(float rating) {
        // NaN would pass through Math.min and Math.max unchanged, so it is mapped to 0 first.
        if (Float.isNaN(rating)) {
            rating = 0;
        }
        starRating = Math.max(0, Math.min(STAR_COUNT, rating));
        invalidate();
    }

    public float getStarRating() {
        return starRating;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = defaultStarSize * STAR_COUNT + starSpacing * (STAR_COUNT - 1) + getPaddingLeft() + getPaddingRight();
        int h = defaultStarSize + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int availW = getWidth() - getPaddingLeft() - getPaddingRight();
        int availH = getHeight() - getPaddingTop() - getPaddingBottom();
        // Star size is the smaller of the inner height and an equal share of the width left after
        // four gaps. Example: inner width 110 px, spacing 4 px and height 18 px give min(18, (110
        // - 16) / 5 = 18.8) = 18.
        float size = Math.min(availH, (availW - starSpacing * (STAR_COUNT - 1)) / (float) STAR_COUNT);
        if (size <= 0) {
            return;
        }
        float top = getPaddingTop() + (availH - size) / 2f;
        for (int i = 0; i < STAR_COUNT; i++) {
            float left = getPaddingLeft() + i * (size + starSpacing);
            buildStar(left, top, size);
            canvas.drawPath(starPath, emptyPaint);
            // Share of star i to fill. Rating 3.5 gives 1 for stars 0 to 2, 0.5 for star 3
            // (clipped to its left half) and 0 for star 4.
            float fill = Math.max(0, Math.min(1, starRating - i));
            if (fill > 0) {
                // The clip is saved and restored so it does not limit the stars drawn after this
                // one.
                canvas.save();
                canvas.clipRect(left, top, left + size * fill, top + size);
                canvas.drawPath(starPath, fillPaint);
                canvas.restore();
            }
        }
    }

    /** 五角星路径, 外接正方形左上角 (left, top)、边长 size */
    private void buildStar(float left, float top, float size) {
        starPath.reset();
        float cx = left + size / 2f;
        float cy = top + size / 2f;
        float outer = size / 2f;
        float inner = outer * 0.4f;
        // Ten vertices alternate between the outer radius and the inner radius (0.4 of outer), 36
        // degrees apart, starting at the top. y is subtracted because screen y grows downward.
        for (int k = 0; k < 10; k++) {
            double angle = Math.PI / 2 + k * Math.PI / 5;
            float r = (k % 2 == 0) ? outer : inner;
            float x = (float) (cx + r * Math.cos(angle));
            float y = (float) (cy - r * Math.sin(angle));
            if (k == 0) {
                starPath.moveTo(x, y);
            } else {
                starPath.lineTo(x, y);
            }
        }
        starPath.close();
    }
}
