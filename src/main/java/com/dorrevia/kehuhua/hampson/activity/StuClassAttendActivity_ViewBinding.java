/*
 * Binds the views of a StuClassAttendActivity to its fields by looking up each id in a view tree
 * and casting it to the field's type, then nulls those fields again on unbind. The one-argument
 * constructor uses the activity window's decor view as that tree, so the layout must already be
 * set when it is called.
 */
package com.dorrevia.kehuhua.hampson.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrevia.kehuhua.adcustom.R;
import com.dorrevia.kehuhua.view.EdusListView;
import com.dorrevia.kehuhua.widget.CommonToolbar;

public class StuClassAttendActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the bindings as cleared, so a second unbind throws.
   */
  private StuClassAttendActivity target;

  @UiThread
  public StuClassAttendActivity_ViewBinding(StuClassAttendActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StuClassAttendActivity_ViewBinding(StuClassAttendActivity target, View source) {
    this.target = target;

    // Each lookup throws, naming the field from the quoted description, if the id is absent or the
    // view has another type.
    target.stuNum1 = Utils.findRequiredViewAsType(source, R.id.stu_num1, "field 'stuNum1'", TextView.class);
    target.stuNum2 = Utils.findRequiredViewAsType(source, R.id.stu_num2, "field 'stuNum2'", TextView.class);
    target.stuListview = Utils.findRequiredViewAsType(source, R.id.stu_listview, "field 'stuListview'", EdusListView.class);
    target.tvSubmit = Utils.findRequiredViewAsType(source, R.id.tv_submit, "field 'tvSubmit'", TextView.class);
    target.mCommonToolbar = Utils.findRequiredViewAsType(source, R.id.common_toolbar, "field 'mCommonToolbar'", CommonToolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StuClassAttendActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.stuNum1 = null;
    target.stuNum2 = null;
    target.stuListview = null;
    target.tvSubmit = null;
    target.mCommonToolbar = null;
  }
}
