/*
 * Shows one image from the "url" intent extra in a zoomable view, with a round bar showing
 * download progress as a percentage. The download listener feeds the bar through chuFa, and the
 * display listener hides the bar when display completes or fails.
 */
package com.dorrevia.kehuhua.hampson.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.dorrevia.kehuhua.adcustom.R;
import com.dorrevia.kehuhua.adcustom.base.BaseActivity;
import com.dorrevia.kehuhua.application.MyApplication;
import com.dorrevia.kehuhua.view.RoundProgressBar;

import me.panpf.sketch.SketchImageView;
import me.panpf.sketch.decode.ImageAttrs;
import me.panpf.sketch.request.CancelCause;
import me.panpf.sketch.request.DisplayListener;
import me.panpf.sketch.request.DownloadProgressListener;
import me.panpf.sketch.request.ErrorCause;
import me.panpf.sketch.request.ImageFrom;

public class ZoomImageActivity2 extends BaseActivity {

    private static final String TAG = "ZoomImageActivity2";
    private SketchImageView mZoomImageView;
    private String img_url;
    /**
     * Hidden once the completed length reaches the total or the display ends.
     */
    RoundProgressBar mRoundProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zoom_image_layout2);
        MyApplication.getInstance().addActivity(this);
        initView();
    }

    @Override
    public void initView() {
        img_url = getIntent().getStringExtra("url");
        mRoundProgressBar = (RoundProgressBar)findViewById(R.id.mRoundProgressBar);
        mZoomImageView = (SketchImageView) findViewById(R.id.mZoomImageView);

        mZoomImageView.setZoomEnabled(true);
        mZoomImageView.setDownloadProgressListener(new DownloadProgressListener() {
            @Override
            public void onUpdateDownloadProgress(int totalLength, int completedLength) {
                // Example: 300 of 1200 bytes gives 0.25, times 100, cast to 25.
                mRoundProgressBar.setProgress((int) (chuFa(completedLength, totalLength)*100));
                // With a total of 0, chuFa returns NaN, which the int cast turns into 0. Since 0
                // >= 0, the bar hides on the first callback.
                if(completedLength >= totalLength){
                    mRoundProgressBar.setVisibility(View.GONE);
                }
            }
        });

        // A cached image or a failed download sends no completing progress, so the bar is also
        // hidden when the display ends.
        mZoomImageView.setDisplayListener(new DisplayListener() {
            @Override
            public void onStarted() {
            }

            @Override
            public void onCompleted(Drawable drawable, ImageFrom imageFrom, ImageAttrs imageAttrs) {
                mRoundProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError(ErrorCause cause) {
                mRoundProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onCanceled(CancelCause cause) {
            }
        });

        // Both listeners are attached before this call so that events from this request reach
        // them.
        mZoomImageView.displayImage(img_url);
    }

    /**
     * Float division of dividend by divisor. A zero divisor gives infinity or NaN rather than an
     * exception.
     */
    public  float chuFa(int dividend,int divisor){
        float c=0 ;
        try{
            float a = Float.parseFloat(String.valueOf(dividend));
            float b = Float.parseFloat(String.valueOf(divisor));
            // Example: 3 and 4 give 0.75.
            c = a/b;
        }catch(NumberFormatException e){
            e.printStackTrace();
        }
        return c;
    }
}
