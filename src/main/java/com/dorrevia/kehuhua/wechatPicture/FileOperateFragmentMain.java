/*
 * Lets the user pick local files one at a time through the system picker, shows them in a
 * three-column grid, and uploads them all in one multipart POST. onAttach requires the host
 * activity to implement OnFragmentInteractionListener. The host receives the parsed server codes
 * through onFragmentInteraction and upload percentages through onFragmentInteractionProgress. The
 * role string passed as the first factory argument decides whether a further pick is refused: role
 * "18" stops at one file. selectFileList is handed to the adapter by reference, so the adapter's
 * add and delete calls edit the same list that getNeedUploadFile later reads.
 */
package com.dorrevia.kehuhua.wechatPicture;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dorrevia.kehuhua.adcustom.R;
import com.dorrevia.kehuhua.bean.LocalFile;
import com.dorrevia.kehuhua.config.Constant;
import com.dorrevia.kehuhua.urlCnn.EdusStringCallback1;
import com.dorrevia.kehuhua.utils.FileUtil;
import com.dorrevia.kehuhua.utils.Utils;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import okhttp3.Call;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link FileOperateFragmentMain.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link FileOperateFragmentMain#newInstance} factory method to
 * create an instance of this fragment.
 */


public class FileOperateFragmentMain extends Fragment {

    private final static String TAG = "FileOperateFragment";

    /**
     * Bundle keys for the factory arguments; onCreate reads the values back under the same keys
     * into the mParam fields.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    private static final String ARG_PARAM4 = "param4";
    private static final String ARG_PARAM5 = "param5";

    /**
     * Role string from the factory's first argument; pickDoc compares it with "18" to cap the list
     * at one file.
     */
    private String mParam1;
    private String mParam2;
    private String mParam3;
    private String mParam4;
    private boolean mParam5;

    /**
     * Host activity, set in onAttach and cleared in onDetach; the upload callbacks treat null as a
     * sign that the fragment has left its host.
     */
    private OnFragmentInteractionListener mListener;
    private RecyclerView file_layout;

    private Button pick_doc;
    private Context mContext;

    /**
     * The adapter keeps this same list object, so it is both the grid's data and the source of the
     * files to upload.
     */
    private List<LocalFile> selectFileList = new ArrayList<>();
    private AddFileListAdapter fileAdapter;

    /**
     * Ties the picker launched in onPickDoc to the matching branch in onActivityResult.
     */
    private final int REQUEST_CODE_SELECT_FILE = 101;

    public FileOperateFragmentMain() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment FileOperateFragmentMain.
     */
    public static FileOperateFragmentMain newInstance(String param1, String param2, String param3, String param4, boolean isShowSecond) {
        // The values go into the arguments Bundle rather than fields so that they survive fragment
        // re-creation and are restored in onCreate.
        FileOperateFragmentMain fragment = new FileOperateFragmentMain();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        args.putString(ARG_PARAM3, param3);
        args.putString(ARG_PARAM4, param4);
        args.putBoolean(ARG_PARAM5, isShowSecond);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only the role is stored, so onCreate reads null for the other three strings and false for
     * the boolean.
     */
    public static FileOperateFragmentMain newInstance(String param1) {
        FileOperateFragmentMain fragment = new FileOperateFragmentMain();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every mParam field keeps its default value.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            mParam3 = getArguments().getString(ARG_PARAM3);
            mParam4 = getArguments().getString(ARG_PARAM4);
            mParam5 = getArguments().getBoolean(ARG_PARAM5);

        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The views are looked up before initConfig runs, because it needs file_layout to be set.
        View view = inflater.inflate(R.layout.fragment_file_operate_main, container, false);
        file_layout = view.findViewById(R.id.file_layout);
        pick_doc =  view.findViewById(R.id.pick_doc);
        pick_doc.setOnClickListener(view1 -> pickDoc());

        mContext = getActivity();   //初始化mContext
        initConfig();
        return view;
    }

    /**
     * Sets up three vertical staggered columns and binds the adapter to selectFileList, so later
     * adapter edits show up in the grid.
     */
    private void initConfig(){
        //初始化recyclerview
        StaggeredGridLayoutManager layoutManager1 = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        // Lets the layout manager shift items between the three columns to close gaps, for example
        // after a file is deleted.
        layoutManager1.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
        file_layout.setLayoutManager(layoutManager1);

        fileAdapter = new AddFileListAdapter(getActivity(), selectFileList);
        file_layout.setAdapter(fileAdapter);

        file_layout.setItemAnimator(new DefaultItemAnimator());
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time if the host cannot receive results, instead of at the first upload
        // callback.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * 获取权限
     */
    @SuppressLint("CheckResult")
    public void pickDoc() {

        // requireNonNull throws if the fragment has no activity, since RxPermissions is built on
        // one.
        RxPermissions rxPermission = new RxPermissions(Objects.requireNonNull(getActivity()));
        // The subscriber gets true only when storage permission is granted; only then can the
        // picker open.
        rxPermission.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(aBoolean -> {
                    if (aBoolean) {
                        //选取文件
                        if (mParam1.equals("18") && fileAdapter.getItemCount()>=1){
                            Toast.makeText(mContext, "最多选择一个文件", Toast.LENGTH_SHORT).show();
                        }else {
                            onPickDoc();
                        }

                    } else {
                        Toast.makeText(mContext, "获取权限失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }


    public void onPickDoc() {
        //文件选择

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // Any MIME type is offered, limited by CATEGORY_OPENABLE to items that can be opened as a
        // stream.
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, REQUEST_CODE_SELECT_FILE);
    }



    /**
     * Builds one File per listed path, in display order; the list is never null and is empty when
     * nothing was picked.
     */
    public List<File> getNeedUploadFile(){
        List<File> myFile = new ArrayList<>();
        for (int i = 0; i < fileAdapter.getItemCount(); i++) {
            File file = new File(fileAdapter.getData().get(i).getPath());
            myFile.add(file);
        }
        return myFile;
    }

    /**
     * Uploads every listed file in one multipart request. Parsed codes or an empty string are
     * delivered through mListener; replies that arrive after the fragment detached are dropped.
     */
    public void uploadMethod(){
        List<File> myFile = getNeedUploadFile();
        if (myFile!=null&&myFile.size()>0){
            String url = Constant.sysUrl + "servlet/OmFileUploadServlet?";
            // Files are keyed by name, so two picked files with the same name share one entry and
            // only the later one is sent. Every part goes under the form field "myFile".
            Map<String, File> files = new HashMap<>();
            for (int i = 0; i < myFile.size(); i++) {
                files.put(myFile.get(i).getName(), myFile.get(i));
            }
            OkHttpUtils.post().files("myFile", files)
                    .url(url)
                    .build()
                    .execute(new EdusStringCallback1(this.getActivity()) {
                        @Override
                        public void onError1(Call call, Exception e, int id) {
                            // The host's upload dialog cannot be closed by the user: end the screen
                            // without a result, so the caller keeps its field as it was.
                            if (mListener != null) {
                                Toast.makeText(mContext, "上传失败", Toast.LENGTH_SHORT).show();
                                getActivity().finish();
                            }
                        }
                        @Override
                        public void onResponse1(String response, int id) {
                            Log.e(TAG, "onResponse1: 发送文件返回-----------" + response);
                            // Parsing runs only for a non-empty reply that contains a colon; any
                            // other reply never reaches the host.
                            if(mListener != null && !Utils.stringIsNull(response)&&response.contains(":")){
                                List<String> code = new ArrayList<>();
                                // Example: "a:1,b:2" splits on commas into "a:1" and "b:2". The
                                // second colon-separated token of each gives "1" and "2", which
                                // Utils.listToString turns into one string for the host.
                                String[] parts =  response.split(",");
                                for (String part : parts) {
                                  code.add(part.split(":")[1]);
                                }
                                mListener.onFragmentInteraction(Utils.listToString(code));
                            }
                        }

                        @Override
                        public void inProgress(float progress, long total, int id) {
                            if (mListener != null) {
                                // The fraction is scaled and truncated to a whole percent, so
                                // 0.456 becomes 45.
                                mListener.onFragmentInteractionProgress((int) (progress * 100), total);
                            }
                        }
                    });
        }else {
           // With nothing picked, the host is called at once with an empty string, so it can close
           // without sending a request.
           mListener.onFragmentInteraction("");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes, and cancelled picks, are ignored.
        if (requestCode == REQUEST_CODE_SELECT_FILE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                Uri uri = data.getData();
                // FileUtil.getPath maps the content Uri to a file path. An empty result drops the
                // pick, because the upload later builds a File from that path.
                String url = FileUtil.getPath(getActivity(), uri);
                if (!Utils.stringIsNull(url)) {
                    Log.e(TAG, "onActivityResult: 文件选择url：：：" + url);
                    LocalFile localFile = new LocalFile();
                    localFile.setPath(url);
                    String fileName;
                    // Takes the text after the last slash, so "/sdcard/a.pdf" gives "a.pdf". A
                    // path ending in "/" has nothing after it and gets the fixed fallback name; a
                    // path with no slash is used whole.
                    if ((url.lastIndexOf("/") + 1) < url.length()) {
                        fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
                    } else {
                        fileName = "文件名称";
                    }
                    localFile.setName(fileName);
                    Log.e(TAG, "onActivityResult: " + fileName);
                    // Appends to selectFileList through the shared reference and redraws the whole
                    // grid.
                    fileAdapter.addItem(localFile);
                }
            }
        }
    }

    /**
     * Shows each picked file as a thumbnail with its name and a delete button. Every edit made
     * here is visible to getNeedUploadFile.
     */
    private class  AddFileListAdapter extends RecyclerView.Adapter<AddFileListAdapter.FileViewHolder> {

        private final static String TAG = "ImageAndFileListAdapter";

        private final Context context;
        private List<LocalFile> paths;
        private RequestOptions options;

        AddFileListAdapter(Context context, List<LocalFile> paths) {
            this.context = context;
            this.paths = paths;

            // One options object is built per adapter and reused on every bind. It gives
            // centre-cropped thumbnails, shows the file icon as a placeholder while loading, and
            // uses high priority and automatic disk caching.
            options = new RequestOptions()
                    .centerCrop()
                    .placeholder(R.mipmap.file_icon_1)
                    .priority(Priority.HIGH)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        }

        @Override
        public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_select_file_list_item, parent, false);
            return new FileViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(FileViewHolder holder, int position) {
            Log.e(TAG, "onBindViewHolder:本地添加图片  " + paths.get(position).getPath());
            Glide.with(context)
                    .load(paths.get(position).getPath())
                    .apply(options)
                    .into(holder.imageView);
            String urlFinal = paths.get(position).getPath();
            Log.e(TAG, "onBindViewHolder: urlFinal " +urlFinal );
            holder.file_name.setText(paths.get(position).getName());
            // The delete button keeps the position from bind time. delItem's range refresh rebinds
            // the remaining rows, so their stored positions match again after a removal.
            int positionFinal = position;
            holder.del_item.setOnClickListener(v -> {
                delItem(positionFinal);
            });

        }

        @Override
        public int getItemCount() {
            return paths.size();
        }

        public void addItems(List<LocalFile> addPaths) {
            paths.addAll(addPaths);
            notifyDataSetChanged();
        }

        public void addItem(LocalFile localFile) {
            paths.add(localFile);
            notifyDataSetChanged();
        }

        public List<LocalFile> getData() {
            return paths;
        }

        /**
         * Example: removing position 0 of three items leaves two. notifyItemRangeChanged(0, 2)
         * then rebinds both, so their delete buttons point at 0 and 1.
         */
        public void delItem(int position) {
            paths.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(0, paths.size());
        }

        public void delAll() {
            // Removing the list's own elements from itself empties the shared list.
            paths.removeAll(paths);
            notifyItemRangeChanged(0, paths.size());
        }

        public class FileViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;
            ImageView del_item;
            TextView file_name;

            public FileViewHolder(View itemView) {
                super(itemView);
                imageView =  itemView.findViewById(R.id.edit_homework_image_item);
                del_item = itemView.findViewById(R.id.del_item);
                file_name  = itemView.findViewById(R.id.file_name);
            }
        }
    }


    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Receives the codes string from a parsed upload reply, or an empty string when there was
         * nothing to upload.
         */
        void onFragmentInteraction(String listStr);

        /**
         * Receives the upload progress as a truncated percentage, together with the total reported
         * by the upload.
         */
        void onFragmentInteractionProgress(int progress, long total);
    }
}
