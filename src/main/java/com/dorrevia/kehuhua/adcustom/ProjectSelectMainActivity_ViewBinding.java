/*
 * ButterKnife binding for ProjectSelectMainActivity. The constructor finds the toolbar and the lv
 * RecyclerView and assigns them to the activity's fields, and unbind sets those fields back to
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

public class ProjectSelectMainActivity_ViewBinding implements Unbinder {
  private ProjectSelectMainActivity target;

  @UiThread
  public ProjectSelectMainActivity_ViewBinding(ProjectSelectMainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProjectSelectMainActivity_ViewBinding(ProjectSelectMainActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is of another type, naming the
    // field in the message.
    target.mCommonToolbar = Utils.findRequiredViewAsType(source, R.id.common_toolbar, "field 'mCommonToolbar'", CommonToolbar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.lv, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProjectSelectMainActivity target = this.target;
    // A second unbind throws, because the first one cleared the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCommonToolbar = null;
    target.mRecyclerView = null;
  }
}
