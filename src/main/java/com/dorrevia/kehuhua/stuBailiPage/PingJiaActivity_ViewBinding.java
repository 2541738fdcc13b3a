/*
 * Binds the views of a PingJiaActivity layout to its fields and wires the commit button to the
 * activity's onViewClicked, then undoes both in unbind. The constructor looks up each view by id
 * under a root view, casts it to the field's type and stores it straight into the activity. It
 * keeps the commit button in view2131755589 so that unbind can detach its listener later. Each
 * binding object is bound once in its constructor and can be unbound only once.
 */
package com.dorrevia.kehuhua.stuBailiPage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrevia.kehuhua.adcustom.R;
import com.dorrevia.kehuhua.hampson.activity.ClickableGridView;
import com.dorrevia.kehuhua.widget.CommonToolbar;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class PingJiaActivity_ViewBinding implements Unbinder {
  private PingJiaActivity target;

  private View view2131755589;

  @UiThread
  public PingJiaActivity_ViewBinding(PingJiaActivity target) {
    // Uses the window's decor view as the root, so ids are searched across the activity's whole
    // view tree.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PingJiaActivity_ViewBinding(final PingJiaActivity target, View source) {
    this.target = target;

    // Each lookup is required: if the id is absent or the view has another type, Utils throws and
    // names the quoted field in the message.
    target.mCommonToolbar = Utils.findRequiredViewAsType(source, R.id.common_toolbar, "field 'mCommonToolbar'", CommonToolbar.class);
    target.mGridView = Utils.findRequiredViewAsType(source, R.id.grid, "field 'mGridView'", ClickableGridView.class);
    target.mMaterialRatingBar = Utils.findRequiredViewAsType(source, R.id.stu_star_sel, "field 'mMaterialRatingBar'", MaterialRatingBar.class);
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.ping_jia_text, "field 'mEditText'", EditText.class);
    target.mBar01 = Utils.findRequiredViewAsType(source, R.id.bar_01, "field 'mBar01'", MaterialRatingBar.class);
    target.mBar02 = Utils.findRequiredViewAsType(source, R.id.bar_02, "field 'mBar02'", MaterialRatingBar.class);
    target.mBar03 = Utils.findRequiredViewAsType(source, R.id.bar_03, "field 'mBar03'", MaterialRatingBar.class);
    target.mBar04 = Utils.findRequiredViewAsType(source, R.id.bar_04, "field 'mBar04'", MaterialRatingBar.class);
    target.mFenshushuoming = Utils.findRequiredViewAsType(source, R.id.fenshushuoming, "field 'mFenshushuoming'", TextView.class);
    View view = Utils.findRequiredView(source, R.id.commit_btn, "field 'mCommitBtn' and method 'onViewClicked'");
    target.mCommitBtn = Utils.castView(view, R.id.commit_btn, "field 'mCommitBtn'", Button.class);
    // Kept only so that unbind can clear the click listener on this same view.
    view2131755589 = view;
    // DebouncingOnClickListener ignores clicks that come in quick succession, so a fast double tap
    // calls onViewClicked once.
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
    PingJiaActivity target = this.target;
    // The first unbind leaves target null, so a second call throws here instead of quietly doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCommonToolbar = null;
    target.mGridView = null;
    target.mMaterialRatingBar = null;
    target.mEditText = null;
    target.mBar01 = null;
    target.mBar02 = null;
    target.mBar03 = null;
    target.mBar04 = null;
    target.mFenshushuoming = null;
    target.mCommitBtn = null;

    // Removing the listener drops the anonymous class's hold on target, so the button no longer
    // keeps the activity reachable.
    view2131755589.setOnClickListener(null);
    view2131755589 = null;
  }
}
