/*
 * A dialog with its own style and layout that shows the message passed to its constructor. A touch
 * outside the dialog does not close it.
 */
package com.dorrevia.kehuhua.loadDialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.dorrevia.kehuhua.adcustom.R;

/**
 * 加载中对话框
 */
public class LoadingDialog extends Dialog {

    private final String message;

    public LoadingDialog(Context context, String message) {
        super(context, R.style.Up_LoadingDialog);
        // The message is kept until onCreate, which runs when the dialog is first shown, puts it
        // into the layout's text view.
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        setCanceledOnTouchOutside(false);
        ((TextView) findViewById(R.id.tv_loading_msg)).setText(message);
    }
}
