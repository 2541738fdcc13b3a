/*
 * Connects WeekReportBailiActivity to its layout. The constructor looks up each view by resource
 * id under a root view and assigns it to the matching activity field, and unbind sets those fields
 * back to null. Each assignment mirrors one @BindView field of the activity, with the same id and
 * view type. The binding holds the activity from construction until unbind, and that reference is
 * what lets unbind detect a second call.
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

/**
 * Implements ButterKnife's Unbinder, so the holder of this binding can later release the view
 * references it assigned.
 */
public class WeekReportBailiActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields were filled. It becomes null once unbind has run.
   */
  private WeekReportBailiActivity target;

  @UiThread
  public WeekReportBailiActivity_ViewBinding(WeekReportBailiActivity target) {
    // Uses the window's decor view as the root, so any view in the activity's content can be
    // found. The content view must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WeekReportBailiActivity_ViewBinding(WeekReportBailiActivity target, View source) {
    // Kept so that unbind can clear the same fields later.
    this.target = target;

    // findRequiredViewAsType finds the view by id under source and casts it to the given class. If
    // the id is missing from the layout, it throws with the quoted field description in its
    // message, so a layout that lacks one of these ids fails here rather than later.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.common_toolbar, "field 'mToolbar'", CommonToolbar.class);
    target.zongkeshi = Utils.findRequiredViewAsType(source, R.id.zongkeshi, "field 'zongkeshi'", TextView.class);
    target.yishangkeshi = Utils.findRequiredViewAsType(source, R.id.yishangkeshi, "field 'yishangkeshi'", TextView.class);
    target.shengyukeshi = Utils.findRequiredViewAsType(source, R.id.shengyukeshi, "field 'shengyukeshi'", TextView.class);
    target.qishifenshu = Utils.findRequiredViewAsType(source, R.id.qishifenshu, "field 'qishifenshu'", TextView.class);
    target.mubiaofenshu = Utils.findRequiredViewAsType(source, R.id.mubiaofenshu, "field 'mubiaofenshu'", TextView.class);
    target.benzhoubxdf = Utils.findRequiredViewAsType(source, R.id.benzhoubxdf, "field 'benzhoubxdf'", TextView.class);
    target.zhpj = Utils.findRequiredViewAsType(source, R.id.zhpj, "field 'zhpj'", TextView.class);
    // bzsksj is bound here like the other fields, so its id must also exist in the layout even
    // though the activity never writes text to it.
    target.bzsksj = Utils.findRequiredViewAsType(source, R.id.bzsksj, "field 'bzsksj'", TextView.class);
    target.muqiansuochujieduan = Utils.findRequiredViewAsType(source, R.id.muqiansuochujieduan, "field 'muqiansuochujieduan'", TextView.class);
    target.chuqinlv = Utils.findRequiredViewAsType(source, R.id.chuqinlv, "field 'chuqinlv'", TextView.class);
    target.zuoyewanchenglv = Utils.findRequiredViewAsType(source, R.id.zuoyewanchenglv, "field 'zuoyewanchenglv'", TextView.class);
    target.keshouxiaocefenshu = Utils.findRequiredViewAsType(source, R.id.keshouxiaocefenshu, "field 'keshouxiaocefenshu'", TextView.class);
    target.ketangbiaoxian = Utils.findRequiredViewAsType(source, R.id.ketangbiaoxian, "field 'ketangbiaoxian'", TextView.class);
    target.zuoyefenshu = Utils.findRequiredViewAsType(source, R.id.zuoyefenshu, "field 'zuoyefenshu'", TextView.class);
    target.benyueshoukeneirong = Utils.findRequiredViewAsType(source, R.id.benyueshoukeneirong, "field 'benyueshoukeneirong'", TextView.class);
    target.jieduanceshi = Utils.findRequiredViewAsType(source, R.id.jieduanceshi, "field 'jieduanceshi'", TextView.class);
    target.jieduanceshifenshu = Utils.findRequiredViewAsType(source, R.id.jieduanceshifenshu, "field 'jieduanceshifenshu'", TextView.class);
    target.cepingshifoudabiao = Utils.findRequiredViewAsType(source, R.id.cepingshifoudabiao, "field 'cepingshifoudabiao'", TextView.class);
    target.lieshifenxilianjie = Utils.findRequiredViewAsType(source, R.id.lieshifenxilianjie, "field 'lieshifenxilianjie'", TextView.class);
    target.skplsfzc = Utils.findRequiredViewAsType(source, R.id.skplsfzc, "field 'skplsfzc'", TextView.class);
    target.ifDadaobenjieduan = Utils.findRequiredViewAsType(source, R.id.if_dadaobenjieduan, "field 'ifDadaobenjieduan'", TextView.class);
    target.ketangbiaoxian2 = Utils.findRequiredViewAsType(source, R.id.ketangbiaoxian2, "field 'ketangbiaoxian2'", TextView.class);
    target.dudaocishu = Utils.findRequiredViewAsType(source, R.id.dudaocishu, "field 'dudaocishu'", TextView.class);
    target.shengyucishu = Utils.findRequiredViewAsType(source, R.id.shengyucishu, "field 'shengyucishu'", TextView.class);
    target.dudaopingjia = Utils.findRequiredViewAsType(source, R.id.dudaopingjia, "field 'dudaopingjia'", TextView.class);
    target.zhujiaozuoyewanchenglv = Utils.findRequiredViewAsType(source, R.id.zhujiaozuoyewanchenglv, "field 'zhujiaozuoyewanchenglv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local variable before the field is cleared, so the activity's fields can still
    // be reached below.
    WeekReportBailiActivity target = this.target;
    // A second call finds target already null and throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the view fields, so from this point the binding no longer holds the activity.
    this.target = null;

    // Nulling each field drops the activity's references to its views. After this, a call to
    // setData or initView would throw NullPointerException on these fields.
    target.mToolbar = null;
    target.zongkeshi = null;
    target.yishangkeshi = null;
    target.shengyukeshi = null;
    target.qishifenshu = null;
    target.mubiaofenshu = null;
    target.benzhoubxdf = null;
    target.zhpj = null;
    target.bzsksj = null;
    target.muqiansuochujieduan = null;
    target.chuqinlv = null;
    target.zuoyewanchenglv = null;
    target.keshouxiaocefenshu = null;
    target.ketangbiaoxian = null;
    target.zuoyefenshu = null;
    target.benyueshoukeneirong = null;
    target.jieduanceshi = null;
    target.jieduanceshifenshu = null;
    target.cepingshifoudabiao = null;
    target.lieshifenxilianjie = null;
    target.skplsfzc = null;
    target.ifDadaobenjieduan = null;
    target.ketangbiaoxian2 = null;
    target.dudaocishu = null;
    target.shengyucishu = null;
    target.dudaopingjia = null;
    target.zhujiaozuoyewanchenglv = null;
  }
}
