/*
 * Finds the 27 views PlanRequireActivity marks with @BindView, assigns them to its fields, and
 * releases them later. They form nine groups of name text, content text and enclosing
 * LinearLayout. The toolbar is not among them. The only state is the activity reference, which
 * unbind clears, so the order is construct, then unbind at most once.
 */
package com.dorrevia.kehuhua.stuBailiPage.reviewplan;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrevia.kehuhua.adcustom.R;

public class PlanRequireActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind. Null marks a binding that has already been
     * released.
     */
    private PlanRequireActivity target;

    /**
     * Uses the decor view as the root, so setContentView must come first, as onCreate does before
     * ButterKnife.bind.
     */
    @UiThread
    public PlanRequireActivity_ViewBinding(PlanRequireActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each lookup throws IllegalStateException with the quoted field text if the id is missing or
     * the view has another class. A layout lacking tv_content_xzyq fails here even though setDatas
     * never writes that view.
     */
    @UiThread
    public PlanRequireActivity_ViewBinding(PlanRequireActivity target, View source) {
        // Stored before the lookups. The fields are written directly, which works because the
        // activity's @BindView fields are package-private.
        this.target = target;

        // Each group is ordered name TextView, content TextView, LinearLayout, for Chyq, Tlyq,
        // Yfyq, Ydyq, Bjzsyq, Kjzyyq, Ddyq, Kjyxyq and Xzyq. llBjzsyq and llKjzyyq must be bound
        // because setDatas changes their visibility.
        target.tvNameChyq = Utils.findRequiredViewAsType(source, R.id.tv_name_chyq, "field 'tvNameChyq'", TextView.class);
        target.tvContentChyq = Utils.findRequiredViewAsType(source, R.id.tv_content_chyq, "field 'tvContentChyq'",
                TextView.class);
        target.llChyq = Utils.findRequiredViewAsType(source, R.id.ll_chyq, "field 'llChyq'",
                LinearLayout.class);
        target.tvNameTlyq = Utils.findRequiredViewAsType(source, R.id.tv_name_tlyq, "field 'tvNameTlyq'",
                TextView.class);
        target.tvContentTlyq = Utils.findRequiredViewAsType(source, R.id.tv_content_tlyq, "field 'tvContentTlyq'",
                TextView.class);
        target.llTlyq = Utils.findRequiredViewAsType(source, R.id.ll_tlyq, "field 'llTlyq'",
                LinearLayout.class);
        target.tvNameYfyq = Utils.findRequiredViewAsType(source, R.id.tv_name_yfyq, "field 'tvNameYfyq'",
                TextView.class);
        target.tvContentYfyq = Utils.findRequiredViewAsType(source, R.id.tv_content_yfyq, "field 'tvContentYfyq'",
                TextView.class);
        target.llYfyq = Utils.findRequiredViewAsType(source, R.id.ll_yfyq, "field 'llYfyq'",
                LinearLayout.class);
        target.tvNameYdyq = Utils.findRequiredViewAsType(source, R.id.tv_name_ydyq, "field 'tvNameYdyq'",
                TextView.class);
        target.tvContentYdyq = Utils.findRequiredViewAsType(source, R.id.tv_content_ydyq, "field 'tvContentYdyq'",
                TextView.class);
        target.llYdyq = Utils.findRequiredViewAsType(source, R.id.ll_ydyq, "field 'llYdyq'",
                LinearLayout.class);
        target.tvNameBjzsyq = Utils.findRequiredViewAsType(source, R.id.tv_name_bjzsyq, "field 'tvNameBjzsyq'",
                TextView.class);
        target.tvContentBjzsyq = Utils.findRequiredViewAsType(source, R.id.tv_content_bjzsyq, "field 'tvContentBjzsyq'",
                TextView.class);
        target.llBjzsyq = Utils.findRequiredViewAsType(source, R.id.ll_bjzsyq, "field 'llBjzsyq'",
                LinearLayout.class);
        target.tvNameKjzyyq = Utils.findRequiredViewAsType(source, R.id.tv_name_kjzyyq, "field 'tvNameKjzyyq'",
                TextView.class);
        target.tvContentKjzyyq = Utils.findRequiredViewAsType(source, R.id.tv_content_kjzyyq, "field 'tvContentKjzyyq'",
                TextView.class);
        target.llKjzyyq = Utils.findRequiredViewAsType(source, R.id.ll_kjzyyq, "field 'llKjzyyq'",
                LinearLayout.class);
        target.tvNameDdyq = Utils.findRequiredViewAsType(source, R.id.tv_name_ddyq, "field 'tvNameDdyq'",
                TextView.class);
        target.tvContentDdyq = Utils.findRequiredViewAsType(source, R.id.tv_content_ddyq, "field 'tvContentDdyq'",
                TextView.class);
        target.llDdyq = Utils.findRequiredViewAsType(source, R.id.ll_ddyq, "field 'llDdyq'",
                LinearLayout.class);
        target.tvNameKjyxyq = Utils.findRequiredViewAsType(source, R.id.tv_name_kjyxyq, "field 'tvNameKjyxyq'",
                TextView.class);
        target.tvContentKjyxyq = Utils.findRequiredViewAsType(source, R.id.tv_content_kjyxyq, "field 'tvContentKjyxyq'",
                TextView.class);
        target.llKjyxyq = Utils.findRequiredViewAsType(source, R.id.ll_kjyxyq, "field 'llKjyxyq'",
                LinearLayout.class);
        target.tvNameXzyq = Utils.findRequiredViewAsType(source, R.id.tv_name_xzyq, "field 'tvNameXzyq'",
                TextView.class);
        target.tvContentXzyq = Utils.findRequiredViewAsType(source, R.id.tv_content_xzyq, "field 'tvContentXzyq'",
                TextView.class);
        target.llXzyq = Utils.findRequiredViewAsType(source, R.id.ll_xzyq, "field 'llXzyq'",
                LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PlanRequireActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls every field the constructor set, in the same order, so the activity holds no view
        // after unbinding. A binding added above needs a matching line here.
        target.tvNameChyq = null;
        target.tvContentChyq = null;
        target.llChyq = null;
        target.tvNameTlyq = null;
        target.tvContentTlyq = null;
        target.llTlyq = null;
        target.tvNameYfyq = null;
        target.tvContentYfyq = null;
        target.llYfyq = null;
        target.tvNameYdyq = null;
        target.tvContentYdyq = null;
        target.llYdyq = null;
        target.tvNameBjzsyq = null;
        target.tvContentBjzsyq = null;
        target.llBjzsyq = null;
        target.tvNameKjzyyq = null;
        target.tvContentKjzyyq = null;
        target.llKjzyyq = null;
        target.tvNameDdyq = null;
        target.tvContentDdyq = null;
        target.llDdyq = null;
        target.tvNameKjyxyq = null;
        target.tvContentKjyxyq = null;
        target.llKjyxyq = null;
        target.tvNameXzyq = null;
        target.tvContentXzyq = null;
        target.llXzyq = null;
    }


}
