/*
 * Binds 25 TextView fields of WeekReportActivity from its layout and clears them again. The
 * activity-only constructor uses the window's decor view as the root and hands off to the
 * two-argument constructor, which does the lookups. Each lookup goes through
 * findRequiredViewAsType, which throws if the id is absent or the view is not a TextView, and
 * names the field in the message. unbind takes the target, marks the binding cleared and nulls
 * each field in the same order as the lookups.
 */
package com.dorrevia.kehuhua.stuBailiPage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrevia.kehuhua.adcustom.R;

public class WeekReportActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; the null check there uses it to refuse a second call.
   */
  private WeekReportActivity target;

  @UiThread
  public WeekReportActivity_ViewBinding(WeekReportActivity target) {
    // Needs setContentView to have run already, since the lookups search the decor view's tree.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WeekReportActivity_ViewBinding(WeekReportActivity target, View source) {
    this.target = target;

    // Ids follow the field names: text_1_1 goes to mText11, text_a_1 to mTextA1 and text_b_2 to
    // mTextB2. A lookup that throws leaves the fields already assigned above it set.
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
    target.mText81 = Utils.findRequiredViewAsType(source, R.id.text_8_1, "field 'mText81'", TextView.class);
    target.mText82 = Utils.findRequiredViewAsType(source, R.id.text_8_2, "field 'mText82'", TextView.class);
    target.mText83 = Utils.findRequiredViewAsType(source, R.id.text_8_3, "field 'mText83'", TextView.class);
    target.mText91 = Utils.findRequiredViewAsType(source, R.id.text_9_1, "field 'mText91'", TextView.class);
    target.mText92 = Utils.findRequiredViewAsType(source, R.id.text_9_2, "field 'mText92'", TextView.class);
    target.mText93 = Utils.findRequiredViewAsType(source, R.id.text_9_3, "field 'mText93'", TextView.class);
    target.mTextA1 = Utils.findRequiredViewAsType(source, R.id.text_a_1, "field 'mTextA1'", TextView.class);
    target.mTextA2 = Utils.findRequiredViewAsType(source, R.id.text_a_2, "field 'mTextA2'", TextView.class);
    target.mTextB1 = Utils.findRequiredViewAsType(source, R.id.text_b_1, "field 'mTextB1'", TextView.class);
    target.mTextB2 = Utils.findRequiredViewAsType(source, R.id.text_b_2, "field 'mTextB2'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is read into a local first and this.target is then cleared, so a repeat call
    // fails on the null check before anything else happens.
    WeekReportActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields nulled here must match the ones assigned in the constructor. A field bound there
    // but left out here would keep its view after unbind.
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
    target.mText81 = null;
    target.mText82 = null;
    target.mText83 = null;
    target.mText91 = null;
    target.mText92 = null;
    target.mText93 = null;
    target.mTextA1 = null;
    target.mTextA2 = null;
    target.mTextB1 = null;
    target.mTextB2 = null;
  }
}
