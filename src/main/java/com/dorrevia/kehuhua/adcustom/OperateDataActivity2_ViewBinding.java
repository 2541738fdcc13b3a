/*
 * Binds the activity's layout views into its fields, and sends clicks on four of them to the
 * activity's onClick. unbind undoes this by clearing those fields and removing the click
 * listeners. Construction must run on the UI thread after the content view is set, because every
 * lookup is required and fails when an id is absent. unbind may run only once per binding; a
 * second call throws.
 */
package com.dorrevia.kehuhua.adcustom;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cjj.MaterialRefreshLayout;
import com.dorrevia.kehuhua.widget.CommonToolbar;

/**
 * Binds OperateDataActivity2's @BindView fields and routes the four @OnClick views to onClick.
 * Written by hand in the processor's form (no annotation processor in this build).
 */
public class OperateDataActivity2_ViewBinding implements Unbinder {
  /**
   * This holds the activity until unbind. Null is the marker that the bindings are already
   * cleared, which unbind checks before doing anything.
   */
  private OperateDataActivity2 target;

  /**
   * The clickable views are kept separately so that unbind can still remove their listeners after
   * the matching fields on the activity have been set to null.
   */
  private View viewTvFp;

  private View viewTvCancel;

  private View viewTvTimeFp;

  private View viewTvTimeCancel;

  @UiThread
  public OperateDataActivity2_ViewBinding(OperateDataActivity2 target) {
    // The root is the window's decor view, so setContentView must already have run or the required
    // lookups below will fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OperateDataActivity2_ViewBinding(final OperateDataActivity2 target, View source) {
    this.target = target;

    View view;
    target.commonToolbar = Utils.findRequiredViewAsType(source, R.id.common_toolbar, "field 'commonToolbar'", CommonToolbar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.lv, "field 'mRecyclerView'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", MaterialRefreshLayout.class);
    target.rg = Utils.findRequiredViewAsType(source, R.id.rg, "field 'rg'", RadioGroup.class);
    // The view is looked up untyped first because the same instance is both cast into the field
    // and given a listener. The cast fails if the layout uses a different widget type for this id.
    view = Utils.findRequiredView(source, R.id.tv_fp, "field 'tvFp' and method 'onClick'");
    target.tvFp = Utils.castView(view, R.id.tv_fp, "field 'tvFp'", RadioButton.class);
    viewTvFp = view;
    // The debouncing listener drops rapid repeat clicks before they reach doClick, so one burst of
    // taps gives one onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All four listeners call the same onClick, so the activity must tell them apart by the id
        // of the view it receives.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onClick'");
    target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", RadioButton.class);
    viewTvCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.etMemo = Utils.findRequiredViewAsType(source, R.id.et_memo, "field 'etMemo'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_time_fp, "field 'tvTimeFp' and method 'onClick'");
    target.tvTimeFp = Utils.castView(view, R.id.tv_time_fp, "field 'tvTimeFp'", TextView.class);
    viewTvTimeFp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_time_cancel, "field 'tvTimeCancel' and method 'onClick'");
    target.tvTimeCancel = Utils.castView(view, R.id.tv_time_cancel, "field 'tvTimeCancel'", TextView.class);
    viewTvTimeCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llFpSale = Utils.findRequiredViewAsType(source, R.id.ll_fp_sale, "field 'llFpSale'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OperateDataActivity2 target = this.target;
    // A second unbind finds target already null and throws instead of touching views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so even if a later step fails the binding counts as spent.
    this.target = null;

    target.commonToolbar = null;
    target.mRecyclerView = null;
    target.mRefreshLayout = null;
    target.rg = null;
    target.tvFp = null;
    target.tvCancel = null;
    target.etMemo = null;
    target.tvTimeFp = null;
    target.tvTimeCancel = null;
    target.llFpSale = null;

    // Each anonymous listener captured the activity, so detaching it stops these views from
    // keeping the activity reachable.
    viewTvFp.setOnClickListener(null);
    viewTvFp = null;
    viewTvCancel.setOnClickListener(null);
    viewTvCancel = null;
    viewTvTimeFp.setOnClickListener(null);
    viewTvTimeFp = null;
    viewTvTimeCancel.setOnClickListener(null);
    viewTvTimeCancel = null;
  }
}
