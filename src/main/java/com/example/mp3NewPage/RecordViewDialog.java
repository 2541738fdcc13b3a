/*
 * Hosts an AudioRecordView in a dialog and turns its millisecond result into seconds. The dialog
 * closes on a good take; otherwise it stays open for another try.
 */
package com.example.mp3NewPage;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.example.audiorecordmp3demo.R;
import com.example.audiorecordmp3demo.view.AudioRecordView;

import java.io.File;

/**
 * 录音对话框: 按住中间的按钮录音(上滑取消), 松开后回调 (秒数, 文件路径)。
 * 录好(秒数 > 0)时对话框关闭; 太短或取消时秒数为 0, 文件已删, 对话框留着可以重录。
 */
public class RecordViewDialog extends Dialog {

    public interface AudioRecordFinishListener {
        void onFinish(float second, String filePath);
    }

    private AudioRecordFinishListener audioRecordFinishListener;

    public RecordViewDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_record_view);
        // Only the cancel view or a good take closes the dialog, never a stray touch outside it.
        setCanceledOnTouchOutside(false);
        AudioRecordView recordView = (AudioRecordView) findViewById(R.id.record_view);
        recordView.setAudioRecordFinishListener((time, filePath) -> {
            // Milliseconds to seconds, for example 2500 to 2.5; any result of 0 ms or less counts
            // as too short or cancelled.
            float second = time / 1000f;
            if (second > 0) {
                dismiss();
            } else {
                if (filePath != null) {
                    // The path may be null on a cancel, hence the check; the file is deleted
                    // before the outer listener runs.
                    new File(filePath).delete();
                }
                Toast.makeText(getContext(), "录音时间太短或已取消", Toast.LENGTH_SHORT).show();
            }
            // Runs on success and on failure alike, so callers must check second > 0 before using
            // filePath.
            if (audioRecordFinishListener != null) {
                audioRecordFinishListener.onFinish(second, filePath);
            }
        });
        View cancel = findViewById(R.id.record_cancel);
        cancel.setOnClickListener(v -> dismiss());
    }

    public void setAudioRecordFinishListener(AudioRecordFinishListener listener) {
        this.audioRecordFinishListener = listener;
    }
}
