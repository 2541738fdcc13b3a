/*
 * Binds SignAttentActivity's views to its fields. The one-argument constructor uses the window's
 * decor view as the root. The two-argument constructor looks up each required view by id and type
 * and assigns it, and gives the submit and clear views debounced click listeners that both call
 * target.onClick with the clicked view. unbind nulls every bound field, detaches both listeners
 * and clears target, so it can run only once.
 */
package com.dorrevia.kehuhua.hampson.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrevia.kehuhua.adcustom.R;
import com.dorrevia.kehuhua.hampson.view.LinePathView;
import com.dorrevia.kehuhua.widget.CommonToolbar;

public class SignAttentActivity_ViewBinding implements Unbinder {
  private SignAttentActivity target;

  private View viewTvSubmit;

  private View viewIvClear;

  @UiThread
  public SignAttentActivity_ViewBinding(SignAttentActivity target) {
    // The decor view holds the whole window content, so every id below is found only after
    // setContentView has run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignAttentActivity_ViewBinding(final SignAttentActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if an id is missing or its view is not of the given class.
    target.commonToolbar = Utils.findRequiredViewAsType(source, R.id.common_toolbar, "field 'commonToolbar'", CommonToolbar.class);
    target.tvTeacher = Utils.findRequiredViewAsType(source, R.id.tv_teacher, "field 'tvTeacher'", TextView.class);
    target.tvCourse = Utils.findRequiredViewAsType(source, R.id.tv_course, "field 'tvCourse'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.tvHour = Utils.findRequiredViewAsType(source, R.id.tv_hour, "field 'tvHour'", TextView.class);
    target.img1 = Utils.findRequiredViewAsType(source, R.id.img1, "field 'img1'", ImageView.class);
    target.linepathview = Utils.findRequiredViewAsType(source, R.id.linepathview, "field 'linepathview'", LinePathView.class);
    view = Utils.findRequiredView(source, R.id.tv_submit, "field 'tvSubmit' and method 'onClick'");
    target.tvSubmit = Utils.castView(view, R.id.tv_submit, "field 'tvSubmit'", TextView.class);
    viewTvSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed along, so one onClick can tell submit from clear by the
        // view's id.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_clear, "field 'ivClear' and method 'onClick'");
    target.ivClear = Utils.castView(view, R.id.iv_clear, "field 'ivClear'", ImageView.class);
    viewIvClear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SignAttentActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // From here on target is null, and any second unbind throws.
    this.target = null;

    target.commonToolbar = null;
    target.tvTeacher = null;
    target.tvCourse = null;
    target.tvDate = null;
    target.tvHour = null;
    target.img1 = null;
    target.linepathview = null;
    target.tvSubmit = null;
    target.ivClear = null;

    // Listeners are removed through the saved views, because the activity's fields are already
    // null at this point.
    viewTvSubmit.setOnClickListener(null);
    viewTvSubmit = null;
    viewIvClear.setOnClickListener(null);
    viewIvClear = null;
  }
}
