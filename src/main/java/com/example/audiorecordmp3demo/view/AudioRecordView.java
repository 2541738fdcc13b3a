/*
 * Provides a hold-to-talk record button. Pressing it starts recording and shows a microphone
 * popup, sliding the finger away marks the recording as cancelled, and lifting the finger stops
 * recording. RecorderAndPlayUtil reports progress and the end of a recording back through a
 * listener. That listener updates the popup and passes the length and file path to the
 * AudioRecordFinishListener set by the caller.
 */
package com.example.audiorecordmp3demo.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.audiorecordmp3demo.R;
import com.example.audiorecordmp3demo.utils.RecorderAndPlayUtil;

public class AudioRecordView extends LinearLayout {

    /**
     * 文件储存位置
     */
    private static final String DIR = "/edusChatFiles/";


    /**
     * Records into the folder given by DIR; the touch handler starts and stops it, and its
     * callbacks drive the popup.
     */
    private RecorderAndPlayUtil mRecorderUtil = null;

    private PopupWindowFactory mVoicePop;
    private TextView mVoiceText;
    private TextView mPopVoiceText;
    private static final String TAG = "AudioRecordView";

    private AudioRecordFinishListener audioRecordFinishListener;
    private Context mContext;

    @SuppressLint({"HandlerLeak", "ClickableViewAccessibility"})
    public AudioRecordView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        assert inflater != null;
        inflater.inflate(R.layout.record_btn, this);
        mVoiceText = findViewById(R.id.button_record);

        //语音工具类和PopupWindow条
        mRecorderUtil = new RecorderAndPlayUtil(context, DIR);

        View popView = View.inflate(context, R.layout.layout_microphone, null);
        mVoicePop = new PopupWindowFactory(context, popView);
        mPopVoiceText = popView.findViewById(R.id.tv_recording_text);

        final ImageView mImageView = popView.findViewById(R.id.iv_recording_icon);
        final TextView mTextView = popView.findViewById(R.id.tv_recording_time);

        mRecorderUtil.setOnAudioStatusUpdateListener(new RecorderAndPlayUtil.OnAudioStatusUpdateListener() {

            /**
             * 录音中...
             *
             * @param db   当前声音分贝
             * @param time 录音时间
             */
            @Override
            public void onUpdate(int db, long time) {
                Log.e(TAG, "" + 10000 * db);

                Log.e(TAG, "" + time);

                // The drawable's level is raised with the decibel value, so the microphone icon
                // changes as the input gets louder.
                mImageView.getDrawable().setLevel(db * 10000);
                mTextView.setText(long2String(time));
                // Recording stops by itself at 59 seconds and is treated as a normal end, so the
                // finish listener still receives the file.
                if (time >= 59000) {
                    mRecorderUtil.stopRecording(true);
                }
            }

            /**
             * 录音结束
             *
             * @param time         录音时间，如果小于0.5秒，播放的时候会有问题，这里处理成0
             * @param filePath     保存路径
             * @param recordNormal 是否正常结束（未取消）
             */
            @Override
            public void onStop(long time, String filePath, boolean recordNormal) {

                //通知pop更新
                mTextView.setText(long2String(0));

                // A recording of 500 ms or less, or a cancelled one, is reported with length 0;
                // for example, 400 ms is reported as 0. A listener must be set with
                // setAudioRecordFinishListener before any recording ends.
                if (recordNormal && time > 500) {
                    //time正常
                    audioRecordFinishListener.onFinish(time, filePath);
                } else {
                    //time不正常
                    audioRecordFinishListener.onFinish(0, filePath);
                }


            }

            /**
             * 错误
             */
            @Override
            public void onError() {
                // An error hides the record button, and the user cannot start another recording
                // after that.
                mVoiceText.setVisibility(GONE);
            }
        });

        //设置触摸监听
        mVoiceText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                switch (event.getAction()) {
                    //1表示没滑出去 2表示滑出去了
                    case MotionEvent.ACTION_DOWN:
                        mVoicePop.showAtLocation(v, Gravity.CENTER, 0, 0);
                        mVoiceText.setText("");
                        mPopVoiceText.setText("手指上滑，取消发送");
                        // The tag tracks the gesture state: "1" means still inside the button, "2"
                        // means slid out to cancel, and "3" means the finger was lifted.
                        mVoiceText.setTag("1");
                        mRecorderUtil.startRecording();
                        break;

                    case MotionEvent.ACTION_UP:
                        mVoicePop.dismiss();

                        // Only the last move before lifting counts, so sliding back inside before
                        // lifting still sends the recording.
                        if (mVoiceText.getTag().equals("2")) {
                            //当手抬起的时候，历史状态为2表示想取消
                            mRecorderUtil.stopRecording(false);
                        } else {
                            mRecorderUtil.stopRecording(true);
                        }
                        mVoiceText.setText("");
                        mVoiceText.setTag("3");
                        break;

                    case MotionEvent.ACTION_MOVE:

                        // The x and y values are relative to the button, so leaving its area in
                        // any direction counts as a cancel.
                        if (wantToCancle(x, y)) {
                            mVoiceText.setText("");
                            mPopVoiceText.setText("松开手指，取消发送");
                            mVoiceText.setTag("2");
                        } else {
                            mVoiceText.setText("");
                            mPopVoiceText.setText("手指上滑，取消发送");
                            mVoiceText.setTag("1");
                        }
                        break;
                    default:
                        break;

                }
                // Returning true consumes the whole gesture, so MOVE and UP events keep reaching
                // this listener after DOWN.
                return true;
            }
        });

    }


    public AudioRecordView(Context context) {
        this(context, null);
    }

    public void setAudioRecordFinishListener(AudioRecordFinishListener listener) {
        this.audioRecordFinishListener = listener;
    }

    /**
     * Formats milliseconds as mm:ss with zero padding; for example, 75000 gives 75 seconds, which
     * is minute 1 and second 15, so "01:15". 605000 gives "10:05".
     */
    public static String long2String(long time) {
        // The cast applies before the division, so time is narrowed to int first and then divided
        // by 1000.
        int i = (int) time / 1000;
        int minute = i / 60;
        i = i % 60;

        String h = "0";

        if (minute < 10) {
            if (i < 10) {
                return h + minute + ":" + "0" + i;
            } else {
                return h + minute + ":" + i;
            }
        } else {
            if (i < 10) {
                return minute + ":" + "0" + i;
            } else {
                return minute + ":" + i;
            }
        }
    }

    //判断是否想取消
    private boolean wantToCancle(int x, int y) {
        // Adds a 50-pixel margin above and below but none at the sides; with a height of 100, a y
        // of -40 still sends the recording, while -60 or 160 cancels it.
        return x < 0 || x > mVoiceText.getWidth()
                || y < -50 || y > mVoiceText.getHeight() + 50;
    }

    //录音完毕的监听器
    public interface AudioRecordFinishListener {
        void onFinish(float time, String filePath);

    }


}
