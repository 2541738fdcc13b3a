/*
 * Binds the views of StageReportBailiActivity's layout to that activity's fields and releases them
 * again. A constructor looks up each view by id under a root view and stores it in the matching
 * field. unbind later sets those same fields to null. One binding object serves one bind and one
 * unbind.
 */
package com.dorrevia.kehuhua.stuBailiPage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrevia.kehuhua.adcustom.R;
import com.dorrevia.kehuhua.widget.CommonToolbar;

public class StageReportBailiActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields were filled. It is set to null by unbind, which is how a second
   * unbind is detected.
   */
  private StageReportBailiActivity target;

  @UiThread
  public StageReportBailiActivity_ViewBinding(StageReportBailiActivity target) {
    // The window's decor view is used as the root, so ids are searched across the whole activity
    // window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StageReportBailiActivity_ViewBinding(StageReportBailiActivity target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the quoted field if the id is missing under
    // source or the view has a different type, so the layout must contain all nineteen views.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.common_toolbar, "field 'mToolbar'", CommonToolbar.class);
    target.tvJiedianName = Utils.findRequiredViewAsType(source, R.id.tv_jiedian_name, "field 'tvJiedianName'", TextView.class);
    target.tvUsername = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'tvUsername'", TextView.class);
    target.tvSex = Utils.findRequiredViewAsType(source, R.id.tv_sex, "field 'tvSex'", TextView.class);
    target.tvPhone1 = Utils.findRequiredViewAsType(source, R.id.tv_phone1, "field 'tvPhone1'", TextView.class);
    target.tvCpkm = Utils.findRequiredViewAsType(source, R.id.tv_cpkm, "field 'tvCpkm'", TextView.class);
    target.tvCpls = Utils.findRequiredViewAsType(source, R.id.tv_cpls, "field 'tvCpls'", TextView.class);
    target.tvPhone2 = Utils.findRequiredViewAsType(source, R.id.tv_phone2, "field 'tvPhone2'", TextView.class);
    target.tvStageTestTag = Utils.findRequiredViewAsType(source, R.id.tv_stage_test_tag, "field 'tvStageTestTag'", TextView.class);
    target.tvTestQuestion = Utils.findRequiredViewAsType(source, R.id.tv_test_question, "field 'tvTestQuestion'", TextView.class);
    target.tvStageNow = Utils.findRequiredViewAsType(source, R.id.tv_stage_now, "field 'tvStageNow'", TextView.class);
    target.tvShangjiaoTime = Utils.findRequiredViewAsType(source, R.id.tv_shangjiao_time, "field 'tvShangjiaoTime'", TextView.class);
    target.tvShangjiaoShijiTime = Utils.findRequiredViewAsType(source, R.id.tv_shangjiao_shiji_time, "field 'tvShangjiaoShijiTime'", TextView.class);
    target.cepingfenshu = Utils.findRequiredViewAsType(source, R.id.cepingfenshu, "field 'cepingfenshu'", TextView.class);
    target.gxdf = Utils.findRequiredViewAsType(source, R.id.gxdf, "field 'gxdf'", TextView.class);
    target.shifoudadao = Utils.findRequiredViewAsType(source, R.id.shifoudadao, "field 'shifoudadao'", TextView.class);
    target.youshiFenxi = Utils.findRequiredViewAsType(source, R.id.youshi_fenxi, "field 'youshiFenxi'", TextView.class);
    target.wentiiFenxi = Utils.findRequiredViewAsType(source, R.id.wentii_fenxi, "field 'wentiiFenxi'", TextView.class);
    target.tvJiejuefangan = Utils.findRequiredViewAsType(source, R.id.tv_jiejuefangan, "field 'tvJiejuefangan'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StageReportBailiActivity target = this.target;
    // Calling unbind twice throws here rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so the binding no longer points at
    // the activity.
    this.target = null;

    // Nulling every field bound above lets the views be released with the activity; a field added
    // to the constructor needs a matching line here.
    target.mToolbar = null;
    target.tvJiedianName = null;
    target.tvUsername = null;
    target.tvSex = null;
    target.tvPhone1 = null;
    target.tvCpkm = null;
    target.tvCpls = null;
    target.tvPhone2 = null;
    target.tvStageTestTag = null;
    target.tvTestQuestion = null;
    target.tvStageNow = null;
    target.tvShangjiaoTime = null;
    target.tvShangjiaoShijiTime = null;
    target.cepingfenshu = null;
    target.gxdf = null;
    target.shifoudadao = null;
    target.youshiFenxi = null;
    target.wentiiFenxi = null;
    target.tvJiejuefangan = null;
  }
}
