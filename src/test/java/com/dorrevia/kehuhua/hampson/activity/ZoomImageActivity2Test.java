/*
 * Uploads a 300×200 blue PNG to the test server's upload servlet, builds a file URL from the
 * reply, and opens the zoom screen on it. The test waits until the image view holds a decoded
 * bitmap, then checks its source width, the progress bar and zooming. It then opens the same URL
 * again, which can be served from cache, and a file that does not exist. In both cases the
 * progress bar must still end up hidden.
 */
package com.dorrevia.kehuhua.hampson.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import com.dorrevia.kehuhua.adcustom.R;
import com.dorrevia.kehuhua.testing.ServerTestBase;
import com.dorrevia.kehuhua.view.RoundProgressBar;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;

import me.panpf.sketch.SketchImageView;
import me.panpf.sketch.drawable.SketchBitmapDrawable;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ZoomImageActivity2Test extends ServerTestBase {

    @Test
    public void theImageOfTheUrlIsDownloadedAndShown() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("myFile", "photo.png", RequestBody.create(MediaType.get("image/png"), png.toByteArray())).build();
        String reply = new OkHttpClient().newCall(new Request.Builder().url(server.root() + "servlet/OmFileUploadServlet")
                .post(body).build()).execute().body().string();

        // The stored file name is taken from between the first and second colon of the reply; for
        // "ok:abc.png" that is abc.png.
        Intent intent = new Intent(app, ZoomImageActivity2.class).putExtra("url", server.root() + "files/" + reply.split(":")[1]);
        // visible() attaches and shows the window on top of setup().
        ZoomImageActivity2 activity = Robolectric.buildActivity(ZoomImageActivity2.class, intent).setup().visible().get();
        SketchImageView image = activity.findViewById(R.id.mZoomImageView);
        // The drawable is replaced asynchronously once the download decodes, so the test polls for
        // the bitmap type.
        waitUntil(() -> image.getDrawable() instanceof SketchBitmapDrawable);
        // getOriginWidth is the width of the decoded source, 300, not the size of the view.
        assertEquals(300, ((SketchBitmapDrawable) image.getDrawable()).getOriginWidth());
        RoundProgressBar progress = activity.findViewById(R.id.mRoundProgressBar);
        assertEquals(View.GONE, progress.getVisibility());
        // Progress stands at 100 even though the bar is already hidden.
        assertEquals(100, progress.getProgress());
        assertTrue(image.isZoomEnabled());

        // a cached image and a failed download send no completing progress
        ZoomImageActivity2 cached = Robolectric.buildActivity(ZoomImageActivity2.class, intent).setup().visible().get();
        waitUntil(() -> cached.findViewById(R.id.mRoundProgressBar).getVisibility() == View.GONE);
        ZoomImageActivity2 missing = Robolectric.buildActivity(ZoomImageActivity2.class,
                new Intent(app, ZoomImageActivity2.class).putExtra("url", server.root() + "files/none.png")).setup().visible().get();
        waitUntil(() -> missing.findViewById(R.id.mRoundProgressBar).getVisibility() == View.GONE);
    }
}
