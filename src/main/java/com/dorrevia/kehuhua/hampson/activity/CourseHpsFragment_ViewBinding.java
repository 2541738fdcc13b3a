/*
 * Finds the ListView with id lv and the MaterialRefreshLayout with id refresh_layout in a
 * CourseHpsFragment's view and stores them in the fragment's fields; unbind() nulls those fields
 * and may run only once per binding.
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

public class CourseHpsFragment_ViewBinding implements Unbinder {
  private CourseHpsFragment target;

  @UiThread
  public CourseHpsFragment_ViewBinding(CourseHpsFragment target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.lv, "field 'mListView'", ListView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", MaterialRefreshLayout.class)
    ;
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseHpsFragment target = this.target;
    // A second unbind() fails here, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mRefreshLayout = null;
  }
}
