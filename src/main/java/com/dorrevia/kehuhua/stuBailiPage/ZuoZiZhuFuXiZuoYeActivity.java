/*
 * Lets a student attach files and a remark and then submit them as homework for the record
 * identified by mainId. The toolbar's right button opens PopWindow, whose four entries go through
 * the permissions dispatcher to the voice, gallery, video and document pickers. Their results come
 * back through the recorder callback or onActivityResult and are appended by FileListAdapter to
 * filePaths, the list the adapter shares with the upload code. On submit, uploadMethod sends the
 * files one at a time in list order, using num as the cursor and appending a code from each
 * response to codeList. commitHomeWork then posts the form with those codes and the remark, and a
 * non-"0" reply broadcasts action and closes the screen.
 */
package com.dorrevia.kehuhua.stuBailiPage;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.mp3NewPage.RecordViewDialog;
import com.dorrevia.kehuhua.adcustom.R;
import com.dorrevia.kehuhua.adcustom.base.BaseActivity;
import com.dorrevia.kehuhua.application.MyApplication;
import com.dorrevia.kehuhua.config.Constant;
import com.dorrevia.kehuhua.urlCnn.EdusStringCallback1;
import com.dorrevia.kehuhua.utils.DataProcess;
import com.dorrevia.kehuhua.utils.FileUtil;
import com.dorrevia.kehuhua.utils.LoginUtils;
import com.dorrevia.kehuhua.utils.Utils;
import com.dorrevia.kehuhua.view.NoScrollLayoutManager;
import com.dorrevia.kehuhua.view.RecycleViewDivider;
import com.dorrevia.kehuhua.widget.CommonToolbar;
import com.dorrevia.kehuhua.zxing.LuShiPinActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class ZuoZiZhuFuXiZuoYeActivity extends BaseActivity {

    /**
     * One attachment row: filePath is the local file that is uploaded and opened on tap, and
     * fileName is both the text shown in the list and the file name sent with the upload.
     */
    public class HomeworkFilesBean implements Serializable {
        public HomeworkFilesBean(String filePath, String fileName) {
            this.filePath = filePath;
            this.fileName = fileName;
        }

        public String filePath;
        public String fileName;

        public String getFilePath() {
            return filePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }
    }

    private static final String TAG = "DoHomeWorkActivityStu";
    /**
     * Broadcast action sent by check after a successful submission, with the extra "isOk" set to
     * "1".
     */
    public final static String action = "com.dorrevia.version.DoHomeWorkActivityStu.finishHomeWork";
    @BindView(R.id.common_toolbar)
    CommonToolbar mCommonToolbar;
    @BindView(R.id.wanchengzuoye_lv)
    RecyclerView wanchengzuoye_lv;
    @BindView(R.id.zuoyebeizhu)
    EditText zuoyebeizhu;
    private List<Map<String, String>> data = new ArrayList<>();
    /**
     * This same list instance is handed to fileAdapter, so items added or deleted through the
     * adapter are exactly the files uploadMethod walks through.
     */
    private List<HomeworkFilesBean> filePaths = new ArrayList<HomeworkFilesBean>();
    /**
     * Index into filePaths of the file currently being uploaded; commitAlert resets it to 0 before
     * each submission.
     */
    private int num = 0;
    /**
     * Server codes from the upload responses, one per file, in upload order; commitHomeWork sends
     * them joined into a single field.
     */
    private List<String> codeList = new ArrayList<String>();
    private String mainId;
    /**
     * Compared against the size of mHomeworkFileList by each pick method before it opens its
     * picker.
     */
    private int MAX_ATTACHMENT_COUNT = 15;
    private ProgressDialog progressDialogApply;
    private FileListAdapter fileAdapter;
    private List<HomeworkFilesBean> mHomeworkFileList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ButterKnife.bind must run before initView, because initView uses the bound toolbar and
        // RecyclerView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zuo_zi_zhu_fu_xi_ji_hua_zuo_ye);
        ButterKnife.bind(this);
        MyApplication.getInstance().addActivity(this);
        getDataIntent();
        initView();
    }

    private void getDataIntent() {
        // String.valueOf turns a missing "mainId" extra into the text "null", and that text is
        // later sent as newAddId and in the 38899 field.
        mainId = String.valueOf(getIntent().getStringExtra("mainId"));
    }

    @Override
    public void initView() {
        mCommonToolbar.setTitle("自主复习作业上传");
        mCommonToolbar.setTitleColor(ContextCompat.getColor(this, com.maxi.chatdemo.R.color.white));
        mCommonToolbar.setLeftButtonIcon(ContextCompat.getDrawable(this, R.mipmap.back));
        mCommonToolbar.setRightButtonIcon(ContextCompat.getDrawable(this, R.mipmap.zuoyedingzhimain04));
        mCommonToolbar.setLeftButtonOnClickListener(view -> finish());
        // Each tap creates a new PopWindow anchored below the toolbar.
        mCommonToolbar.setRightButtonOnClickListener(v -> {
            PopWindow popWindow = new PopWindow(ZuoZiZhuFuXiZuoYeActivity.this);
            popWindow.showPopupWindow(mCommonToolbar);
        });

        Log.e(TAG, "getDataIntent: data " + data.toString());
        // Built once and reused for every submission; because it is cancelable, backing out of it
        // only hides it, and nothing here cancels requests that are already running.
        progressDialogApply = new ProgressDialog(mContext, R.style.EduAlertDialogStyle);// 用了自定义的style
        progressDialogApply.setMessage("Please Wait...");
        progressDialogApply.setCancelable(true);

        // The adapter is given filePaths itself, not a copy, which keeps the displayed list and
        // the upload list the same.
        fileAdapter = new FileListAdapter(mContext, filePaths);
        wanchengzuoye_lv.setAdapter(fileAdapter);
        // Scrolling is turned off in the layout manager and nested scrolling is disabled, so the
        // attachment list does not scroll on its own.
        NoScrollLayoutManager layoutManager = new NoScrollLayoutManager(mContext);
        layoutManager.setScrollEnabled(false);
        wanchengzuoye_lv.setLayoutManager(layoutManager);
        wanchengzuoye_lv.setNestedScrollingEnabled(false);

        // Adding the divider is guarded so that a failure only prints a stack trace and the list
        // still works without dividers.
        try {
            wanchengzuoye_lv
                    .addItemDecoration(new RecycleViewDivider(mContext, LinearLayoutManager.VERTICAL));
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }


    @OnClick(R.id.commit_stu_zuoye)
    public void onViewClicked() {
        // Submission is allowed when there is at least one attachment, or when Utils.stringIsNull
        // does not report the remark as empty; otherwise a toast says the homework content cannot
        // be empty.
        if (fileAdapter.getItemCount() > 0 || !Utils.stringIsNull(zuoyebeizhu.getText().toString())) {
            commitAlert();
        } else {
            Toast.makeText(mContext, "作业内容不能为空", Toast.LENGTH_SHORT).show();
        }
    }

    private void commitAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.EduAlertDialogStyle);
        builder.setMessage("确定提交作业？");
        builder.setPositiveButton("确定", (dialog, which) -> {
            dialog.dismiss();
            // The progress dialog stays up through every file upload and is dismissed when the
            // final commit request returns or an upload fails. Each submission uploads every file
            // again from the first.
            progressDialogApply.show();
            // Resetting num and clearing codeList is required, because a second attempt would
            // otherwise start at a later index and send the codes from the earlier attempt too.
            num = 0;
            codeList.clear();
            uploadMethod();
        });
        builder.setNegativeButton("取消", (dialog, which) -> dialog.dismiss());
        builder.create().show();
    }


    /***
     * 提交作业
     */
    public void commitHomeWork() {
        // When offline, nothing is sent and the progress dialog shown by commitAlert is dismissed.
        if (!hasInternetConnected()) {
            progressDialogApply.dismiss();
            Toast.makeText(this, "当前网络不可用，请检查网络！", Toast.LENGTH_SHORT).show();
        } else {
            // The endpoint is the root URL from LoginUtils with "add_interfaceAdd.do" appended.
            String httpUrl = LoginUtils.getRootUrl(mContext);
            String volleyUrl = httpUrl + "add_interfaceAdd.do";
            Log.e(TAG, "提交作业地址 " + volleyUrl);
            Map<String, String> paramsMap = new HashMap<>();
            // Fixed table, page and button ids for the server-side form; the field keys below
            // embed the same table and page numbers.
            paramsMap.put("tableId", "17910");
            paramsMap.put("pageId", "10927");
            paramsMap.put("mainTableId", "17859");//表单里的tableId
            paramsMap.put("mainPageId", "10703");//表单里的pageId
            paramsMap.put("operaBtnId", "1651");
            paramsMap.put("newAddId", mainId);
            // mainId is sent twice, joined by the "♆" separator character.
            paramsMap.put("t0_au_17910_10927_38899", mainId + "♆" + mainId);
            // Codes collected by getFileCode, in the same order as the files in filePaths.
            paramsMap.put("t0_au_17910_10927_38910_file_many", DataProcess.listToString(codeList));
            paramsMap.put("t0_au_17910_10927_38901", zuoyebeizhu.getText().toString());
            paramsMap.put("sessionId", Constant.sessionId);
            Log.e(TAG, "postLogin1: 提交作业 " + paramsMap.toString());
            // Both callbacks dismiss the progress dialog, so the dialog shown in commitAlert ends
            // here whatever the outcome.
            OkHttpUtils.post().params(paramsMap).url(volleyUrl).build().execute(new EdusStringCallback1(mContext) {

                @Override
                public void onError1(Call call, Exception e, int id) {
                    progressDialogApply.dismiss();
                }

                @Override
                public void onResponse1(String response, int id) {
                    Log.e(TAG, "onResponse: " + response);
                    // check runs before the dismiss and may finish the activity, but the dialog is
                    // still dismissed on this same call.
                    check(response);
                    progressDialogApply.dismiss();
                }
            });
        }
    }


    /**
     * Only a null body or the exact text "0" counts as failure; any other reply, including an
     * empty string, is treated as success.
     */
    private void check(String response) {
        if (response == null || response.equals("0")) {
            Toast.makeText(mContext, "操作失败", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(mContext, "操作成功", Toast.LENGTH_SHORT).show();
            // Other screens can listen for this action to learn that the homework was submitted,
            // before this activity finishes.
            Intent it = new Intent(action);//自定义广播
            it.putExtra("isOk", "1");
            sendBroadcast(it);
            finish();
        }
    }

    /***
     * 上传附件方法
     */
    public void uploadMethod() {
        // 没有附件时直接提交作业内容
        if (filePaths.isEmpty()) {
            // With no attachments the chain goes straight to the form post, so only the remark is
            // sent and codeList stays empty.
            commitHomeWork();
            return;
        }
        String httpUrl = LoginUtils.getRootUrl(mContext);
        // The upload URL carries the session id as a query parameter, because the request body
        // holds only the file.
        String volleyUrl = httpUrl + "servlet/OmFileUploadServlet?";
        volleyUrl += "sessionId=" + Constant.sessionId;
        Log.e(TAG, "uploadMethod: 开始上传文件" + filePaths.get(num).toString());
        // Sends the file at index num as multipart field "myFile", using the bean's fileName as
        // the part's file name.
        OkHttpUtils.post().addFile("myFile", filePaths.get(num).getFileName(),
                new File(filePaths.get(num).getFilePath())).url(volleyUrl).build()
                .execute(new EdusStringCallback1(mContext) {

                    @Override
                    public void onError1(Call call, Exception e, int id) {
                        progressDialogApply.dismiss();
                        Toast.makeText(mContext, "上传失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse1(String response, int id) {
                        Log.e(TAG, "onResponse1: 发送文件返回" + response);
                        try {
                            // With three files, the response for index 0 moves num to 1 and
                            // uploads the next file, the response for index 1 moves it to 2, and
                            // the response for index 2 fails the test 2+1<3, so it shows "上传成功3个"
                            // and calls commitHomeWork.
                            if ((num + 1) < filePaths.size()) {
                                num++;
                                // The code for the file just uploaded is stored before the next
                                // upload starts, which keeps codeList in file order.
                                getFileCode(response);
                                uploadMethod();
                            } else {
                                Toast.makeText(ZuoZiZhuFuXiZuoYeActivity.this, "上传成功" + (num + 1) + "个",
                                        Toast.LENGTH_SHORT).show();
                                getFileCode(response);
                                commitHomeWork();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            progressDialogApply.dismiss();
                            Toast.makeText(mContext, "上传失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {

                    }
                });

    }


    private void getFileCode(String response) {
        // The code is the text between the first and the second ':' of the response, so "a:b:c"
        // yields "b"; a response with no ':' throws ArrayIndexOutOfBoundsException, which the
        // caller catches.
        String valueCode = response.split(":")[1];
        codeList.add(valueCode);
    }


    /**
     * Called by the generated dispatcher only after microphone and storage permission are granted.
     */
    @NeedsPermission({Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void onPickMp3() {
        if (mHomeworkFileList.size() == MAX_ATTACHMENT_COUNT) {
            Toast.makeText(mContext, "您最多只能选择 " + MAX_ATTACHMENT_COUNT + "个附件",
                    Toast.LENGTH_SHORT).show();
        } else {
            RecordViewDialog recordViewDialog = new RecordViewDialog(ZuoZiZhuFuXiZuoYeActivity.this, com.example.weixindemo.R.style.Dialog);
            recordViewDialog.show();
            // A recording shorter than one second (second of 0) is dropped; otherwise its path
            // becomes a new attachment.
            recordViewDialog.setAudioRecordFinishListener((second, filePath) -> {
                if (second > 0) {
                    Log.e(TAG, "onPickMp3: 点击了录制mp3");
                    List<HomeworkFilesBean> addPathsList = new ArrayList<>();
                    // The name is everything after the last '/', so "/sdcard/rec/a.mp3" becomes
                    // "a.mp3"; a path without '/' gives lastIndexOf of -1, and the whole path is
                    // kept.
                    String fileName = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length());
                    HomeworkFilesBean bean = new HomeworkFilesBean(filePath, fileName);
                    addPathsList.add(bean);
                    // Passing getItemCount() as the position makes the notify range start at the
                    // first new row.
                    fileAdapter.addItem(fileAdapter.getItemCount(), addPathsList);
                }
            });
        }
    }

    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void onPickPhoto() {
        // The selector's own limit is what remains of MAX_ATTACHMENT_COUNT after subtracting the
        // size of mHomeworkFileList.
        int maxCount = MAX_ATTACHMENT_COUNT - mHomeworkFileList.size();

        if (mHomeworkFileList.size() == MAX_ATTACHMENT_COUNT) {
            Toast.makeText(this, "您最多只能选择 " + MAX_ATTACHMENT_COUNT + "个附件",
                    Toast.LENGTH_SHORT).show();
        } else {
            // The chosen media come back in onActivityResult under PictureConfig.CHOOSE_REQUEST.
            PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofAll())
                    .maxSelectNum(maxCount) // 最大图片选择数量 int
                    .imageSpanCount(3) // 每行显示个数 int
                    .selectionMode(PictureConfig.MULTIPLE) // 多选 or 单选 PictureConfig.MULTIPLE or PictureConfig.SINGLE
                    .previewImage(true) // 是否可预览图片 true or false
                    .isCamera(true) // 是否显示拍照按钮 true or false
                    .isGif(true)// 是否显示gif图片 true or false
                    .openClickSound(true)// 是否开启点击声音 true or false
                    .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
        }
    }

    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void onPickVideo() {
        if (mHomeworkFileList.size() == MAX_ATTACHMENT_COUNT) {
            Toast.makeText(this, "您最多只能选择 " + MAX_ATTACHMENT_COUNT + "个附件",
                    Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(this, LuShiPinActivity.class);
            // Request code 102 is matched in onActivityResult together with
            // LuShiPinActivity.RESULT_VIDEO.
            startActivityForResult(intent, 102);
        }
    }

    private final int REQUEST_CODE_SELECT_FILE = 101;

    @NeedsPermission({Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA})
    public void onPickDoc() {
        if (mHomeworkFileList.size() == MAX_ATTACHMENT_COUNT) {
            Toast.makeText(this, "您最多只能选择 " + MAX_ATTACHMENT_COUNT + "个附件",
                    Toast.LENGTH_SHORT).show();
        } else {
            // Opens the system content picker for any openable file; the Uri it returns is turned
            // into a path in onActivityResult.
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");//无类型限制
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(intent, REQUEST_CODE_SELECT_FILE);
        }
    }

    /**
     * Displays the attachment rows and edits the list it was given, so every add or delete here
     * changes what uploadMethod sends.
     */
    public class FileListAdapter extends RecyclerView.Adapter<FileListAdapter.FileViewHolder> {
        private Context context;
        private final List<HomeworkFilesBean> paths;

        public class FileViewHolder extends RecyclerView.ViewHolder {
            TextView file_url_local;
            LinearLayout del_item;

            public FileViewHolder(View itemView) {
                super(itemView);
                file_url_local = (TextView) itemView.findViewById(R.id.file_url_local);
                del_item = (LinearLayout) itemView.findViewById(R.id.del_item);
            }
        }


        public FileListAdapter(Context context, List<HomeworkFilesBean> paths) {
            this.context = context;
            this.paths = paths;
        }

        @Override
        public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with attachToRoot false lets the RecyclerView attach the row itself while
            // the parent's layout params still apply.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_do_homework_file_url_list_item_main, parent, false);
            return new FileViewHolder(view);
        }

        @Override
        public void onBindViewHolder(FileViewHolder holder, int position) {
            holder.file_url_local.setText(paths.get(position).getFileName());
            // Tapping the name hands the local path to Utils.openFile to preview the attachment.
            holder.file_url_local.setOnClickListener(v -> Utils.openFile(context, paths.get(position).getFilePath()));
            // The lambda captures the position from the time of binding, which is why delItem
            // rebinds every row after a removal.
            holder.del_item.setOnClickListener(v -> {
                delItem(position);
            });
        }

        @Override
        public int getItemCount() {
            return paths.size();
        }

        /**
         * The new items are always added at the end of paths; position is used only for the change
         * notification.
         */
        public void addItem(int position, List<HomeworkFilesBean> addPaths) {
            Log.e(TAG, "addItem: position1 " + position);
            Log.e(TAG, "addItem: paths.size()1 " + paths.size());
            if (addPaths != null && addPaths.size() > 0) {
                paths.addAll(addPaths);
                Log.e(TAG, "addItem: position2 " + position);
                Log.e(TAG, "addItem: paths.size()2 " + paths.size());
                notifyItemRangeChanged(position, paths.size());
            }
        }

        /**
         * Removes the row and then marks every remaining row as changed, so each is rebound and
         * its delete listener captures its new position.
         */
        public void delItem(int position) {
            paths.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(0, paths.size());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwarding the result lets the generated dispatcher call the pending pick method once
        // the user grants the permissions.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // NOTE: delegate the permission handling to generated method
        ZuoZiZhuFuXiZuoYeActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * The three request codes are tested in separate if statements, and each branch builds its own
     * list and appends it through the adapter.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PictureConfig.CHOOSE_REQUEST) {// 图片选择结果回调
            if (resultCode == RESULT_OK && data != null) {
                // PictureSelector returns every selected item; each one becomes one row, named
                // after the text following the last '/' in its path.
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                Log.e(TAG, "onActivityResult: data " + data.toString());
                List<HomeworkFilesBean> addPathsList = new ArrayList<>();
                for (int i = 0; i < selectList.size(); i++) {
                    String filePath = selectList.get(i).getPath();
                    String fileName = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length());
                    HomeworkFilesBean bean = new HomeworkFilesBean(filePath, fileName);
                    addPathsList.add(bean);
                }
                fileAdapter.addItem(fileAdapter.getItemCount(), addPathsList);
            }
        }

        // 3.录制mp4结束
        Log.e(TAG, "onActivityResult: 本地录制视频");
        // The recorder signals success with its own RESULT_VIDEO code rather than RESULT_OK, and
        // passes the file path in the "pathVideo" extra.
        if (requestCode == 102 && resultCode == LuShiPinActivity.RESULT_VIDEO) {
            String filePath = data.getStringExtra("pathVideo");
            // 文件列表显示
            List<HomeworkFilesBean> addPathsList = new ArrayList<>();
            String fileName = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length());
            HomeworkFilesBean bean = new HomeworkFilesBean(filePath, fileName);
            addPathsList.add(bean);
            fileAdapter.addItem(fileAdapter.getItemCount(), addPathsList);
        }

        // 本地选择文件结果回调
        Log.e(TAG, "onActivityResult: 本地选择其他文件");
        if (requestCode == REQUEST_CODE_SELECT_FILE && resultCode == RESULT_OK && data != null) {
            Uri uri = data.getData();
            List<HomeworkFilesBean> addPathsList = new ArrayList<>();
            // FileUtil.getPath resolves the picked Uri to a file path, and the file name is then
            // taken after its last '/'.
            String url = FileUtil.getPath(this, uri);
            Log.e(TAG, "onActivityResult: url " + url);
            assert url != null;
            String fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
            Log.e(TAG, "onActivityResult: fileName " + fileName);
            HomeworkFilesBean bean = new HomeworkFilesBean(url, fileName);
            addPathsList.add(bean);
            fileAdapter.addItem(fileAdapter.getItemCount(), addPathsList);
        }
    }


    /**
     * Drop-down menu with four entries (voice, image, video, file); each entry starts the matching
     * pick method through its permission check and then closes the menu.
     */
    public class PopWindow extends PopupWindow {
        private View conentView;
        Activity context;

        PopWindow(Activity context) {
            this.context = context;
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
            assert inflater != null;
            conentView = inflater.inflate(R.layout.popup_window_stu_homework_main, null);
            int h = context.getWindowManager().getDefaultDisplay().getHeight();
            int w = context.getWindowManager().getDefaultDisplay().getWidth();
            setContentView(conentView);
            setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // Being focusable and outside-touchable lets a tap outside the popup or the back key
            // dismiss it.
            setFocusable(true);
            setOutsideTouchable(true);
            update();
            ColorDrawable dw = new ColorDrawable(0000000000);
            setBackgroundDrawable(dw);
            setAnimationStyle(R.style.AnimationPreviewZuoYe);
            conentView.findViewById(R.id.add_voice).setOnClickListener(arg0 -> {
                // The WithCheck call requests any missing permissions first, and
                // onRequestPermissionsResult then completes the pick once they are granted.
                ZuoZiZhuFuXiZuoYeActivityPermissionsDispatcher.onPickMp3WithCheck(ZuoZiZhuFuXiZuoYeActivity.this);
                dismiss();
            });
            conentView.findViewById(R.id.add_img).setOnClickListener(arg0 -> {
                ZuoZiZhuFuXiZuoYeActivityPermissionsDispatcher.onPickPhotoWithCheck(ZuoZiZhuFuXiZuoYeActivity.this);
                dismiss();
            });
            conentView.findViewById(R.id.add_video).setOnClickListener(arg0 -> {
                ZuoZiZhuFuXiZuoYeActivityPermissionsDispatcher.onPickVideoWithCheck(ZuoZiZhuFuXiZuoYeActivity.this);
                dismiss();
            });
            conentView.findViewById(R.id.add_file).setOnClickListener(arg0 -> {
                ZuoZiZhuFuXiZuoYeActivityPermissionsDispatcher.onPickDocWithCheck(ZuoZiZhuFuXiZuoYeActivity.this);
                dismiss();
            });
        }

        void showPopupWindow(View parent) {
            if (!this.isShowing()) {
                // The x offset is the screen width minus the anchor's layout width; on a
                // 1080-pixel-wide screen with a 200-pixel anchor the popup is shifted 880 pixels
                // from the anchor's left edge.
                int xPos = context.getWindowManager().getDefaultDisplay().getWidth() - parent.getLayoutParams().width;
                Log.e(TAG, "showPopupWindow: 整个宽度" + context.getWindowManager().getDefaultDisplay().getWidth());
                Log.e(TAG, "showPopupWindow: pop宽度" + parent.getLayoutParams().width);
                showAsDropDown(parent, xPos, 0);
            } else {
                // If this instance is already showing, a second call closes it instead of showing
                // it again.
                dismiss();
            }
        }
    }

}
