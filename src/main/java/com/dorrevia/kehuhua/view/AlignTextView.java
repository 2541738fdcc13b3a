/*
 * A TextView that spreads one line of text evenly across its width by drawing each character
 * itself. setAlingText records which text to justify, and onDraw draws it character by character
 * with equal gaps. Any other text, multi-line text, or text too wide falls back to normal TextView
 * drawing.
 */
package com.dorrevia.kehuhua.view;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.util.AttributeSet;

/**
 * 两端对齐的标签: 用 setAlingText 设置的单行文字在控件宽度内均匀分布(如"姓    名");
 * 文字放不下一行或宽度不足时按普通 TextView 显示
 */
public class AlignTextView extends AppCompatTextView {

    /**
     * Remembers the text to justify; onDraw compares it with getText so text set through plain
     * setText is drawn normally.
     */
    private String alignText;

    public AlignTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 设置两端对齐显示的文字 */
    public void setAlingText(String text) {
        alignText = text == null ? "" : text;
        setText(alignText);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = alignText;
        // 只有 setAlingText 设置的文字且与当前显示一致时才自己画
        if (text == null || text.length() < 2 || !text.contentEquals(getText()) || text.contains("\n")) {
            super.onDraw(canvas);
            return;
        }
        TextPaint paint = getPaint();
        // The paint is given the current state's color, because the text is drawn here and not by
        // TextView's own drawing code.
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();
        float available = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        float textWidth = paint.measureText(text);
        // A zero width before layout, or text that already fills the line, uses normal drawing.
        if (available <= 0 || textWidth >= available) {
            super.onDraw(canvas);
            return;
        }
        int count = text.length();
        float charsWidth = 0;
        for (int i = 0; i < count; i++) {
            charsWidth += paint.measureText(text, i, i + 1);
        }
        // Worked example: two characters 30px wide each in 120px of space give (120 - 60) / 1 =
        // 60, so they are drawn at x 0 and 90 from the left padding.
        float gap = (available - charsWidth) / (count - 1);
        float x = getCompoundPaddingLeft();
        // 基线与 TextView 自己绘制时相同
        float baseline = getBaseline();
        for (int i = 0; i < count; i++) {
            canvas.drawText(text, i, i + 1, x, baseline, paint);
            x += paint.measureText(text, i, i + 1) + gap;
        }
    }
}
