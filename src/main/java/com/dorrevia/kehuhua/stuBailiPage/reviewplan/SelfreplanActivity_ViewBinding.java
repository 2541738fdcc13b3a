/*
 * Connects the activity's view fields to the views in its layout and later releases them. The
 * one-argument constructor searches from the window's decor view. The two-argument constructor
 * looks up each id under source and assigns it to its field, and the quoted field name is used
 * when a view is missing or of the wrong type. unbind must run at most once: it first clears the
 * stored target and then nulls each bound field, so a second call throws IllegalStateException.
 */
package com.dorrevia.kehuhua.stuBailiPage.reviewplan;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrevia.kehuhua.adcustom.R;
import com.dorrevia.kehuhua.widget.CommonToolbar;

public class SelfreplanActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null means the bindings have already been
   * released.
   */
  private SelfreplanActivity target;

  @UiThread
  public SelfreplanActivity_ViewBinding(SelfreplanActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelfreplanActivity_ViewBinding(SelfreplanActivity target, View source) {
    this.target = target;

    // Thirteen fields are bound here, one for each @BindView field in SelfreplanActivity, and all
    // must exist in the layout.
    target.mCommonToolbar = Utils.findRequiredViewAsType(source, R.id.common_toolbar, "field 'mCommonToolbar'", CommonToolbar.class);
    target.mChanpinName = Utils.findRequiredViewAsType(source, R.id.chanpin_name, "field 'mChanpinName'", TextView.class);
    target.mKechengName = Utils.findRequiredViewAsType(source, R.id.kecheng_name, "field 'mKechengName'", TextView.class);
    target.mIconJihua2 = Utils.findRequiredViewAsType(source, R.id.icon_jihua_2, "field 'mIconJihua2'", ImageView.class);
    target.mStuName = Utils.findRequiredViewAsType(source, R.id.stu_name, "field 'mStuName'", TextView.class);
    target.mIconJihua3 = Utils.findRequiredViewAsType(source, R.id.icon_jihua_3, "field 'mIconJihua3'", ImageView.class);
    target.mTchName = Utils.findRequiredViewAsType(source, R.id.tch_name, "field 'mTchName'", TextView.class);
    target.mHasHour = Utils.findRequiredViewAsType(source, R.id.has_hour, "field 'mHasHour'", TextView.class);
    target.mTargetSection = Utils.findRequiredViewAsType(source, R.id.target_section, "field 'mTargetSection'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.lv, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.tvReleaseTime = Utils.findRequiredViewAsType(source, R.id.tv_release_time, "field 'tvReleaseTime'", TextView.class);
    target.tvPlanMonth = Utils.findRequiredViewAsType(source, R.id.tv_plan_month, "field 'tvPlanMonth'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelfreplanActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these assignments the activity's view fields are null, which is why its network
    // callbacks check them before use.
    target.mCommonToolbar = null;
    target.mChanpinName = null;
    target.mKechengName = null;
    target.mIconJihua2 = null;
    target.mStuName = null;
    target.mIconJihua3 = null;
    target.mTchName = null;
    target.mHasHour = null;
    target.mTargetSection = null;
    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;
    target.tvReleaseTime = null;
    target.tvPlanMonth = null;
  }
}
