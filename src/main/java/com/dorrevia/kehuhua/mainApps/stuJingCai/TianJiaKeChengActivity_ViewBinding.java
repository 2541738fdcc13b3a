/*
 * Binds the views of an activity's layout to the activity's fields and routes the confirm button's
 * clicks to its onViewClicked, following Butter Knife's Unbinder contract. A constructor looks up
 * each view by id under a root view, and unbind later nulls those fields and detaches the
 * listener. An instance can be unbound only once; a second call throws.
 */
package com.dorrevia.kehuhua.mainApps.stuJingCai;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrevia.kehuhua.adcustom.R;
import com.dorrevia.kehuhua.widget.CommonToolbar;

public class TianJiaKeChengActivity_ViewBinding implements Unbinder {
  private TianJiaKeChengActivity target;

  /**
   * Kept so unbind can remove the click listener from the same view it was set on.
   */
  private View btnCommit;

  @UiThread
  public TianJiaKeChengActivity_ViewBinding(TianJiaKeChengActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TianJiaKeChengActivity_ViewBinding(final TianJiaKeChengActivity target, View source) {
    this.target = target;

    // Throws if the id is absent under source or the view is not of the given type; the quoted
    // string names the field in that error.
    target.commonToolbar = Utils.findRequiredViewAsType(source, R.id.common_toolbar, "field 'commonToolbar'", CommonToolbar.class);
    target.kechengleixingxuanzetext = Utils.findRequiredViewAsType(source, R.id.kechengleixingxuanzetext, "field 'kechengleixingxuanzetext'", TextView.class);
    target.kechengleixingxuanze = Utils.findRequiredViewAsType(source, R.id.kechengleixingxuanze, "field 'kechengleixingxuanze'", RelativeLayout.class);
    target.kechengxuanzetext = Utils.findRequiredViewAsType(source, R.id.kechengxuanzetext, "field 'kechengxuanzetext'", TextView.class);
    target.xuanzekemu = Utils.findRequiredViewAsType(source, R.id.xuanzekemu, "field 'xuanzekemu'", RelativeLayout.class);
    target.xuanzekemutext = Utils.findRequiredViewAsType(source, R.id.xuanzekemutext, "field 'xuanzekemutext'", TextView.class);
    target.kechengxuanze = Utils.findRequiredViewAsType(source, R.id.kechengxuanze, "field 'kechengxuanze'", RelativeLayout.class);
    target.riqixuanzetext = Utils.findRequiredViewAsType(source, R.id.riqixuanzetext, "field 'riqixuanzetext'", TextView.class);
    target.riqixuanze = Utils.findRequiredViewAsType(source, R.id.riqixuanze, "field 'riqixuanze'", RelativeLayout.class);
    target.shijianxuanzetext = Utils.findRequiredViewAsType(source, R.id.shijianxuanzetext, "field 'shijianxuanzetext'", TextView.class);
    target.shijianxuanze = Utils.findRequiredViewAsType(source, R.id.shijianxuanze, "field 'shijianxuanze'", RelativeLayout.class);
    target.jiakebeizhu = Utils.findRequiredViewAsType(source, R.id.jiakebeizhu, "field 'jiakebeizhu'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.bt_add_to_sure, "method 'onViewClicked'");
    btnCommit = view;
    // The debouncing listener collapses rapid repeated taps into a single onViewClicked call.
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
    TianJiaKeChengActivity target = this.target;
    // A null target means unbind has already run on this instance.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonToolbar = null;
    target.kechengleixingxuanzetext = null;
    target.kechengleixingxuanze = null;
    target.kechengxuanzetext = null;
    target.xuanzekemu = null;
    target.xuanzekemutext = null;
    target.kechengxuanze = null;
    target.riqixuanzetext = null;
    target.riqixuanze = null;
    target.shijianxuanzetext = null;
    target.shijianxuanze = null;
    target.jiakebeizhu = null;

    // Removing the listener drops the anonymous class's reference to target, so the button no
    // longer keeps the activity reachable.
    btnCommit.setOnClickListener(null);
    btnCommit = null;
  }
}
