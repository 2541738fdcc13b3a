// Stand-in for the Android-PullToRefresh library (com.handmark.pulltorefresh.library): a vertical
// ScrollView that refreshes when pulled down from its top. Children from XML go into the inner
// ScrollView; a header line shows "Pull to refresh" / "Release to refresh" / "Refreshing…".
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class PullToRefreshScrollView extends LinearLayout {

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshScrollView refreshView);
    }

    private final TextView header;
    private final ScrollView scrollView;
    private final int touchSlop;
    private final int threshold;
    private OnRefreshListener listener;
    private boolean refreshing;
    private boolean dragging;
    private float downY;

    public PullToRefreshScrollView(Context context) {
        this(context, null);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) (64 * density);
        // The header is a plain centred line of text that appears and resizes at once, unlike the
        // library, whose header also shows an arrow or progress indicator and slides in by
        // scrolling.
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setVisibility(GONE);
        super.addView(header, -1, new LayoutParams(LayoutParams.MATCH_PARENT, threshold));
        scrollView = new ScrollView(context);
        super.addView(scrollView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    /** Children added from XML (or code) go into the inner ScrollView. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        scrollView.addView(child, params);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /** Ends the refresh: the header goes away. May be called from inside onRefresh. */
    public void onRefreshComplete() {
        // The header vanishes at once here, whereas the library scrolls it smoothly back out of
        // view.
        refreshing = false;
        header.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        trackStart(ev);
        return dragging;
    }

    /** Starts a drag on a downward move past the touch slop while the content is at its top. */
    private void trackStart(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !dragging && !refreshing
                && scrollView.getScrollY() == 0 && ev.getY() - downY > touchSlop) {
            dragging = true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        trackStart(ev);
        if (!dragging) {
            return ev.getActionMasked() == MotionEvent.ACTION_DOWN;
        }
        int pulled = (int) ((ev.getY() - downY) / 2);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                showHeader(Math.max(0, pulled), pulled >= threshold ? "Release to refresh" : "Pull to refresh");
                return true;
            case MotionEvent.ACTION_UP:
                dragging = false;
                if (pulled >= threshold && listener != null) {
                    refreshing = true;
                    showHeader(threshold, "Refreshing…");
                    listener.onRefresh(this);
                } else {
                    header.setVisibility(GONE);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                header.setVisibility(GONE);
                return true;
            default:
                return true;
        }
    }

    private void showHeader(int height, String text) {
        header.setText(text);
        header.getLayoutParams().height = Math.min(height, 2 * threshold);
        header.setVisibility(VISIBLE);
        header.requestLayout();
    }
}
