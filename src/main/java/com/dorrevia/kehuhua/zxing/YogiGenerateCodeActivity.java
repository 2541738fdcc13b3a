/*
 * Fetches a text value from the URL passed in the "reqcopyUrl" extra, then encodes it as a QR code
 * and shows it in the ImageView, with the "stuname" extra shown as a label. The POST response
 * arrives in onResponse1, and any response containing "未获取" is shown as a toast instead of being
 * encoded. Otherwise createAttendQRCode builds the bitmap on an AsyncTask background thread and
 * sets it on the UI thread.
 */
package com.dorrevia.kehuhua.zxing;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.qrcode.core.BGAQRCodeUtil;
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.dorrevia.kehuhua.adcustom.R;
import com.dorrevia.kehuhua.adcustom.base.BaseActivity;
import com.dorrevia.kehuhua.config.Constant;
import com.dorrevia.kehuhua.urlCnn.EdusStringCallback1;
import com.dorrevia.kehuhua.widget.CommonToolbar;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

/**
 * 描述： 生成签字二维码；
 */

public class YogiGenerateCodeActivity extends BaseActivity {

    private static final String TAG = "YogiGenerateCodeAc";
    private ImageView iv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yogi_generate_code);
        String classUrl = getIntent().getStringExtra("reqcopyUrl");
        // initView must run before the request, because it assigns iv, which onPostExecute later
        // writes the bitmap into.
        initView();
        requestCopyUrl(classUrl);
    }

    @Override
    public void initView() {
        iv = ((ImageView) findViewById(R.id.iv_english));
        CommonToolbar mToolbar = (CommonToolbar) findViewById(R.id.common_toolbar);
        TextView tv_name = (TextView) findViewById(R.id.tv_name);
        String stuname = getIntent().getStringExtra("stuname");
        tv_name.setText(stuname);
        mToolbar.setBackgroundColor(getResources().getColor(Constant.topBarColor));
        mToolbar.setLeftButtonOnClickListener(view -> finish());
        mToolbar.setTitle("生成签字二维码");
    }

    @SuppressLint("StaticFieldLeak")
    private void createAttendQRCode(final String qrStr) {
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                // The 200 dp side length is converted to pixels for this device, and the encoding
                // runs off the main thread; a null return is treated as failure below.
                return QRCodeEncoder.syncEncodeQRCode(qrStr, BGAQRCodeUtil.dp2px(YogiGenerateCodeActivity.this, 200));
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // On a null bitmap the previous image is left as it is and only a failure toast
                // appears.
                if (bitmap != null) {
                    iv.setImageBitmap(bitmap);
                } else {
                    Toast.makeText(YogiGenerateCodeActivity.this, "生成二维码失败", Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }


    public void requestCopyUrl(String url) {
        Log.e(TAG, "requestCopyUrl:url " + url);
        OkHttpUtils.post().url(url).build().execute(new EdusStringCallback1(mContext) {

            @Override
            public void onResponse1(String response, int id) {
                Log.e(TAG, "onResponse1: " + response);
                // A response containing this marker is treated as a message for the user, not as
                // QR content, so no code is generated for it.
                if (response.contains("未获取")) {
                    Toast.makeText(YogiGenerateCodeActivity.this, response, Toast.LENGTH_SHORT).show();
                } else {
                    createAttendQRCode(response);
                }
            }

            @Override
            public void onError1(Call call, Exception e, int id) {

            }

        });
    }
}
