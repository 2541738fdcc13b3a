/*
 * A drawing pad. Touch gestures build a smoothed path that is drawn live, and when the finger
 * lifts the path is painted into an off-screen bitmap the size of the view. That bitmap only
 * exists after onSizeChanged, and drawing, clearing and saving all rely on it. save can crop the
 * bitmap to the inked area, writes it as a PNG and, when the view lives in SignAttentActivity,
 * passes the file to that activity's upload method.
 */
package com.dorrevia.kehuhua.hampson.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dorrevia.kehuhua.hampson.activity.SignAttentActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 手写签名板: 手指轨迹画在白底位图上; save 把签名存成 PNG,
 * 在签到界面中随即上传该文件(SignAttentActivity.uploadMethod)。
 */
public class LinePathView extends View {

    /**
     * clearBlank compares pixels exactly against this colour, so any pixel of a different colour
     * counts as ink.
     */
    private static final int BACK_COLOR = Color.WHITE;

    private final Paint mPaint = new Paint();
    private final Paint mBitmapPaint = new Paint(Paint.DITHER_FLAG);
    private final Path mPath = new Path();
    /**
     * Holds finished strokes only; the stroke still being drawn lives in mPath until the finger
     * lifts.
     */
    private Bitmap mCacheBitmap;
    private Canvas mCacheCanvas;
    /**
     * The previous touch point, used as the control point of the next curve segment.
     */
    private float mX, mY;
    /** 清空后是否画过 */
    private boolean isTouched = false;

    public LinePathView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(5 * context.getResources().getDisplayMetrics().density);
        mPaint.setColor(Color.BLACK);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Bitmap.createBitmap rejects a zero width or height, so a collapsed view keeps its
        // existing bitmap.
        if (w <= 0 || h <= 0) {
            return;
        }
        // The old bitmap is copied to the top-left of the new one so strokes survive a resize;
        // anything outside the new size is cut off.
        Bitmap old = mCacheBitmap;
        mCacheBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        mCacheCanvas = new Canvas(mCacheBitmap);
        mCacheCanvas.drawColor(BACK_COLOR);
        if (old != null) {
            mCacheCanvas.drawBitmap(old, 0, 0, mBitmapPaint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mCacheBitmap != null) {
            canvas.drawBitmap(mCacheBitmap, 0, 0, mBitmapPaint);
        }
        // The unfinished stroke is drawn over the cached strokes on every frame.
        canvas.drawPath(mPath, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a parent such as a ScrollView from taking over the gesture as a scroll.
                getParent().requestDisallowInterceptTouchEvent(true);
                mX = x;
                mY = y;
                mPath.reset();
                mPath.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                // 二次贝塞尔让笔画平滑
                mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
                // For example, with a previous point of (10,10) and a new point of (20,30), the
                // curve bends toward (10,10) and ends at (15,20); (20,30) then becomes the next
                // control point.
                mX = x;
                mY = y;
                isTouched = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A plain tap, DOWN then UP, also reaches here and sets isTouched.
                mPath.lineTo(x, y);
                isTouched = true;
                // Before the first sizing there is no cache canvas, so the stroke is dropped by
                // the reset below.
                if (mCacheCanvas != null) {
                    mCacheCanvas.drawPath(mPath, mPaint);
                }
                // The reset keeps the stroke from being drawn twice, once from the cache and once
                // as a path.
                mPath.reset();
                break;
            default:
                break;
        }
        invalidate();
        // Returning true keeps the MOVE and UP events of this gesture coming to this view.
        return true;
    }

    /**
     * 清空签名
     */
    public void clear() {
        if (mCacheCanvas != null) {
            // The background is painted over the existing bitmap instead of allocating a new one.
            mCacheCanvas.drawColor(BACK_COLOR);
        }
        mPath.reset();
        isTouched = false;
        invalidate();
    }

    /**
     * 是否已签名
     */
    public boolean getTouched() {
        return isTouched;
    }

    /**
     * 保存签名为 PNG
     *
     * @param path       目录(以"/"结尾)或以 .png 结尾的文件路径
     * @param clearBlank 是否裁掉四周空白
     * @param blank      裁剪后保留的边距(像素)
     */
    public void save(String path, boolean clearBlank, int blank) throws IOException {
        if (mCacheBitmap == null) {
            throw new IOException("signature pad has no size");
        }
        Bitmap bitmap = mCacheBitmap;
        if (clearBlank) {
            bitmap = clearBlank(mCacheBitmap, blank);
        }
        // A path ending in .png, in any letter case, is used as given; otherwise the path is
        // treated as a directory and the file is named sign_ plus the current milliseconds.
        File file = path.toLowerCase().endsWith(".png")
                ? new File(path)
                : new File(path, "sign_" + System.currentTimeMillis() + ".png");
        File dir = file.getParentFile();
        // A failed mkdirs is only an error when the directory is still missing.
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        FileOutputStream fos = new FileOutputStream(file);
        try {
            // For PNG the quality value is ignored because the format is lossless; compress
            // reports failure by returning false.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                throw new IOException("PNG compress failed");
            }
            fos.flush();
        } finally {
            // Closing in finally releases the stream even when compress fails.
            fos.close();
        }
        // 签到界面: 保存后上传签名并更新考勤记录
        if (getContext() instanceof SignAttentActivity) {
            // The upload only starts after the file is fully written and closed.
            SignAttentActivity.uploadMethod(file, getContext());
        }
    }

    /**
     * 裁掉与底色相同的四周空白, 四边各留 blank 像素
     */
    private Bitmap clearBlank(Bitmap bp, int blank) {
        int w = bp.getWidth();
        int h = bp.getHeight();
        // All pixels are read into one array so the scan below does not query the bitmap pixel by
        // pixel.
        int[] pixels = new int[w * h];
        bp.getPixels(pixels, 0, w, 0, 0, w, h);
        // top stays -1 until ink is found, and left starts at w so that the first inked x is
        // always smaller.
        int top = -1, bottom = -1, left = w, right = -1;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (pixels[y * w + x] != BACK_COLOR) {
                    if (top == -1) {
                        top = y;
                    }
                    // Rows are scanned from top to bottom, so the last inked row seen is the
                    // bottom edge.
                    bottom = y;
                    if (x < left) {
                        left = x;
                    }
                    if (x > right) {
                        right = x;
                    }
                }
            }
        }
        // A blank pad has no bounds, so the whole bitmap is returned uncropped.
        if (top == -1) {
            return bp;
        }
        // A negative margin counts as zero. For example, with w=100, h=50, ink at x 20..59 and y
        // 10..29, and blank=5, the crop is x 15..64 and y 5..34, a 50×30 result.
        blank = Math.max(blank, 0);
        left = Math.max(left - blank, 0);
        top = Math.max(top - blank, 0);
        right = Math.min(right + blank, w - 1);
        bottom = Math.min(bottom + blank, h - 1);
        // The bounds are inclusive, hence the +1 on the width and height.
        return Bitmap.createBitmap(bp, left, top, right - left + 1, bottom - top + 1);
    }
}
