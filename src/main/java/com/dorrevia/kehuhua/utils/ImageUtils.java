/*
 * Grabs one frame from a video with MediaMetadataRetriever, either from a network URL or from a
 * local path. Each helper returns null when the source is rejected with IllegalArgumentException,
 * and in both cases the retriever is released in finally.
 */
package com.dorrevia.kehuhua.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.util.HashMap;

public class ImageUtils {

    //得到网络视频的缩略图
    public static Bitmap getNetVideoBitmap(String videoUrl) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try
        {
            // The empty header map selects the overload meant for network sources, so no extra
            // request headers are sent.
            retriever.setDataSource(videoUrl, new HashMap());
            // With no time argument the platform picks a representative frame; the result can
            // itself be null.
            bitmap = retriever.getFrameAtTime();
        }
        catch(IllegalArgumentException e)

        {
            e.printStackTrace();
        }
        finally {
            // Runs on both success and failure, freeing the native retriever; other runtime
            // exceptions still propagate after release.
            try { retriever.release(); } catch (java.io.IOException e) { e.printStackTrace(); } // API 29起release()声明IOException
        }
        return bitmap;
    }

    //得到本地视频的缩略图
    public static Bitmap getLocalVideoBitmap(String videoUrl){
        Bitmap bitmap = null;

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();

        try
        {
            retriever.setDataSource(videoUrl);
            bitmap = retriever.getFrameAtTime();
        }
        catch(IllegalArgumentException e)

        {
            e.printStackTrace();
        }
        finally {
            try { retriever.release(); } catch (java.io.IOException e) { e.printStackTrace(); } // API 29起release()声明IOException
        }
        return bitmap;
    }
}
