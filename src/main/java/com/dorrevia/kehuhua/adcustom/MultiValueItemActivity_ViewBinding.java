/*
 * ButterKnife binding for MultiValueItemActivity. The constructor finds the toolbar and the
 * RecyclerView and writes them into the activity's fields, and unbind sets those fields back to
 * null. The one-argument constructor searches the window's decor view.
 */
package com.dorrevia.kehuhua.adcustom;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrevia.kehuhua.widget.CommonToolbar;

public class MultiValueItemActivity_ViewBinding implements Unbinder {
  private MultiValueItemActivity target;

  @UiThread
  public MultiValueItemActivity_ViewBinding(MultiValueItemActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MultiValueItemActivity_ViewBinding(MultiValueItemActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is of another type, naming the
    // field in the message.
    target.mCommonToolbar = Utils.findRequiredViewAsType(source, R.id.common_toolbar, "field 'mCommonToolbar'", CommonToolbar.class);
    target.lvMultiValueItem2 = Utils.findRequiredViewAsType(source, R.id.lv_multi_value_item2, "field 'lvMultiValueItem2'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MultiValueItemActivity target = this.target;
    // A second unbind throws, because the first one cleared the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCommonToolbar = null;
    target.lvMultiValueItem2 = null;
  }
}
