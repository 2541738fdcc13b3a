/*
 * Binds HomeFragment's three view fields to views found by id in the given source view, and unbind
 * clears them again. Each instance can be unbound only once.
 */
package com.dorrevia.kehuhua.mainApps.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrevia.kehuhua.adcustom.R;
import com.dorrevia.kehuhua.hampson.activity.ZuoYeImageGridView;
import com.dorrevia.kehuhua.mainApps.views.KanBanGridView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

/**
 * Binds HomeFragment's menu grid, kanban grid and pull-to-refresh scroll view.
 */
public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  @UiThread
  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view is not of that class, and
    // it names the field in the message; KanBanGridView can fill this field because it extends
    // ZuoYeImageGridView.
    target.gridView = Utils.findRequiredViewAsType(source, R.id.gridView, "field 'gridView'", ZuoYeImageGridView.class);
    target.kanBanGridView = Utils.findRequiredViewAsType(source, R.id.home_grid, "field 'kanBanGridView'", KanBanGridView.class);
    target.pullRefreshScrollview = Utils.findRequiredViewAsType(source, R.id.pull_refresh_scrollview, "field 'pullRefreshScrollview'", PullToRefreshScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    // A second unbind throws, because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to views it no longer shows.
    target.gridView = null;
    target.kanBanGridView = null;
    target.pullRefreshScrollview = null;
  }
}
