/*
 * Lists downloadable files, one row per map that holds "fileName" and "fileId", and lets each row
 * download its file into the edusFiles folder on external storage or open it once present. The row
 * button's text acts as its state: "下载" starts checkFile, "下载中" ignores clicks, and "打开" hands the
 * file to openFile. getView and checkFile both use isInsideFolder to reject names that resolve
 * outside that folder. The download callback then drives the row's progress bar, percent text and
 * button until the file is complete or the download fails. A separate helper asks for permissions
 * and then starts an online viewer for a URL.
 */
package com.dorrevia.kehuhua.hampson.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrevia.kehuhua.adcustom.R;
import com.dorrevia.kehuhua.utils.Utils;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.yifeng.sample.tbs.ActivityOnlineView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class FileGridViewAdapter extends BaseAdapter {
    private Context context;
    /**
     * Each map supplies "fileName" for the label and local path and "fileId" for building the
     * download URL; rows follow list order.
     */
    private List<Map<String, String>> datas;

    public FileGridViewAdapter(Context context, List<Map<String, String>> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint({"ViewHolder", "InflateParams"})
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // A new row is inflated on every call, so the views and the click listener below belong to
        // this row alone.
        View view = LayoutInflater.from(context).inflate(R.layout.file_list_item_image_layout, null);

        TextView fileName = view.findViewById(R.id.file_name);
        TextView fileNum = view.findViewById(R.id.file_num);
        TextView filePercent = view.findViewById(R.id.file_percent);
        final Button btnStartDownloadFile = view.findViewById(R.id.btn_start_download_file);
        final ProgressBar downloadFileProgress = view.findViewById(R.id.download_file_progress);


        fileName.setText(datas.get(position).get("fileName"));
        // Numbering is 1-based: int addition runs before the string concatenation, so position 0
        // shows "1".
        fileNum.setText(position + 1 + "");

        btnStartDownloadFile.setText("下载");

        final String finalUrl = Utils.getAliUrl(context, datas.get(position).get("fileId"));
        Log.e("OkHttpUtils", "getView: finalUrl " + finalUrl);
        final File file = new File(
                Environment.getExternalStorageDirectory().getPath() +
                        "/edusFiles/" +
                        datas.get(position).get("fileName"));
        File folder = new File(Environment.getExternalStorageDirectory().getPath() + "/edusFiles/");
        // The containment check runs before exists(), so a name such as "../x.pdf" that leaves
        // edusFiles is never shown as ready to open.
        if (isInsideFolder(folder, file) && file.exists()) {
            btnStartDownloadFile.setText("打开");
            downloadFileProgress.setProgress(100);
            filePercent.setText("100%");
        } else {
            filePercent.setText("点击下载");
        }
        // The label set above decides what a click does, which keeps a row that is already
        // downloading from starting a second request.
        btnStartDownloadFile.setOnClickListener(v -> {
            String label = btnStartDownloadFile.getText().toString();
            switch (label) {
                case "下载":
                    checkFile(datas.get(position).get("fileName"), finalUrl, downloadFileProgress,
                            btnStartDownloadFile, filePercent);
                    break;
                case "下载中":
                    break;
                case "打开":

                    openFile(file);
                    break;
                default:
                    break;
            }
        });
        return view;
    }

    private void checkFile(String fileName, String finalUrl, ProgressBar downloadFileProgress, Button btnStartDownloadFile, TextView filePercent) {
        // The path is rebuilt from the name, and the same containment check as getView makes an
        // escaping name log and return with no request.
        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/edusFiles/" + fileName);
        File folder = new File(Environment.getExternalStorageDirectory().getPath() + "/edusFiles/");
        if (!isInsideFolder(folder, file)) {
            Log.e("OkHttpUtils", "checkFile: 文件名无效 " + fileName);
            return;
        }
        // A file that appeared after the row was drawn is not fetched again; the button only
        // switches to "打开".
        if (file.exists()) {
            Log.e("OkHttpUtils", "downLoadFile0: 文件存在" + file.getAbsolutePath());
            btnStartDownloadFile.setText("打开");
        } else {
            String filePath = Environment.getExternalStorageDirectory().getPath() + "/edusFiles/";
            // The request is tagged with its URL, and FileCallBack writes the body to filePath
            // under fileName.
            OkHttpUtils.get()
                    .tag(finalUrl)
                    .url(finalUrl)
                    .build()
                    .execute(new FileCallBack(filePath, fileName) {

                        @Override
                        public void inProgress(float progress, long total, int id) {
                            super.inProgress(progress, total, id);
                            // progress is a fraction from 0 to 1, so 0.437 puts the bar at 43
                            // after the int cast.
                            downloadFileProgress.setProgress((int) (100 * progress));
                            // While below 1 the button stays disabled and grey; reaching 1.0 is
                            // what marks the row complete, since onResponse does nothing.
                            if (progress < 1.0f) {
                                btnStartDownloadFile.setEnabled(false);
                                btnStartDownloadFile.setBackgroundColor(context.getResources().getColor(com.example.weixindemo.R.color.gray));
                                btnStartDownloadFile.setText("下载中");
                                filePercent.setText(((int) (progress * 100) + "%"));
                            } else {
                                btnStartDownloadFile.setEnabled(true);
                                btnStartDownloadFile.setBackground(context.getResources().getDrawable(R.drawable.textview_bg_login));
                                btnStartDownloadFile.setText("打开");
                                filePercent.setText("100%");
                            }
                        }

                        // A failure drops the partial file and makes the button a download button
                        // again.
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.e("OkHttpUtils", "onError: 下载文件出错 " + e.toString());
                            file.delete();
                            downloadFileProgress.setProgress(0);
                            btnStartDownloadFile.setEnabled(true);
                            btnStartDownloadFile.setBackground(context.getResources().getDrawable(R.drawable.textview_bg_login));
                            btnStartDownloadFile.setText("下载");
                            filePercent.setText("点击下载");
                        }

                        @Override
                        public void onResponse(File response, int id) {
                        }
                    });
        }
    }

    private static boolean isInsideFolder(File folder, File file) {
        try {
            // The separator stops a sibling such as ".../edusFiles2/x" from matching the
            // ".../edusFiles" prefix; canonical paths resolve ".." before the comparison.
            String base = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            // If either path cannot be resolved, the file counts as outside, so callers neither
            // download nor offer to open it.
            return false;
        }
    }

    private void openFile(File file) {
        Intent intent = new Intent();
        // NEW_TASK lets the chooser start even when the adapter's context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);

        // The MIME type comes from the file, so the chooser lists apps that accept that type.
        String type = Utils.getMIMEType(file);

        //设置intent的data和Type属性。
        intent.setDataAndType(Uri.fromFile(file), type);
        //跳转
        context.startActivity(Intent.createChooser(intent, "请选择打开方式"));
    }

    @SuppressLint("CheckResult")
    private void onLineView(String url, String fileName) {
        // The cast needs the adapter to have been built with an Activity context.
        RxPermissions rxPermission = new RxPermissions((Activity) context);
        rxPermission
                .request(Manifest.permission.INTERNET,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE)
                .subscribe(granted -> {
                    // granted is true only when all three requested permissions are given; then
                    // the viewer activity receives the URL and file name as extras.
                    if (granted) {
                        Intent intent = new Intent();
                        intent.setClass(context, ActivityOnlineView.class);
                        intent.putExtra("url", url);
                        intent.putExtra("fileName", fileName);
                        context.startActivity(intent);
                    } else {
                        Toast.makeText(context, "获取权限失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
