/*
 * Binds the views of StuTeachingPlanActivity's layout into its fields and clears them again. The
 * one-argument constructor searches from the window's decor view; the two-argument one searches
 * from a given root. Each field is filled through findRequiredViewAsType, which throws if the id
 * is not found or the view has another type, and the field description appears in the message.
 * unbind nulls every bound field and can run only once.
 */
package com.dorrevia.kehuhua.stuBailiPage;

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
import com.dorrevia.kehuhua.view.StarBarView;
import com.dorrevia.kehuhua.widget.CommonToolbar;

public class StuTeachingPlanActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled; it becomes null after unbind, which is how a second
   * unbind is detected.
   */
  private StuTeachingPlanActivity target;

  @UiThread
  public StuTeachingPlanActivity_ViewBinding(StuTeachingPlanActivity target) {
    // The decor view is the window's root, so the content layout must already be set before this
    // constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StuTeachingPlanActivity_ViewBinding(StuTeachingPlanActivity target, View source) {
    this.target = target;

    // The lookups run in order. If one throws, the fields assigned before it stay set and the rest
    // stay as they were.
    target.mCommonToolbar = Utils.findRequiredViewAsType(source, R.id.common_toolbar, "field 'mCommonToolbar'", CommonToolbar.class);
    target.mChanpinName = Utils.findRequiredViewAsType(source, R.id.chanpin_name, "field 'mChanpinName'", TextView.class);
    target.mKechengName = Utils.findRequiredViewAsType(source, R.id.kecheng_name, "field 'mKechengName'", TextView.class);
    target.mIconJihua2 = Utils.findRequiredViewAsType(source, R.id.icon_jihua_2, "field 'mIconJihua2'", ImageView.class);
    target.mStuName = Utils.findRequiredViewAsType(source, R.id.stu_name, "field 'mStuName'", TextView.class);
    target.mIconJihua3 = Utils.findRequiredViewAsType(source, R.id.icon_jihua_3, "field 'mIconJihua3'", ImageView.class);
    target.mTchName = Utils.findRequiredViewAsType(source, R.id.tch_name, "field 'mTchName'", TextView.class);
    target.mHasHour = Utils.findRequiredViewAsType(source, R.id.has_hour, "field 'mHasHour'", TextView.class);
    target.mTargetSection = Utils.findRequiredViewAsType(source, R.id.target_section, "field 'mTargetSection'", TextView.class);
    target.mPingjiaTitle = Utils.findRequiredViewAsType(source, R.id.pingjia_title, "field 'mPingjiaTitle'", TextView.class);
    target.mStuStarSel = Utils.findRequiredViewAsType(source, R.id.stu_star_sel, "field 'mStuStarSel'", StarBarView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.lv, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // this.target is cleared before the fields, so a second call fails at the null check instead
    // of clearing fields twice.
    StuTeachingPlanActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled here, so the activity drops its references to
    // these views.
    target.mCommonToolbar = null;
    target.mChanpinName = null;
    target.mKechengName = null;
    target.mIconJihua2 = null;
    target.mStuName = null;
    target.mIconJihua3 = null;
    target.mTchName = null;
    target.mHasHour = null;
    target.mTargetSection = null;
    target.mPingjiaTitle = null;
    target.mStuStarSel = null;
    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;
  }
}
