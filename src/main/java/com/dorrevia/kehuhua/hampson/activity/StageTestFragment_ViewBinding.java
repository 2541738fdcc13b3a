/*
 * Binds a StageTestFragment's list view and refresh layout by looking them up in the given root
 * view, and sets both back to null on unbind.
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

public class StageTestFragment_ViewBinding implements Unbinder {
  private StageTestFragment target;

  /**
   * findRequiredViewAsType throws if the id is absent or the view has another type; the quoted
   * text names the field in that error.
   */
  @UiThread
  public StageTestFragment_ViewBinding(StageTestFragment target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.lv, "field 'mListView'", ListView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", MaterialRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StageTestFragment target = this.target;
    // unbind works once: target is nulled, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mRefreshLayout = null;
  }
}
