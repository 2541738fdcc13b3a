package com.dorrevia.kehuhua.datetimeselect;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 选择对话框的基类: 子类在构造时设置 context 并创建 dialog。
 */
public class BaseDialog {

    protected Context context;
    protected AlertDialog dialog;
}
