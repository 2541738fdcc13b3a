/*
 * Connects the 22 TextView fields of a StageReportActivity to the views in its layout, and clears
 * them again in unbind. The constructor finds each view by id under a root view and casts it to
 * TextView. It then stores the view straight into the activity's package-visible field. unbind
 * nulls every field as well as the stored target. Binding happens once per object, and unbind can
 * be called only once.
 */
package com.dorrevia.kehuhua.stuBailiPage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrevia.kehuhua.adcustom.R;

public class StageReportActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null value means the binding has been released.
   */
  private StageReportActivity target;

  @UiThread
  public StageReportActivity_ViewBinding(StageReportActivity target) {
    // The decor view is the top of the activity's window, so every id in the content layout lies
    // below it. setContentView must already have run, or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StageReportActivity_ViewBinding(StageReportActivity target, View source) {
    this.target = target;

    // Each call throws if the id is absent from source or the view is not a TextView, and names
    // the field in the message. As a result, a layout that no longer matches fails at bind time
    // instead of causing a null later.
    target.mText11 = Utils.findRequiredViewAsType(source, R.id.text_1_1, "field 'mText11'", TextView.class);
    target.mText12 = Utils.findRequiredViewAsType(source, R.id.text_1_2, "field 'mText12'", TextView.class);
    target.mText13 = Utils.findRequiredViewAsType(source, R.id.text_1_3, "field 'mText13'", TextView.class);
    target.mText21 = Utils.findRequiredViewAsType(source, R.id.text_2_1, "field 'mText21'", TextView.class);
    target.mText22 = Utils.findRequiredViewAsType(source, R.id.text_2_2, "field 'mText22'", TextView.class);
    target.mText23 = Utils.findRequiredViewAsType(source, R.id.text_2_3, "field 'mText23'", TextView.class);
    target.mText31 = Utils.findRequiredViewAsType(source, R.id.text_3_1, "field 'mText31'", TextView.class);
    target.mText41 = Utils.findRequiredViewAsType(source, R.id.text_4_1, "field 'mText41'", TextView.class);
    target.mText51 = Utils.findRequiredViewAsType(source, R.id.text_5_1, "field 'mText51'", TextView.class);
    target.mText52 = Utils.findRequiredViewAsType(source, R.id.text_5_2, "field 'mText52'", TextView.class);
    target.mText53 = Utils.findRequiredViewAsType(source, R.id.text_5_3, "field 'mText53'", TextView.class);
    target.mText61 = Utils.findRequiredViewAsType(source, R.id.text_6_1, "field 'mText61'", TextView.class);
    target.mText62 = Utils.findRequiredViewAsType(source, R.id.text_6_2, "field 'mText62'", TextView.class);
    target.mText63 = Utils.findRequiredViewAsType(source, R.id.text_6_3, "field 'mText63'", TextView.class);
    target.mText71 = Utils.findRequiredViewAsType(source, R.id.text_7_1, "field 'mText71'", TextView.class);
    target.mText72 = Utils.findRequiredViewAsType(source, R.id.text_7_2, "field 'mText72'", TextView.class);
    target.mText73 = Utils.findRequiredViewAsType(source, R.id.text_7_3, "field 'mText73'", TextView.class);
    target.mText81 = Utils.findRequiredViewAsType(source, R.id.text_8_1, "field 'mText81'", TextView.class);
    target.mText82 = Utils.findRequiredViewAsType(source, R.id.text_8_2, "field 'mText82'", TextView.class);
    target.mText83 = Utils.findRequiredViewAsType(source, R.id.text_8_3, "field 'mText83'", TextView.class);
    target.mText91 = Utils.findRequiredViewAsType(source, R.id.text_9_1, "field 'mText91'", TextView.class);
    // This is the last of the 22 lookups. A new bound field in the activity needs a matching line
    // here and one in unbind.
    target.mTextA1 = Utils.findRequiredViewAsType(source, R.id.text_a_1, "field 'mTextA1'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StageReportActivity target = this.target;
    // The first call leaves target null, so a repeat unbind throws instead of passing quietly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding's own reference is cleared first, so this object no longer points at the
    // activity.
    this.target = null;

    // Nulling each view field releases the activity's references to its views. No listeners were
    // set, so nothing else needs detaching.
    target.mText11 = null;
    target.mText12 = null;
    target.mText13 = null;
    target.mText21 = null;
    target.mText22 = null;
    target.mText23 = null;
    target.mText31 = null;
    target.mText41 = null;
    target.mText51 = null;
    target.mText52 = null;
    target.mText53 = null;
    target.mText61 = null;
    target.mText62 = null;
    target.mText63 = null;
    target.mText71 = null;
    target.mText72 = null;
    target.mText73 = null;
    target.mText81 = null;
    target.mText82 = null;
    target.mText83 = null;
    target.mText91 = null;
    target.mTextA1 = null;
  }
}
