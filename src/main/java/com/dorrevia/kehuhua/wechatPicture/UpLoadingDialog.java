/*
 * Shows a modal upload dialog with an animated wave progress view and a status line. Each call to
 * showDialog builds and shows a new Dialog. showPercent and dismissDialog do nothing unless that
 * dialog is showing. dismissDialog clears it, so the next showDialog starts over.
 */
package com.dorrevia.kehuhua.wechatPicture;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dorrevia.kehuhua.adcustom.R;

/**
 * 文件上传弹窗
 */
public class UpLoadingDialog {

    private static final String TAG = "AudioRecordDialog";
    private Context context;
    private Dialog dialog;

    private WaterWaveProgress waveProgress;
    private TextView  text_up_state;

    public UpLoadingDialog(Context context) {
        this.context = context;
    }

    public void showDialog() {
        dialog = new Dialog(context, R.style.Up_LoadingDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_up_loading, null);
        dialog.setContentView(view);
        waveProgress = dialog.findViewById(R.id.progress_file_upload);
        waveProgress.animateWave();
        text_up_state = dialog.findViewById(R.id.text_up_state);
        dialog.show();
    }

    /**
     * A value of 100 switches the status line to the success text, and any other value shows the
     * in-progress text. percentStr is passed to the wave view unchanged.
     */
    public void showPercent(int percentInt, String percentStr) {
        if (null != dialog && dialog.isShowing()) {
            waveProgress.setProgress(percentInt, percentStr);
            if (percentInt==100){
                text_up_state.setText("上传成功！");
            }else {
                text_up_state.setText("文件上传中...");
            }
        }
    }

    public void dismissDialog() {
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }


}
