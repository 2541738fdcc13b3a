/*
 * A custom View that draws a vertical list of strings around one centred selected row and lets the
 * user drag or tap to change it. setWheelStyle fills items, onMeasure sizes the view to five rows,
 * and onDraw paints the rows around currentItem shifted by dragOffset. onTouchEvent moves
 * currentItem during a drag and settles it on release through setCurrentItem, which also calls the
 * SelectListener. Steps taken during a drag and setWheelStyle do not call the listener.
 */
package com.dorrevia.kehuhua.datetimeselect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 滚轮选择器: 竖直拖动或点击上下项来选择, 中间一行为当前项。
 * setWheelStyle 决定内容: 3 = 年(1980 起, 下标 0 为 1980), 4 = 月(1-12, 下标 0 为 1 月)。
 */
public class WheelView extends View {

    public static final int WHEEL_STYLE_YEAR = 3;
    public static final int WHEEL_STYLE_MONTH = 4;
    public static final int START_YEAR = 1980;
    /**
     * The year wheel holds 121 entries, and index i stands for year START_YEAR + i.
     */
    public static final int END_YEAR = 2100;
    /** 中间一行上下各显示几项 */
    private static final int HALF_VISIBLE = 2;

    public interface SelectListener {
        void onSelect(int index, String str);
    }

    private final List<String> items = new ArrayList<>();
    private SelectListener selectListener;
    /**
     * An index into items, kept in range by the clamp in setCurrentItem and the bounds check in
     * ACTION_MOVE.
     */
    private int currentItem;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * One row is 40dp; the same height is used for measuring, drawing and turning drag distance
     * into steps.
     */
    private final int itemHeight;
    /**
     * A touch must move farther than this before it counts as a drag; smaller moves end as a tap.
     */
    private final int touchSlop;
    private float downY;
    /**
     * Pixel shift of the drawn rows during a drag. It stays under one row except at an end of the
     * list, where the step is refused and the shift keeps growing.
     */
    private float dragOffset;
    private boolean dragging;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        textPaint.setColor(Color.GRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        selectedPaint.setColor(Color.BLACK);
        selectedPaint.setTextAlign(Paint.Align.CENTER);
        selectedPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, getResources().getDisplayMetrics()));
        linePaint.setColor(Color.LTGRAY);
        linePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
    }

    /** 3 = 年, 4 = 月 */
    public void setWheelStyle(int style) {
        // Resets the selection to index 0 without calling the listener; any other style throws and
        // leaves items empty.
        items.clear();
        switch (style) {
            case WHEEL_STYLE_YEAR:
                for (int y = START_YEAR; y <= END_YEAR; y++) {
                    items.add(y + "年");
                }
                break;
            case WHEEL_STYLE_MONTH:
                for (int m = 1; m <= 12; m++) {
                    // Locale.ROOT keeps the digits in ASCII, giving "01月" through "12月".
                    items.add(String.format(Locale.ROOT, "%02d月", m));
                }
                break;
            default:
                throw new IllegalArgumentException("unknown wheel style " + style);
        }
        currentItem = 0;
        dragOffset = 0;
        invalidate();
    }

    public void setOnSelectListener(SelectListener listener) {
        this.selectListener = listener;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** 选中下标 index(超出范围时取最近的一项), 并回调 SelectListener */
    public void setCurrentItem(int index) {
        if (items.isEmpty()) {
            return;
        }
        // Out-of-range input is clamped: -3 selects 0, and 500 on the year wheel selects 120. The
        // listener is called even when the index has not changed.
        int clamped = Math.max(0, Math.min(items.size() - 1, index));
        currentItem = clamped;
        dragOffset = 0;
        invalidate();
        if (selectListener != null) {
            selectListener.onSelect(currentItem, items.get(currentItem));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Five rows tall, the centre plus HALF_VISIBLE above and below, so 200dp plus padding. The
        // width fits the year label in the selected paint plus one row height.
        int wantedHeight = itemHeight * (HALF_VISIBLE * 2 + 1) + getPaddingTop() + getPaddingBottom();
        int wantedWidth = (int) (selectedPaint.measureText("0000年") + itemHeight) + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(wantedWidth, widthMeasureSpec), resolveSize(wantedHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
        // One extra row is drawn past each visible edge so that a row sliding in during a drag is
        // already painted.
        for (int offset = -HALF_VISIBLE - 1; offset <= HALF_VISIBLE + 1; offset++) {
            int index = currentItem + offset;
            if (index < 0 || index >= items.size()) {
                continue;
            }
            float y = centerY + offset * itemHeight + dragOffset;
            // The centre row drops the larger black paint once it has been dragged half a row or
            // more away.
            Paint paint = (offset == 0 && Math.abs(dragOffset) < itemHeight / 2f) ? selectedPaint : textPaint;
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Subtracting the mean of ascent and descent centres the text vertically on y.
            canvas.drawText(items.get(index), centerX, y - (fm.ascent + fm.descent) / 2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on an empty wheel lets the touch go to other views.
        if (items.isEmpty()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragging = false;
                // Stops a scrolling parent from intercepting the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                if (!dragging && Math.abs(dy) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // 拖过一行就换一项, 余下的位移留作偏移显示
                    int steps = (int) (dy / itemHeight);
                    int target = currentItem - steps;
                    // At either end of the list the step is refused and dy is not reduced, so the
                    // rows overshoot until the finger is lifted.
                    if (steps != 0 && target >= 0 && target < items.size()) {
                        currentItem = target;
                        downY += steps * itemHeight;
                        dy = event.getY() - downY;
                    }
                    dragOffset = dy;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    // The leftover shift is rounded, so more than half a row settles on the next
                    // item; 60px out of 100 gives one step. setCurrentItem then clamps any
                    // overshoot and resets dragOffset.
                    int steps = Math.round(dragOffset / itemHeight);
                    setCurrentItem(currentItem - steps);
                } else {
                    // 点击中间行上下的项直接选中它
                    int offset = Math.round((event.getY() - getHeight() / 2f) / itemHeight);
                    if (offset != 0) {
                        setCurrentItem(currentItem + offset);
                    }
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // Steps already taken during the drag stay selected, and no listener call is made
                // for them.
                dragOffset = 0;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
