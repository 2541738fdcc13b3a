/*
 * Builds the byte chunks for one printed ticket: a centre-align command, then an image, a caption,
 * five line feeds and a partial paper cut. The image is abcde.png from the external storage root
 * when that file exists, and the app's icon drawable otherwise. Type 58 selects the 58 mm writer,
 * and any other value selects the 80 mm one.
 */
package com.dorrevia.kehuhua.printBlueTooth;

import am.util.printer.PrintDataMaker;
import am.util.printer.PrinterWriter;
import am.util.printer.PrinterWriter58mm;
import am.util.printer.PrinterWriter80mm;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.dorrevia.kehuhua.adcustom.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EdusPrintDataMaker implements PrintDataMaker {

    private Context context;
    private String  qr;
    private int width;
    private int height;

    private static final String TAG = "EdusPrintDataMaker";

    EdusPrintDataMaker(Context context, String qr, int width, int height, byte[] printBitmap) {
        this.context = context;
        this.qr      = qr;
        this.width = width;
        this.height = height;
    }

    @Override
    public List<byte[]> getPrintData(int type) {
        List<byte[]> data;
        try {

            data = new ArrayList<>();

            PrinterWriter printer;
            if (type == 58) {
                printer = new PrinterWriter58mm(height, width);
            } else {
                printer = new PrinterWriter80mm(height, width);
            }
                    printer.setAlignCenter();


            // The first chunk carries only the centre-align command; getDataAndReset empties the
            // writer so the following commands start a new chunk.
            data.add(printer.getDataAndReset());


            printer.setAlignLeft();
            String bitmapPath = Environment.getExternalStorageDirectory().toString();
           File file = new File(bitmapPath, "/abcde.png");
            Log.e(TAG, "getPrintData1: bitmapPath " + bitmapPath);
            if (file.exists()){
                data.addAll(printer.getImageByte(file.getPath()));
                Log.e(TAG, "getPrintData2: bitmapPath " + bitmapPath);
            }else{
                data.addAll(printer.getImageByte(context.getResources(), R.drawable.icon));
            }
            printer.setFontSize(8);
            printer.print("扫一扫，查看详情");
            printer.printLineFeed();
            printer.printLineFeed();
            printer.printLineFeed();
            printer.printLineFeed();
            printer.printLineFeed();
            printer.feedPaperCutPartial();
            data.add(printer.getDataAndClose());
        } catch (Exception e) {
            // On any failure an empty list replaces the chunks built so far, so no partial ticket
            // is returned.
            data = new ArrayList<>();
        }
        return data;
    }
}
