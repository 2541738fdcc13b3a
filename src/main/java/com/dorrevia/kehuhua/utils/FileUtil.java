/*
 * Turns a Uri returned by a file picker into a local file path that can be opened. getPath returns
 * file Uris as they are and rejects schemes other than file and content. For content Uris it first
 * tries getLocalPath, which maps document and media Uris to a filesystem path through
 * content-provider queries in getDataColumn. When no readable path comes out, copyToCache streams
 * the content into the app cache under a name from getDisplayName and returns that copy. Failures
 * are logged and come back as null.
 */
package com.dorrevia.kehuhua.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件选择返回的Uri转为可读的本地路径
 */
public class FileUtil {

    private static final String TAG = "FileUtil";

    /**
     * file:// 直接取路径; content:// 先找文件真实路径, 找不到(或不可读)时把内容复制到缓存目录, 返回副本路径。
     * 失败返回 null。
     */
    public static String getPath(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A Uri without a scheme is treated as a bare path.
        if (scheme == null || ContentResolver.SCHEME_FILE.equalsIgnoreCase(scheme)) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(scheme)) {
            return null;
        }
        String path = null;
        // Provider lookups can throw on unexpected Uri shapes; the exception is logged and the
        // copy fallback is used instead.
        try {
            path = getLocalPath(context, uri);
        } catch (Exception e) {
            Log.e(TAG, "getPath: " + e.getMessage());
        }
        // A path that the provider reports but this app cannot read falls through to copying the
        // content, so the caller always gets a readable file or null.
        if (path != null && new File(path).canRead()) {
            return path;
        }
        return copyToCache(context, uri);
    }

    /** 文档Uri(外部存储、下载、媒体)与媒体库Uri的真实路径 */
    private static String getLocalPath(Context context, Uri uri) {
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            String authority = uri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority)) {
                // A document id like "primary:Download/a.pdf" becomes the external storage root
                // plus "/Download/a.pdf"; ids from other volumes give null and lead to copying.
                String[] split = docId.split(":");
                if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if ("com.android.providers.downloads.documents".equals(authority)) {
                // Ids starting with "raw:" already carry the absolute path after the prefix.
                if (docId.startsWith("raw:")) {
                    return docId.substring(4);
                }
                // A purely numeric id is looked up as a row of the public downloads table; any
                // other id shape gives null.
                if (Utils.isNum(docId)) {
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                    return getDataColumn(context, contentUri, null, null);
                }
            } else if ("com.android.providers.media.documents".equals(authority)) {
                // An id like "image:42" selects the images table and queries row _id 42; unknown
                // types use the general files table.
                String[] split = docId.split(":");
                Uri contentUri;
                switch (split[0]) {
                    case "image":
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        break;
                    case "video":
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                        break;
                    case "audio":
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                        break;
                    default:
                        contentUri = MediaStore.Files.getContentUri("external");
                        break;
                }
                // An id with no ':' part queries _id "" and so finds no row.
                return getDataColumn(context, contentUri, "_id=?", new String[]{split.length > 1 ? split[1] : ""});
            }
            return null;
        }
        // A content Uri that is not a document Uri, such as a direct media Uri, is queried for its
        // DATA column as it is.
        return getDataColumn(context, uri, null, null);
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                // getColumnIndex returns -1 when the provider has no DATA column, and that gives
                // null.
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getDataColumn: " + e.getMessage());
        }
        return null;
    }

    /** 显示名, 没有时用Uri最后一段 */
    private static String getDisplayName(Context context, Uri uri) {
        String name = null;
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (index >= 0) {
                    name = cursor.getString(index);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getDisplayName: " + e.getMessage());
        }
        // Falls back first to the Uri's last path segment, then to a time-based name, so the copy
        // always has a non-empty name.
        if (Utils.stringIsNull(name)) {
            name = uri.getLastPathSegment();
        }
        if (Utils.stringIsNull(name)) {
            name = "file_" + System.currentTimeMillis();
        }
        // 去掉路径分隔符, 只留文件名
        return name.replace('/', '_').replace('\\', '_');
    }

    /** 把Uri内容复制到 cache/upload/ 下, 同名覆盖 */
    private static String copyToCache(Context context, Uri uri) {
        File dir = new File(context.getCacheDir(), "upload");
        // Without the upload directory there is nowhere to copy to, so the method returns null.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File target = new File(dir, getDisplayName(context, uri));
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(target)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (Exception e) {
            Log.e(TAG, "copyToCache: " + e.getMessage());
            // A partly written copy is deleted so that no truncated file remains under a name that
            // looks valid.
            target.delete();
            return null;
        }
        return target.getAbsolutePath();
    }
}
