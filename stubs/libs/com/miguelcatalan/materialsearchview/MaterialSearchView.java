// Stand-in for the MaterialSearchView library (com.miguelcatalan.materialsearchview): a search bar
// laid over the toolbar. Hidden until its menu item is tapped; back ("←") closes it, "✕" clears
// the text; the keyboard's search/enter key submits the query. No voice search, no suggestions.
package com.miguelcatalan.materialsearchview;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MaterialSearchView extends FrameLayout {

    public interface OnQueryTextListener {
        /** Return true when handled; false lets the bar close itself. */
        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);
    }

    public interface SearchViewListener {
        void onSearchViewShown();

        void onSearchViewClosed();
    }

    private final EditText input;
    private OnQueryTextListener queryListener;
    private SearchViewListener searchViewListener;

    public MaterialSearchView(Context context) {
        this(context, null);
    }

    public MaterialSearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Only FrameLayout reads attrs here, so the library's own XML attributes (search
        // background, text colours, hint, icons) are not applied and the bar stays plain white.
        super(context, attrs, defStyleAttr);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(Color.WHITE);
        TextView back = button(context, "\u2190");
        back.setOnClickListener(v -> closeSearch());
        input = new EditText(context);
        input.setSingleLine(true);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        input.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        input.setBackground(null);
        input.setOnEditorActionListener((v, actionId, event) -> {
            // The IME's search key, or a hardware Enter (seen on key down only).
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || (event != null && event.getAction() == KeyEvent.ACTION_DOWN)) {
                submit();
            }
            return true;
        });
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (queryListener != null) {
                    queryListener.onQueryTextChange(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        TextView clear = button(context, "\u2715");
        clear.setOnClickListener(v -> input.setText(""));
        bar.addView(back);
        bar.addView(input, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(clear);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setVisibility(GONE);
    }

    private static TextView button(Context context, String text) {
        TextView view = new TextView(context);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setTextSize(20);
        view.setText(text);
        return view;
    }

    /** This bar has no voice search; the call is accepted. */
    public void setVoiceSearch(boolean voiceSearch) {
    }

    public void setCursorDrawable(int drawable) {
        // Below API 29 the drawable is ignored here, while the library also sets the cursor on
        // older versions, through reflection.
        if (Build.VERSION.SDK_INT >= 29) {
            input.setTextCursorDrawable(drawable);
        }
    }

    /** true: a long query is cut with "…" at its end. */
    public void setEllipsize(boolean ellipsize) {
        input.setEllipsize(ellipsize ? TextUtils.TruncateAt.END : null);
    }

    public void setHint(CharSequence hint) {
        input.setHint(hint);
    }

    /** color is an ARGB colour value. */
    public void setHintTextColor(int color) {
        input.setHintTextColor(color);
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        queryListener = listener;
    }

    public void setOnSearchViewListener(SearchViewListener listener) {
        searchViewListener = listener;
    }

    /** Tapping item opens the bar. */
    public void setMenuItem(MenuItem item) {
        item.setOnMenuItemClickListener(menuItem -> {
            showSearch();
            return true;
        });
    }

    private void showSearch() {
        // The bar appears at once, without the library's reveal animation.
        setVisibility(VISIBLE);
        input.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(input, 0);
        }
        if (searchViewListener != null) {
            searchViewListener.onSearchViewShown();
        }
    }

    private void closeSearch() {
        hideKeyboard();
        input.clearFocus();
        setVisibility(GONE);
        if (searchViewListener != null) {
            searchViewListener.onSearchViewClosed();
        }
    }

    private void submit() {
        String query = input.getText().toString();
        hideKeyboard();
        if (queryListener == null || !queryListener.onQueryTextSubmit(query)) {
            closeSearch();
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
        }
    }
}
