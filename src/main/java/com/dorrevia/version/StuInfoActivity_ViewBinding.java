/*
 * Links the ListView with id stu_info_lv to the activity's stuInfoLv field, and unbind clears that
 * field again.
 */
package com.dorrevia.version;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrevia.kehuhua.adcustom.R;

public class StuInfoActivity_ViewBinding implements Unbinder {
  private StuInfoActivity target;

  @UiThread
  public StuInfoActivity_ViewBinding(StuInfoActivity target) {
    // With no explicit source, the view is looked up from the window's decor view, so the content
    // view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StuInfoActivity_ViewBinding(StuInfoActivity target, View source) {
    this.target = target;

    target.stuInfoLv = Utils.findRequiredViewAsType(source, R.id.stu_info_lv, "field 'stuInfoLv'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StuInfoActivity target = this.target;
    // A second unbind call throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.stuInfoLv = null;
  }
}
