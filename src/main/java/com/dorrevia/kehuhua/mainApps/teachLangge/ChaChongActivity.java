/*
 * Shows a Longre_ListFragment in the chachong_fragment container and passes it the "itemData"
 * string extra of the launching intent.
 */
package com.dorrevia.kehuhua.mainApps.teachLangge;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.dorrevia.kehuhua.adcustom.R;
import com.dorrevia.kehuhua.adcustom.base.BaseActivity;
import com.dorrevia.kehuhua.mainApps.fragments.Longre_ListFragment;

public class ChaChongActivity extends BaseActivity {

    /**
     * Holds "" only until getIntentData runs; getStringExtra returns null when the extra is
     * absent, so the fragment can get null.
     */
    String itemData = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_langge_cha_chong);

        // Must come before initView, which reads itemData when it builds the fragment.
        getIntentData();

        initView();
    }

    private void getIntentData() {
        itemData = getIntent().getStringExtra("itemData");
    }

    @Override
    public void initView() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Longre_ListFragment mLongre_ListFragment = Longre_ListFragment.newInstance(itemData);
        // replace removes any fragment already in the container before adding this one.
        ft.replace(R.id.chachong_fragment, mLongre_ListFragment);
        ft.commit();
    }

}
