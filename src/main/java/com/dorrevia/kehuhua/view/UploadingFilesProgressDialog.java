/*
 * Confirmation dialog for an upload that later turns into its progress display. Each setter stores
 * its value in a field and calls refresh, which copies all fields onto the views. Before onCreate
 * runs, refresh returns early, so values set before show are applied by the refresh at the end of
 * onCreate. setOnClickFalse switches the dialog into its uploading state, after which the buttons
 * stay disabled and the back key cannot close it.
 */
package com.dorrevia.kehuhua.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorrevia.kehuhua.adcustom.R;

import java.util.Locale;

/**
 * 文件上传确认框: 先确认/取消, 确认后按钮失效并显示上传进度
 */
public class UploadingFilesProgressDialog extends Dialog {

    private TextView mTitleTv;
    private LinearLayout mProgressLayout;
    private ProgressBar mProgressBar;
    private TextView mPercentTv;
    private TextView mTotalTv;
    private Button mYesBtn;
    private Button mNoBtn;

    private String mTitle;
    private String mYesStr;
    private String mNoStr;
    private onYesOnclickListener mYesListener;
    private onNoOnclickListener mNoListener;
    /** 进度值在show之前设置时先记下 */
    private int mProgress;
    private int mHasUpdate;
    /**
     * -1 means the size is unknown, and refresh then shows no total text.
     */
    private long mTotalSize = -1;
    /**
     * Only setOnClickFalse assigns this, and only to true, so the uploading state is never left.
     */
    private boolean mUploading;

    public UploadingFilesProgressDialog(Context context) {
        super(context, R.style.Dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_uploading_files_progress);
        setCanceledOnTouchOutside(false);
        mTitleTv = findViewById(R.id.tv_upload_title);
        mProgressLayout = findViewById(R.id.ll_upload_progress);
        mProgressBar = findViewById(R.id.pb_upload);
        mPercentTv = findViewById(R.id.tv_upload_percent);
        mTotalTv = findViewById(R.id.tv_upload_total);
        mYesBtn = findViewById(R.id.btn_upload_yes);
        mNoBtn = findViewById(R.id.btn_upload_no);
        mYesBtn.setOnClickListener(v -> {
            if (mYesListener != null) {
                mYesListener.onYesClick();
            }
        });
        // With no no-listener, the button simply closes the dialog; with one, closing is left to
        // the listener.
        mNoBtn.setOnClickListener(v -> {
            if (mNoListener != null) {
                mNoListener.onNoClick();
            } else {
                dismiss();
            }
        });
        refresh();
    }

    public void setTitle(String title) {
        mTitle = title;
        refresh();
    }

    public void setYesOnclickListener(String str, onYesOnclickListener listener) {
        mYesStr = str;
        mYesListener = listener;
        refresh();
    }

    public void setNoOnclickListener(String str, onNoOnclickListener listener) {
        mNoStr = str;
        mNoListener = listener;
        refresh();
    }

    /**
     * 开始上传: 按钮不可再点, 返回键不能关闭, 显示进度
     */
    public void setOnClickFalse() {
        mUploading = true;
        setCancelable(false);
        refresh();
    }

    /** 进度条 0-100 */
    public void setProgress(int progress) {
        mProgress = progress;
        refresh();
    }

    /** 已上传百分比 */
    public void setHasUpdate(int hasUpdate) {
        mHasUpdate = hasUpdate;
        refresh();
    }

    /** 总字节数 */
    public void setTotalSize(long totalSize) {
        mTotalSize = totalSize;
        refresh();
    }

    private void refresh() {
        // mTitleTv is assigned only in onCreate, so null means the views do not exist yet.
        if (mTitleTv == null) {
            return;
        }
        // While uploading, a fixed title replaces the caller's title, which is kept but not shown.
        mTitleTv.setText(mUploading ? "文件上传中..." : (mTitle == null ? "" : mTitle));
        if (mYesStr != null) {
            mYesBtn.setText(mYesStr);
        }
        if (mNoStr != null) {
            mNoBtn.setText(mNoStr);
        }
        mYesBtn.setEnabled(!mUploading);
        mNoBtn.setEnabled(!mUploading);
        mProgressLayout.setVisibility(mUploading ? View.VISIBLE : View.GONE);
        mProgressBar.setProgress(mProgress);
        mPercentTv.setText("已上传 " + mHasUpdate + "%");
        // formatSize examples: 512 gives "512B", 1536 gives "1.5KB", 3145728 gives "3.0MB".
        mTotalTv.setText(mTotalSize >= 0 ? "共 " + formatSize(mTotalSize) : "");
    }

    private static String formatSize(long size) {
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return String.format(Locale.CHINA, "%.1fKB", size / 1024f);
        }
        return String.format(Locale.CHINA, "%.1fMB", size / 1024f / 1024f);
    }

    public interface onYesOnclickListener {
        void onYesClick();
    }

    public interface onNoOnclickListener {
        void onNoClick();
    }
}
