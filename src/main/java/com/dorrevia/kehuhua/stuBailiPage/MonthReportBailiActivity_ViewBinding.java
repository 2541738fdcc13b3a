/*
 * Connects MonthReportBailiActivity's view fields to views in its layout and later releases them.
 * One constructor takes the activity's window decor view as the search root and hands it to the
 * other constructor. That constructor looks up each id and assigns the typed view straight into
 * the activity's fields. unbind undoes this by nulling the same fields, and it may run only once
 * per binding.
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
 * Implements Unbinder so the owner can keep this object and call unbind when its views should no
 * longer be referenced.
 */
public class MonthReportBailiActivity_ViewBinding implements Unbinder {
    /**
     * Holds the bound activity until unbind runs; a null value marks the binding as already
     * cleared.
     */
    private MonthReportBailiActivity target;

    @UiThread
    public MonthReportBailiActivity_ViewBinding(MonthReportBailiActivity target) {
        // Searches the whole window content, so the activity must have set its content view before
        // this runs, or the required lookups below will not find their ids.
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Takes an explicit root view, so the lookups can run in any view tree that contains these
     * ids, not only the window.
     */
    @UiThread
    public MonthReportBailiActivity_ViewBinding(MonthReportBailiActivity target, View source) {
        // Stored before any lookup so that unbind can later reach the same activity.
        this.target = target;

        // Each call finds the view by id under source and casts it to the given class. If the id
        // is absent, the helper throws IllegalStateException, and the quoted field text is what
        // that error names. The toolbar is the only CommonToolbar field; every other field here is
        // a TextView.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.common_toolbar, "field 'mToolbar'", CommonToolbar.class);
        target.zongkeshi = Utils.findRequiredViewAsType(source, R.id.zongkeshi, "field 'zongkeshi'", TextView.class);
        target.yishangkeshi = Utils.findRequiredViewAsType(source, R.id.yishangkeshi, "field 'yishangkeshi'", TextView.class);
        target.shengyukeshi = Utils.findRequiredViewAsType(source, R.id.shengyukeshi, "field 'shengyukeshi'", TextView.class);
        target.qishifenshu = Utils.findRequiredViewAsType(source, R.id.qishifenshu, "field 'qishifenshu'", TextView.class);
        target.mubiaofenshu = Utils.findRequiredViewAsType(source, R.id.mubiaofenshu, "field 'mubiaofenshu'", TextView.class);
        target.mubiaosuochujieduan = Utils.findRequiredViewAsType(source, R.id.mubiaosuochujieduan, "field 'mubiaosuochujieduan'", TextView.class);
        target.benyuezonghebx = Utils.findRequiredViewAsType(source, R.id.benyuezonghebx, "field 'benyuezonghebx'", TextView.class);
        target.zonghepingjia = Utils.findRequiredViewAsType(source, R.id.zonghepingjia, "field 'zonghepingjia'", TextView.class);
        target.byskcs = Utils.findRequiredViewAsType(source, R.id.byskcs, "field 'byskcs'", TextView.class);
        target.chuqinlv = Utils.findRequiredViewAsType(source, R.id.chuqinlv, "field 'chuqinlv'", TextView.class);
        target.zuoyewanchenglv = Utils.findRequiredViewAsType(source, R.id.zuoyewanchenglv, "field 'zuoyewanchenglv'", TextView.class);
        target.keshouxiaocefenshu = Utils.findRequiredViewAsType(source, R.id.keshouxiaocefenshu, "field 'keshouxiaocefenshu'", TextView.class);
        target.ketangbiaoxian = Utils.findRequiredViewAsType(source, R.id.ketangbiaoxian, "field 'ketangbiaoxian'", TextView.class);
        target.zuoyefenshu = Utils.findRequiredViewAsType(source, R.id.zuoyefenshu, "field 'zuoyefenshu'", TextView.class);
        target.benyueshoukeneirong = Utils.findRequiredViewAsType(source, R.id.benyueshoukeneirong, "field 'benyueshoukeneirong'", TextView.class);
        target.jieduancehshi = Utils.findRequiredViewAsType(source, R.id.jieduancehshi, "field 'jieduancehshi'", TextView.class);
        target.jieduanceshifenshu = Utils.findRequiredViewAsType(source, R.id.jieduanceshifenshu, "field 'jieduanceshifenshu'", TextView.class);
        target.cepingshifoudabiao = Utils.findRequiredViewAsType(source, R.id.cepingshifoudabiao, "field 'cepingshifoudabiao'", TextView.class);
        target.lieshifenxilianjie = Utils.findRequiredViewAsType(source, R.id.lieshifenxilianjie, "field 'lieshifenxilianjie'", TextView.class);
        target.skplsfzc = Utils.findRequiredViewAsType(source, R.id.skplsfzc, "field 'skplsfzc'", TextView.class);
        target.shifoudadaobjd = Utils.findRequiredViewAsType(source, R.id.shifoudadaobjd, "field 'shifoudadaobjd'", TextView.class);
        target.benyueddcs = Utils.findRequiredViewAsType(source, R.id.benyueddcs, "field 'benyueddcs'", TextView.class);
        // chuqinlv2 has its own id, distinct from chuqinlv, so the two fields point at separate
        // views.
        target.chuqinlv2 = Utils.findRequiredViewAsType(source, R.id.chuqinlv2, "field 'chuqinlv2'", TextView.class);
        target.dudaoneirong = Utils.findRequiredViewAsType(source, R.id.dudaoneirong, "field 'dudaoneirong'", TextView.class);
        target.ketangbiaoxian2 = Utils.findRequiredViewAsType(source, R.id.ketangbiaoxian2, "field 'ketangbiaoxian2'", TextView.class);
    }

    /**
     * CallSuper means any override must still call this so the fields get cleared.
     */
    @Override
    @CallSuper
    public void unbind() {
        // Copied into a local so the field can be cleared before the views are nulled.
        MonthReportBailiActivity target = this.target;
        // A second call finds target null and throws instead of doing nothing, so callers must
        // call unbind exactly once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls every field set in the constructor, in the same order, so the activity keeps no
        // view references after unbind. When adding a field, keep both lists in step.
        target.mToolbar = null;
        target.zongkeshi = null;
        target.yishangkeshi = null;
        target.shengyukeshi = null;
        target.qishifenshu = null;
        target.mubiaofenshu = null;
        target.mubiaosuochujieduan = null;
        target.benyuezonghebx = null;
        target.zonghepingjia = null;
        target.byskcs = null;
        target.chuqinlv = null;
        target.zuoyewanchenglv = null;
        target.keshouxiaocefenshu = null;
        target.ketangbiaoxian = null;
        target.zuoyefenshu = null;
        target.benyueshoukeneirong = null;
        target.jieduancehshi = null;
        target.jieduanceshifenshu = null;
        target.cepingshifoudabiao = null;
        target.lieshifenxilianjie = null;
        target.skplsfzc = null;
        target.shifoudadaobjd = null;
        target.benyueddcs = null;
        target.chuqinlv2 = null;
        target.dudaoneirong = null;
        target.ketangbiaoxian2 = null;
    }
}
