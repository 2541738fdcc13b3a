/*
 * Shows a centred popup that plays one audio file, with a pause and resume button, a close button,
 * the total length and a seek bar that follows playback. The constructor builds the views and dims
 * the activity window. showPopupWindow then opens the popup, prepares the player synchronously and
 * starts both playback and a polling thread. The close button, the end of playback and any other
 * dismissal each go through releaseMedia, and the isStop flag both ends the polling thread and
 * stops a second release.
 */
package com.example.audiorecordmp3demo.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.audiorecordmp3demo.R;

import java.io.IOException;

public class PlayMp3PopWindow extends PopupWindow implements MediaPlayer.OnPreparedListener, View.OnClickListener, MediaPlayer.OnCompletionListener {

    private static final String TAG = "PlayMp3PopWindow";
    private MediaPlayer mPlayer;
    private boolean isPause = false;
    /**
     * Set to true by releaseMedia; both the progress thread and the dismiss listener read it.
     */
    private boolean isStop = false;
    private ImageView mButtonPause;
    private TextView mTextEndTime;
    private SeekBar mSeekBar;
    private String voicePath;
    private Context context;


    @SuppressLint("InflateParams")
    public PlayMp3PopWindow(final Context context, String voicePath) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        assert inflater != null;
        View conentView = inflater.inflate(R.layout.play_mp3_popup_dialog, null);

        mButtonPause = conentView.findViewById(R.id.button_pause);
        ImageView mButtonClose = conentView.findViewById(R.id.button_close);
        TextView mTextVoiceName = conentView.findViewById(R.id.text_voice_name);
        mTextEndTime = conentView.findViewById(R.id.text_end_time);
        mSeekBar = conentView.findViewById(R.id.seek_bar_play_state);

        this.voicePath = voicePath;
        this.context = context;
        // The name shown is the text after the last slash; for example, "/sdcard/a/b.mp3" shows
        // "b.mp3".
        String voicename = voicePath.substring(voicePath.lastIndexOf("/") + 1, voicePath.length());
        mTextVoiceName.setText(voicename);
        mPlayer = new MediaPlayer();


        // The context must be an Activity, because darkenBackground casts it to Activity to reach
        // the window.
        darkenBackground(0.8f);

        DisplayMetrics dm = this.context.getApplicationContext().getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        setContentView(conentView);

        // The popup is four fifths of the screen width; for example, a 1080-pixel screen gives 864
        // pixels.
        setWidth(screenWidth * 4 / 5);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);

        setOutsideTouchable(false);
        update();
        ColorDrawable dw = new ColorDrawable(0);
        setBackgroundDrawable(dw);

        // Back key (the popup is focusable) dismisses without the close button: release here too
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // After the close button or the end of playback has already released the player,
                // isStop is true and this branch is skipped, so the player is not released twice.
                if (!isStop) {
                    releaseMedia();
                    darkenBackground(1.0f);
                }
            }
        });

        mButtonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                releaseMedia();
                darkenBackground(1.0f);
                dismiss();
            }
        });

        mButtonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pauses only while playing and not already paused; in every other case it calls
                // start and switches the icon back to pause.
                if (mPlayer.isPlaying() && !isPause) {
                    mPlayer.pause();
                    isPause = true;
                    mButtonPause.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.jc_play_normal));
                } else {
                    mPlayer.start();
                    mButtonPause.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.jc_pause_normal));
                    isPause = false;
                }
            }
        });

    }


    //显示PopupWindow
    public void showPopupWindow() {

        // The popup is shown before the file is loaded, so a failure to load dismisses a popup
        // that is already visible.
        showAtLocation(
                ((Activity) context).getWindow().getDecorView(),
                Gravity.CENTER, 0, 0);

        Log.e(TAG, "setPlayPath: voicePath " + voicePath);

        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        mPlayer.setOnPreparedListener(this);
        mPlayer.setOnCompletionListener(this);

        // The player is reset before setDataSource is called.
        mPlayer.reset();
        try {
            mPlayer.setDataSource(voicePath);
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("test", "media setDataSource出现异常:" + e.toString());
            dismiss();
            return;
        }

        try {
            // Preparation runs synchronously on the calling thread, so start is only called once
            // the file is ready.
            mPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("test", "" + e.toString());
            dismiss();
            return;
        }

        mPlayer.start();

        //设置滚动条
        mSeekBar.setMax(mPlayer.getDuration());

        //播放进度线程
        Thread thread = new Thread(new SeekBarThread());
        thread.start();
    }


    @Override
    public void onCompletion(MediaPlayer mp) {
        releaseMedia();
        darkenBackground(1.0f);
        dismiss();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        //设置文本
        setVoiceLengthText(mp);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 播放进度滚动条线程
     */
    private class SeekBarThread implements Runnable {
        @Override
        public void run() {
            Log.e(TAG, "run: mPlayer.getCurrentPosition() " + mPlayer.getCurrentPosition());
            // Polls every 100 ms until releaseMedia sets isStop; exceptions during a pass are
            // printed and the loop continues.
            while (mPlayer != null && !isStop) {
                try {
                    mSeekBar.setProgress(mPlayer.getCurrentPosition());
                    Thread.sleep(100L);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //设置录音长度文本
    private void setVoiceLengthText(MediaPlayer mp) {
        long ms = mp.getDuration();
        mTextEndTime.setText(formatTime(ms));
    }

    /**
     * Lengths over 59000 ms are shown as minutes and seconds, and shorter ones as seconds only;
     * for example, 125000 gives "2'5\"", 59500 gives "0'59\"", and 42000 gives "42\"".
     */
    private String formatTime(Long ms) {

        String s;
        if (ms > 59000) {
            int miao = (int) (ms / 1000);
            int fen = miao / 60;
            int mi = miao - fen * 60;
            s = fen + "'" + mi + "\"";
        } else {
            s = ms / 1000 + "\"";
        }
        return s;
    }

    private void releaseMedia() {
        if (mPlayer.isPlaying()) {
            mPlayer.stop();
        }
        // Stop the progress thread before the player is released
        isStop = true;
        try {
            mPlayer.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Changes the activity window's alpha and sets the dim-behind flag; 0.8 darkens the window
     * while the popup is open and 1.0 restores it.
     */
    private void darkenBackground(Float bgcolor) {
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = bgcolor;
        ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        ((Activity) context).getWindow().setAttributes(lp);
    }
}
