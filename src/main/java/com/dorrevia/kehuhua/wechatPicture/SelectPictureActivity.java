/*
 * Hosts FileOperateFragmentMain for one form field and returns the uploaded files' codes to the
 * activity that started it. initView reads the "position" and "fieldRole" extras, sets the toolbar
 * title from the role and adds the fragment with that role. The toolbar's right button opens a
 * confirm dialog whose confirm button starts the fragment's upload. The fragment then reports
 * progress and the final codes through the listener methods. These drive the dialog and finish the
 * activity with result code 101, carrying position and codeListStr.
 */
package com.dorrevia.kehuhua.wechatPicture;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import butterknife.ButterKnife;

import com.dorrevia.kehuhua.adcustom.OperateDataActivity2;
import com.dorrevia.kehuhua.adcustom.R;
import com.dorrevia.kehuhua.adcustom.base.BaseActivity;
import com.dorrevia.kehuhua.application.MyApplication;
import com.dorrevia.kehuhua.config.Constant;
import com.dorrevia.kehuhua.view.UploadingFilesProgressDialog;
import com.dorrevia.kehuhua.widget.CommonToolbar;

public class SelectPictureActivity extends BaseActivity implements View.OnClickListener, FileOperateFragmentMain.OnFragmentInteractionListener {

    private static final String TAG = "SelectPictureActivity";
    private FileOperateFragmentMain mFileOperateFragment;
    private UploadingFilesProgressDialog mUploadingProgressDialog;
    /**
     * Sent back unchanged in the result bundle, so the caller knows which field the codes belong
     * to.
     */
    private String position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_picture_layout);
        MyApplication.getInstance().addActivity(this);
        ButterKnife.bind(this); //绑定
        initView();
    }


    @Override
    public void initView(){
        Intent intent = getIntent();
        position = intent.getStringExtra("position");
        String fieldRole = intent.getStringExtra("fieldRole");
        CommonToolbar mToolbar =  findViewById(R.id.common_toolbar);
        // The "fieldRole" extra must be present, because switching on a null String throws
        // NullPointerException. Role "18" and role "19" get their own titles; any other role gets
        // the generic one.
        switch (fieldRole) {
            case "18":
                mToolbar.setTitle("单文件选择");
                break;
            case "19":
                mToolbar.setTitle("多文件选择");
                break;
            default:
                mToolbar.setTitle("文件选择");
                break;
        }

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The role becomes the fragment's mParam1, which enforces the one-file cap for role "18".
        mFileOperateFragment = FileOperateFragmentMain.newInstance(fieldRole);
        ft.replace(R.id.file_layout, mFileOperateFragment);
        ft.commit();


        //统一设置toolbar颜色
        mToolbar.setBackgroundColor(getResources().getColor(Constant.topBarColor));
        mToolbar.setRightButtonIcon(getResources().getDrawable(R.mipmap.nav_scan_file_word));
        mToolbar.setLeftButtonOnClickListener(view -> finish());
        mToolbar.showRightImageButton();
        mToolbar.setRightButtonOnClickListener(view -> {
            commitAlert();
        });
    }

    /**
     * The dialog is created before any upload starts, so the listener methods below can rely on
     * mUploadingProgressDialog being set.
     */
    private void commitAlert(){
        mUploadingProgressDialog = new UploadingFilesProgressDialog(mContext);
        mUploadingProgressDialog.setTitle("确定上传？");
        mUploadingProgressDialog.setYesOnclickListener("确定", () -> {
            mFileOperateFragment.uploadMethod();
            mUploadingProgressDialog.setOnClickFalse();
        });
        mUploadingProgressDialog.setNoOnclickListener("取消", () -> {
            mUploadingProgressDialog.dismiss();
        });
        mUploadingProgressDialog.show();
    }


    @Override
    public void onFragmentInteraction(String fileCode) {
        mUploadingProgressDialog.dismiss();
        jump2Activity(fileCode);
    }

    @Override
    public void onFragmentInteractionProgress(int progress, long total) {
        mUploadingProgressDialog.setProgress(progress);
        mUploadingProgressDialog.setHasUpdate(progress);
        mUploadingProgressDialog.setTotalSize(total);
    }

    /**
     * Packs the field position and the codes into a "bundle" extra and returns them with result
     * code 101. The intent is handed back through setResult rather than started.
     */
    private void jump2Activity(String fileCode) {
        Intent intentTree = new Intent();
        intentTree.setClass(this, OperateDataActivity2.class);
        Bundle bundle = new Bundle();
        bundle.putString("position",position);
        bundle.putString("codeListStr",fileCode);
        intentTree.putExtra("bundle", bundle);
        setResult(101, intentTree);
        finish();
    }

    @Override
    public void onClick(View v) {

    }
}
