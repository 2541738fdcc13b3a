/*
 * The single-argument constructor binds from the activity's window decor view and delegates to the
 * two-argument one. That one throws when any of the three ids is missing or holds a different view
 * type. unbind nulls the stored target first, so a second call throws.
 */
package com.dorrevia.kehuhua.stuBailiPage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrevia.kehuhua.adcustom.R;
import com.dorrevia.kehuhua.widget.CommonToolbar;

/**
 * Binds the StuTeachingPlanActivity2 toolbar, refresh layout and list by id, and unbind clears
 * them again.
 */
public class StuTeachingPlanActivity2_ViewBinding implements Unbinder {
  private StuTeachingPlanActivity2 target;

  @UiThread
  public StuTeachingPlanActivity2_ViewBinding(StuTeachingPlanActivity2 target) {
    // The whole window is searched, so setContentView must have run before this binding is
    // created.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StuTeachingPlanActivity2_ViewBinding(StuTeachingPlanActivity2 target, View source) {
    this.target = target;

    target.mCommonToolbar = Utils.findRequiredViewAsType(source, R.id.common_toolbar, "field 'mCommonToolbar'", CommonToolbar.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    // The field is bound from the view with id lv, which must be a RecyclerView.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.lv, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StuTeachingPlanActivity2 target = this.target;
    // Guards against a second unbind after the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCommonToolbar = null;
    target.mSwipeRefreshLayout = null;
    target.mRecyclerView = null;
  }
}
