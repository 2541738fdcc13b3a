/*
 * Checks the QR code screen, which is started with a request address and a class name and draws
 * the server's answer as a QR bitmap. The first test decodes that bitmap with ZXing and compares
 * the text with what the server returns for the same request and with the expected sign page
 * address. The second test uses an id for which the server has no course.
 */
package com.dorrevia.kehuhua.zxing;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrevia.kehuhua.adcustom.R;
import com.dorrevia.kehuhua.testing.ServerTestBase;
import com.dorrevia.kehuhua.utils.LoginUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static com.dorrevia.kehuhua.webView.TeachLogActivityTest.fetch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class YogiGenerateCodeActivityTest extends ServerTestBase {

    /** as ListAdapter2Hps starts it for a class row's QR button */
    private YogiGenerateCodeActivity open(String mainId) {
        // The address is built from the app's stored root URL, so in the first test logIn runs
        // before open.
        String url = LoginUtils.getRootUrl(app) + "qrCode_createQrCode.do?type=3";
        Intent intent = new Intent(app, YogiGenerateCodeActivity.class)
                .putExtra("reqcopyUrl", url + "&mainId=" + mainId).putExtra("stuname", "雅思听力小班");
        return Robolectric.buildActivity(YogiGenerateCodeActivity.class, intent).setup().get();
    }

    @Test
    public void theQrCodeShownHoldsTheServersSignInAddress() throws Exception {
        logIn("stu01", "123456");
        YogiGenerateCodeActivity screen = open("106001");
        assertEquals("雅思听力小班", ((TextView) screen.findViewById(R.id.tv_name)).getText().toString());
        ImageView iv = screen.findViewById(R.id.iv_english);
        waitUntil(() -> iv.getDrawable() != null);
        Bitmap qr = ((BitmapDrawable) iv.getDrawable()).getBitmap();
        // getPixels fills w*h ARGB ints row by row, the layout RGBLuminanceSource reads.
        // HybridBinarizer then turns them into black and white for MultiFormatReader.
        int w = qr.getWidth(), h = qr.getHeight();
        int[] pixels = new int[w * h];
        qr.getPixels(pixels, 0, w, 0, 0, w, h);
        String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(w, h, pixels)))).getText();
        assertEquals(fetch(server.root() + "qrCode_createQrCode.do?type=3&mainId=106001"), text);
        // The decoded text must equal the server's answer and this fixed address built from type 3
        // and the ids.
        assertEquals(server.root() + "mobileSign.html?type=3&tableId=106&mainId=106001", text);
    }

    @Test
    public void aCourseTheServerLacksShowsItsMessageAndNoCode() throws Exception {
        // With mainId 999 the server answers with a message instead of a code. The screen shows it
        // as a toast and leaves the image empty.
        YogiGenerateCodeActivity screen = open("999");
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("未获取到该课程", ShadowToast.getTextOfLatestToast());
        assertNull(((ImageView) screen.findViewById(R.id.iv_english)).getDrawable());
    }
}
