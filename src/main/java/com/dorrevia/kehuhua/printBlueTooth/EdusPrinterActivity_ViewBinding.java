/*
 * Binds EdusPrinterActivity's toolbar, web view and image view into its fields and routes clicks
 * on the Bluetooth button to onViewClicked; unbind reverses all of it. The single-argument
 * constructor searches from the window's decor view.
 */
package com.dorrevia.kehuhua.printBlueTooth;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dorrevia.kehuhua.adcustom.R;
import com.dorrevia.kehuhua.widget.CommonToolbar;

public class EdusPrinterActivity_ViewBinding implements Unbinder {
  private EdusPrinterActivity target;

  private View printerBtnBluetoothView;

  @UiThread
  public EdusPrinterActivity_ViewBinding(EdusPrinterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EdusPrinterActivity_ViewBinding(final EdusPrinterActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has another type, naming the
    // field in the message.
    target.mCommonToolbar = Utils.findRequiredViewAsType(source, R.id.common_toolbar, "field 'mCommonToolbar'", CommonToolbar.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.test_text, "field 'mWebView'", WebView.class);
    target.printImageTemp = Utils.findRequiredViewAsType(source, R.id.printImageTemp, "field 'printImageTemp'", SimpleDraweeView.class);
    view = Utils.findRequiredView(source, R.id.printer_btn_bluetooth, "method 'onViewClicked'");
    printerBtnBluetoothView = view;
    // The debouncing listener ignores repeat clicks that arrive in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EdusPrinterActivity target = this.target;
    // A second unbind throws, because target is cleared before the fields are released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCommonToolbar = null;
    target.mWebView = null;
    target.printImageTemp = null;

    printerBtnBluetoothView.setOnClickListener(null);
    printerBtnBluetoothView = null;
  }
}
