/*
 * Binds eleven views from an AddStuActivity layout onto that activity's fields through
 * ButterKnife's Utils, and clears them again in unbind. The one-argument constructor searches the
 * activity window's decor view, and the two-argument constructor searches any root view passed in.
 * A binding can be cleared only once: the target field is the marker of whether the views are
 * still attached.
 */
package com.dorrevia.kehuhua.mainApps.teachLangge;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrevia.kehuhua.adcustom.R;
import com.dorrevia.kehuhua.widget.CommonToolbar;

public class AddStuActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and set to null by unbind, so a null value means the bindings are
   * already cleared.
   */
  private AddStuActivity target;

  @UiThread
  public AddStuActivity_ViewBinding(AddStuActivity target) {
    // The decor view is the root of the whole window, so every id in the activity's content view
    // can be found under it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddStuActivity_ViewBinding(AddStuActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is not under source or the view is not of the given
    // class, and the quoted field name appears in that error; binding therefore fails at
    // construction rather than leaving a null field.
    target.mCommonToolbar = Utils.findRequiredViewAsType(source, R.id.common_toolbar, "field 'mCommonToolbar'", CommonToolbar.class);
    target.xueyaunxingmingEdit = Utils.findRequiredViewAsType(source, R.id.xueyaunxingming, "field 'xueyaunxingmingEdit'", EditText.class);
    target.xueyaunshoujihaoEdit = Utils.findRequiredViewAsType(source, R.id.xueyaunshoujihao, "field 'xueyaunshoujihaoEdit'", EditText.class);
    target.laiyuanqudaoyiji = Utils.findRequiredViewAsType(source, R.id.laiyuanqudaoyiji, "field 'laiyuanqudaoyiji'", TextView.class);
    target.laiyuanqudaoerji = Utils.findRequiredViewAsType(source, R.id.laiyuanqudaoerji, "field 'laiyuanqudaoerji'", TextView.class);
    target.laiyuanqudaosanji = Utils.findRequiredViewAsType(source, R.id.laiyuanqudaosanji, "field 'laiyuanqudaosanji'", TextView.class);
    target.xueyaunleixing = Utils.findRequiredViewAsType(source, R.id.xueyaunleixing, "field 'xueyaunleixing'", TextView.class);
    target.xueyaunjigou = Utils.findRequiredViewAsType(source, R.id.xueyaunjigou, "field 'xueyaunjigou'", TextView.class);
    target.jihuichanpinleixing = Utils.findRequiredViewAsType(source, R.id.jihuichanpinleixing, "field 'jihuichanpinleixing'", TextView.class);
    target.jihuixiaoqu = Utils.findRequiredViewAsType(source, R.id.jihuixiaoqu, "field 'jihuixiaoqu'", TextView.class);
    target.xiaoshou = Utils.findRequiredViewAsType(source, R.id.xiaoshou, "field 'xiaoshou'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddStuActivity target = this.target;
    // A second unbind call throws instead of silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The marker is cleared before the fields, so even if nulling a field failed, a later call
    // would still be refused.
    this.target = null;

    // Every field bound in the constructor is set back to null so the activity no longer holds the
    // views after unbind.
    target.mCommonToolbar = null;
    target.xueyaunxingmingEdit = null;
    target.xueyaunshoujihaoEdit = null;
    target.laiyuanqudaoyiji = null;
    target.laiyuanqudaoerji = null;
    target.laiyuanqudaosanji = null;
    target.xueyaunleixing = null;
    target.xueyaunjigou = null;
    target.jihuichanpinleixing = null;
    target.jihuixiaoqu = null;
    target.xiaoshou = null;
  }
}
