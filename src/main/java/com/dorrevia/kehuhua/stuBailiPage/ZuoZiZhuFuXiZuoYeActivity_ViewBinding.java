/*
 * Connects ZuoZiZhuFuXiZuoYeActivity's view fields to views in its layout, wires the submit view's
 * click to onViewClicked, and undoes both in unbind. The constructor must run after the activity's
 * layout is set, since the views are looked up under source. Only one unbind per binding succeeds.
 */
package com.dorrevia.kehuhua.stuBailiPage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrevia.kehuhua.adcustom.R;
import com.dorrevia.kehuhua.widget.CommonToolbar;

public class ZuoZiZhuFuXiZuoYeActivity_ViewBinding implements Unbinder {
  private ZuoZiZhuFuXiZuoYeActivity target;

  private View view2131755878;

  @UiThread
  public ZuoZiZhuFuXiZuoYeActivity_ViewBinding(ZuoZiZhuFuXiZuoYeActivity target) {
    // The window's decor view is used as the search root, so any view in the activity's layout can
    // be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ZuoZiZhuFuXiZuoYeActivity_ViewBinding(final ZuoZiZhuFuXiZuoYeActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view is of another type; the quoted
    // string names the field in that error.
    target.mCommonToolbar = Utils.findRequiredViewAsType(source, R.id.common_toolbar, "field 'mCommonToolbar'", CommonToolbar.class);
    target.zuoyebeizhu = Utils.findRequiredViewAsType(source, R.id.zuoyebeizhu, "field 'zuoyebeizhu'", EditText.class);
    target.wanchengzuoye_lv = Utils.findRequiredViewAsType(source, R.id.wanchengzuoye_lv, "field 'wanchengzuoye_lv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.commit_stu_zuoye, "method 'onViewClicked'");
    view2131755878 = view;
    // DebouncingOnClickListener drops further clicks until it re-enables itself, which keeps a
    // fast double tap from calling onViewClicked twice.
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
    ZuoZiZhuFuXiZuoYeActivity target = this.target;
    // A second unbind fails here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCommonToolbar = null;
    target.zuoyebeizhu = null;
    target.wanchengzuoye_lv = null;

    // The click listener holds target, so clearing it stops the view from keeping the activity
    // reachable.
    view2131755878.setOnClickListener(null);
    view2131755878 = null;
  }
}
