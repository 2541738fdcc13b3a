/*
 * Created with the fragment and its root view. The constructor looks up searchButton, stores it on
 * the fragment and routes its clicks through a debouncing listener to target.onClick(). unbind
 * undoes both and can run only once, because it clears target and a second call throws
 * IllegalStateException.
 */
package com.dorrevia.kehuhua.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrevia.kehuhua.adcustom.R;

/**
 * Binds ListFragment_single_child's search button field and its click handler.
 */
public class ListFragment_single_child_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterward marks the binding as already cleared.
   */
  private ListFragment_single_child target;

  private View viewSearchButton;

  @UiThread
  public ListFragment_single_child_ViewBinding(final ListFragment_single_child target, View source) {
    this.target = target;

    // findRequiredView throws if the root view has no searchButton, and the description text is
    // used in that error message.
    View view = Utils.findRequiredView(source, R.id.searchButton, "field 'searchButton' and method 'onClick'");
    target.searchButton = Utils.castView(view, R.id.searchButton, "field 'searchButton'", ImageView.class);
    // Kept so that unbind can remove the click listener after the fragment's field has been
    // cleared.
    viewSearchButton = view;
    // Butter Knife's debouncing listener ignores a quick second click, so onClick is not run twice
    // for a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ListFragment_single_child target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before anything else makes any later unbind call throw.
    this.target = null;

    target.searchButton = null;

    viewSearchButton.setOnClickListener(null);
    viewSearchButton = null;
  }
}
