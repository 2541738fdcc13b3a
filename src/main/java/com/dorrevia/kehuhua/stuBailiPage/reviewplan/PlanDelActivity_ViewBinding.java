/*
 * Looks up each view that PlanDelActivity uses in a view tree, stores it in the activity's
 * matching field, and can later release all of them. The constructor does all 43 lookups in one
 * pass. If an id is missing from the tree, or points to a view of another class, construction
 * stops with an exception that names the field. The only state kept is a reference to the
 * activity, and unbind uses it once: it clears that reference and sets every field back to null,
 * so the order is construct, then unbind at most once.
 */
package com.dorrevia.kehuhua.stuBailiPage.reviewplan;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrevia.kehuhua.adcustom.R;

public class PlanDelActivity_ViewBinding implements Unbinder {
    /**
     * The activity whose fields are filled. The constructor sets it and unbind clears it, so null
     * means the binding has already been released.
     */
    private PlanDelActivity target;

    /**
     * Uses the window's decor view as the root, so any view in the activity's content can be
     * found. setContentView must already have been called, or the lookups find nothing and throw.
     */
    @UiThread
    public PlanDelActivity_ViewBinding(PlanDelActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Binds against any given root view. Each lookup finds the id under source, casts it to the
     * given class, and throws IllegalStateException with the quoted field text if the view is
     * missing or of another type. A layout without one of these ids therefore fails at bind time
     * rather than leaving a null field to surface later.
     */
    @UiThread
    public PlanDelActivity_ViewBinding(PlanDelActivity target, View source) {
        // Stored before any lookup so unbind can reach it. The fields are written directly, so
        // each must be non-private in PlanDelActivity.
        this.target = target;

        // Nine groups follow in the same order: name text, time text, content text, then the
        // enclosing LinearLayout, for Chnr, Tlnr, Yfnr, Ydnr, Bjzsnr, Kjzynr, Ddnr, Kjyxnr and
        // Xznr. For example, the Chnr group fills tvNameChnr, tvTimeChnr, tvContentChnr and llChnr
        // from tv_name_chnr, tv_time_chnr, tv_content_chnr and ll_chnr.
        target.tvNameChnr = Utils.findRequiredViewAsType(source, R.id.tv_name_chnr, "field 'tvNameChnr'", TextView.class);
        target.tvTimeChnr = Utils.findRequiredViewAsType(source, R.id.tv_time_chnr, "field 'tvTimeChnr'", TextView.class);
        target.tvContentChnr = Utils.findRequiredViewAsType(source, R.id.tv_content_chnr, "field 'tvContentChnr'", TextView.class);
        target.llChnr = Utils.findRequiredViewAsType(source, R.id.ll_chnr, "field 'llChnr'", LinearLayout.class);
        target.tvNameTlnr = Utils.findRequiredViewAsType(source, R.id.tv_name_tlnr, "field 'tvNameTlnr'", TextView.class);
        target.tvTimeTlnr = Utils.findRequiredViewAsType(source, R.id.tv_time_tlnr, "field 'tvTimeTlnr'", TextView.class);
        target.tvContentTlnr = Utils.findRequiredViewAsType(source, R.id.tv_content_tlnr, "field 'tvContentTlnr'", TextView.class);
        target.llTlnr = Utils.findRequiredViewAsType(source, R.id.ll_tlnr, "field 'llTlnr'", LinearLayout.class);
        target.tvNameYfnr = Utils.findRequiredViewAsType(source, R.id.tv_name_yfnr, "field 'tvNameYfnr'", TextView.class);
        target.tvTimeYfnr = Utils.findRequiredViewAsType(source, R.id.tv_time_yfnr, "field 'tvTimeYfnr'", TextView.class);
        target.tvContentYfnr = Utils.findRequiredViewAsType(source, R.id.tv_content_yfnr, "field 'tvContentYfnr'", TextView.class);
        target.llYfnr = Utils.findRequiredViewAsType(source, R.id.ll_yfnr, "field 'llYfnr'", LinearLayout.class);
        target.tvNameYdnr = Utils.findRequiredViewAsType(source, R.id.tv_name_ydnr, "field 'tvNameYdnr'", TextView.class);
        target.tvTimeYdnr = Utils.findRequiredViewAsType(source, R.id.tv_time_ydnr, "field 'tvTimeYdnr'", TextView.class);
        target.tvContentYdnr = Utils.findRequiredViewAsType(source, R.id.tv_content_ydnr, "field 'tvContentYdnr'", TextView.class);
        target.llYdnr = Utils.findRequiredViewAsType(source, R.id.ll_ydnr, "field 'llYdnr'", LinearLayout.class);
        target.tvNameBjzsnr = Utils.findRequiredViewAsType(source, R.id.tv_name_bjzsnr, "field 'tvNameBjzsnr'", TextView.class);
        target.tvTimeBjzsnr = Utils.findRequiredViewAsType(source, R.id.tv_time_bjzsnr, "field 'tvTimeBjzsnr'", TextView.class);
        target.tvContentBjzsnr = Utils.findRequiredViewAsType(source, R.id.tv_content_bjzsnr, "field 'tvContentBjzsnr'", TextView.class);
        target.llBjzsnr = Utils.findRequiredViewAsType(source, R.id.ll_bjzsnr, "field 'llBjzsnr'", LinearLayout.class);
        target.tvNameKjzynr = Utils.findRequiredViewAsType(source, R.id.tv_name_kjzynr, "field 'tvNameKjzynr'", TextView.class);
        target.tvTimeKjzynr = Utils.findRequiredViewAsType(source, R.id.tv_time_kjzynr, "field 'tvTimeKjzynr'", TextView.class);
        target.tvContentKjzynr = Utils.findRequiredViewAsType(source, R.id.tv_content_kjzynr, "field 'tvContentKjzynr'", TextView.class);
        target.llKjzynr = Utils.findRequiredViewAsType(source, R.id.ll_kjzynr, "field 'llKjzynr'", LinearLayout.class);
        target.tvNameDdnr = Utils.findRequiredViewAsType(source, R.id.tv_name_ddnr, "field 'tvNameDdnr'", TextView.class);
        target.tvTimeDdnr = Utils.findRequiredViewAsType(source, R.id.tv_time_ddnr, "field 'tvTimeDdnr'", TextView.class);
        target.tvContentDdnr = Utils.findRequiredViewAsType(source, R.id.tv_content_ddnr, "field 'tvContentDdnr'", TextView.class);
        target.llDdnr = Utils.findRequiredViewAsType(source, R.id.ll_ddnr, "field 'llDdnr'", LinearLayout.class);
        target.tvNameKjyxnr = Utils.findRequiredViewAsType(source, R.id.tv_name_kjyxnr, "field 'tvNameKjyxnr'", TextView.class);
        target.tvTimeKjyxnr = Utils.findRequiredViewAsType(source, R.id.tv_time_kjyxnr, "field 'tvTimeKjyxnr'", TextView.class);
        target.tvContentKjyxnr = Utils.findRequiredViewAsType(source, R.id.tv_content_kjyxnr, "field 'tvContentKjyxnr'", TextView.class);
        target.llKjyxnr = Utils.findRequiredViewAsType(source, R.id.ll_kjyxnr, "field 'llKjyxnr'", LinearLayout.class);
        target.tvNameXznr = Utils.findRequiredViewAsType(source, R.id.tv_name_xznr, "field 'tvNameXznr'", TextView.class);
        target.tvTimeXznr = Utils.findRequiredViewAsType(source, R.id.tv_time_xznr, "field 'tvTimeXznr'", TextView.class);
        target.tvContentXznr = Utils.findRequiredViewAsType(source, R.id.tv_content_xznr, "field 'tvContentXznr'", TextView.class);
        target.llXznr = Utils.findRequiredViewAsType(source, R.id.ll_xznr, "field 'llXznr'", LinearLayout.class);
        // Seven single views of mixed classes end the list. Each requested class must match the
        // view the layout declares under that id, so turning finish_relative into another layout
        // type in XML means changing RelativeLayout here too.
        target.homework_layout = Utils.findRequiredViewAsType(source, R.id.homework_layout, "field 'homework_layout'", LinearLayout.class);
        target.zuoyebeizhu = Utils.findRequiredViewAsType(source, R.id.zuoyebeizhu, "field 'zuoyebeizhu'", TextView.class);
        target.xiezuoye = Utils.findRequiredViewAsType(source, R.id.xiezuoye, "field 'xiezuoye'", TextView.class);
        target.yaoqiu = Utils.findRequiredViewAsType(source, R.id.yaoqiu, "field 'yaoqiu'", TextView.class);
        target.finish_relative = Utils.findRequiredViewAsType(source, R.id.finish_relative, "field 'finish_relative'", RelativeLayout.class);
        // The ListView and the support-library SwipeRefreshLayout are bound like the others; the
        // binding only stores them and attaches no adapter or listener.
        target.buzhizuoye_lv = Utils.findRequiredViewAsType(source, R.id.buzhizuoye_lv, "field 'buzhizuoye_lv'", ListView.class);
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.mSwipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PlanDelActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every field set in the constructor is nulled here in the same order, so the activity
        // keeps no view references after unbinding. A field added to the constructor must be added
        // to this list too.
        target.tvNameChnr = null;
        target.tvTimeChnr = null;
        target.tvContentChnr = null;
        target.llChnr = null;
        target.tvNameTlnr = null;
        target.tvTimeTlnr = null;
        target.tvContentTlnr = null;
        target.llTlnr = null;
        target.tvNameYfnr = null;
        target.tvTimeYfnr = null;
        target.tvContentYfnr = null;
        target.llYfnr = null;
        target.tvNameYdnr = null;
        target.tvTimeYdnr = null;
        target.tvContentYdnr = null;
        target.llYdnr = null;
        target.tvNameBjzsnr = null;
        target.tvTimeBjzsnr = null;
        target.tvContentBjzsnr = null;
        target.llBjzsnr = null;
        target.tvNameKjzynr = null;
        target.tvTimeKjzynr = null;
        target.tvContentKjzynr = null;
        target.llKjzynr = null;
        target.tvNameDdnr = null;
        target.tvTimeDdnr = null;
        target.tvContentDdnr = null;
        target.llDdnr = null;
        target.tvNameKjyxnr = null;
        target.tvTimeKjyxnr = null;
        target.tvContentKjyxnr = null;
        target.llKjyxnr = null;
        target.tvNameXznr = null;
        target.tvTimeXznr = null;
        target.tvContentXznr = null;
        target.llXznr = null;
        target.homework_layout = null;
        target.zuoyebeizhu = null;
        target.xiezuoye = null;
        target.yaoqiu = null;
        target.finish_relative = null;
        target.buzhizuoye_lv = null;
        target.mSwipeRefreshLayout = null;
    }

}
