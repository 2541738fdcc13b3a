/*
 * Base for screens: onCreate sets mContext and builds one LoadingDialog that subclasses show
 * during requests, and onDestroy closes it. Subclasses must supply initView, requestData does
 * nothing by default, and the network check is passed to Utils.
 */
package com.dorrevia.kehuhua.adcustom.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.dorrevia.kehuhua.loadDialog.LoadingDialog;
import com.dorrevia.kehuhua.utils.Utils;

/**
 * 所有界面的基类: 加载框、网络检查
 */
public abstract class BaseActivity extends AppCompatActivity {

    public Context mContext;
    /** 加载框, 子类在请求时显示, 回调里关闭 */
    public Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        dialog = new LoadingDialog(this, "加载中...");
    }

    /** 初始化界面, 子类在setContentView之后调用 */
    public abstract void initView();

    /** 请求数据, 需要的子类覆盖 */
    public void requestData() {
    }

    public boolean hasInternetConnected() {
        return Utils.hasInternetConnected(this);
    }

    @Override
    public void onDestroy() {
        // Closing the dialog before super.onDestroy keeps a still-showing dialog's window from
        // being leaked when the screen closes in the middle of a request.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }
}
