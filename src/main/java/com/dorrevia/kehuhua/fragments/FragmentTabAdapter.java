/*
 * Keeps a RadioGroup and a list of fragments in step inside one container. The constructor adds
 * the first fragment and registers itself as the group's listener. onCheckedChanged finds the
 * checked button's position among the RadioButton children, and showTab hides every other added
 * fragment and shows or adds the target in one transaction. currentTab records the fragment last
 * shown and starts at 0 to match the constructor. An optional OnRgsExtraCheckedChangedListener
 * hears each change that selects a fragment.
 */
package com.dorrevia.kehuhua.fragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.List;

/**
 * RadioGroup 切换 Fragment: 第 i 个 RadioButton 对应第 i 个 Fragment, 放在 containerId 里.
 * 开始时显示第一个; 已加载过的 Fragment 只隐藏/显示, 不重建.
 */
public class FragmentTabAdapter implements RadioGroup.OnCheckedChangeListener {

    private final List<Fragment> fragments;
    private final RadioGroup rgs;
    private final FragmentActivity fragmentActivity;
    private final int fragmentContentId;
    private int currentTab = 0;
    private OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener;

    public FragmentTabAdapter(FragmentActivity fragmentActivity, List<Fragment> fragments, int fragmentContentId, RadioGroup rgs) {
        this.fragments = fragments;
        this.rgs = rgs;
        this.fragmentActivity = fragmentActivity;
        this.fragmentContentId = fragmentContentId;

        // 默认显示第一页
        FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
        // Only fragment 0 is added here, and the others are added on first selection. fragments
        // must not be empty, or get(0) throws.
        ft.add(fragmentContentId, fragments.get(0));
        // Uses commit(), so the adapter must be built before the activity saves its state, or the
        // commit throws.
        ft.commit();

        // Registered last, so no check change can reach showTab before fragment 0 has been added.
        rgs.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // 只数 RadioButton, 第几个按钮就是第几页
        int index = 0;
        for (int i = 0; i < rgs.getChildCount(); i++) {
            View child = rgs.getChildAt(i);
            // Other child views are skipped and do not advance index, so index counts RadioButtons
            // only.
            if (!(child instanceof RadioButton)) {
                continue;
            }
            if (child.getId() == checkedId) {
                // A button with no matching fragment changes nothing and the extra listener is not
                // called; for example, the fourth RadioButton when there are three fragments.
                if (index < fragments.size()) {
                    showTab(index);
                    if (onRgsExtraCheckedChangedListener != null) {
                        // Called even when index equals currentTab, since showTab returns early in
                        // that case but this call does not depend on it.
                        onRgsExtraCheckedChangedListener.OnRgsExtraCheckedChanged(radioGroup, checkedId, index);
                    }
                }
                return;
            }
            index++;
        }
    }

    /**
     * 显示第 idx 页, 隐藏其余
     */
    private void showTab(int idx) {
        if (idx == currentTab) {
            // Re-selecting the shown tab commits nothing.
            return;
        }
        FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
        Fragment target = fragments.get(idx);
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            // Only fragments already added are hidden; the rest are not in the container yet.
            if (i != idx && fragment.isAdded()) {
                ft.hide(fragment);
            }
        }
        if (target.isAdded()) {
            ft.show(target);
        } else {
            // The first visit adds the fragment, and later visits only show it, so its views and
            // state are kept between switches.
            ft.add(fragmentContentId, target);
        }
        // commitAllowingStateLoss lets a switch made after the activity saved its state go through
        // instead of throwing; that change may be lost when the activity is restored.
        ft.commitAllowingStateLoss();
        currentTab = idx;
    }

    public void setOnRgsExtraCheckedChangedListener(OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener) {
        this.onRgsExtraCheckedChangedListener = onRgsExtraCheckedChangedListener;
    }

    /**
     * 切换后的额外回调, 需要时覆盖
     */
    public static class OnRgsExtraCheckedChangedListener {
        /**
         * The body is empty; a subclass overrides it to get the group, the checked id and the
         * fragment index.
         */
        public void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index) {
        }
    }
}
