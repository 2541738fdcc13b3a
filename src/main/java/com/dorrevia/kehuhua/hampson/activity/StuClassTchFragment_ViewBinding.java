/*
 * Binds a StuClassTchFragment's list view and refresh layout from a view tree the caller passes
 * in, and nulls both fields on unbind. Unbind may run only once; a second call throws
 * IllegalStateException.
 */
package com.dorrevia.kehuhua.hampson.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cjj.MaterialRefreshLayout;
import com.dorrevia.kehuhua.adcustom.R;

public class StuClassTchFragment_ViewBinding implements Unbinder {
  private StuClassTchFragment target;

  @UiThread
  public StuClassTchFragment_ViewBinding(StuClassTchFragment target, View source) {
    this.target = target;

    // Both lookups throw if the id is missing or the view has another type.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.lv, "field 'mListView'", ListView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", MaterialRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StuClassTchFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mRefreshLayout = null;
  }
}
