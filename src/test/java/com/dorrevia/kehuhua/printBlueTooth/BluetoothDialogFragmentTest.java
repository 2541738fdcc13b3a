package com.dorrevia.kehuhua.printBlueTooth;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dorrevia.kehuhua.adcustom.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.UUID;

import am.util.printer.PrintSocketHolder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BluetoothDialogFragmentTest {

    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private BluetoothDevice printer;

    @Before
    public void pairAPrinter() {
        printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(printer).setName("票据打印机");
        shadowOf(adapter).setBondedDevices(new LinkedHashSet<>(Arrays.asList(printer)));
        PrintSocketHolder.PRINTED.reset();
    }

    /** the dialog as a host activity shows it (58 mm paper) */
    private BluetoothDialogFragment show() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BluetoothDialogFragment fragment = BluetoothDialogFragment.getFragment(58, 300, 255, "qr", null);
        fragment.show(host.getFragmentManager(), "printer");
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    private static String state(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.printer_tv_state)).getText().toString();
    }

    @Test
    public void theChosenPairedPrinterPrintsTheReceipt() throws Exception {
        shadowOf(adapter).setEnabled(true);
        // the printer's end of the connection
        InputStream received = shadowOf(printer.createRfcommSocketToServiceRecord(
                UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"))).getOutputStreamSink();
        ByteArrayOutputStream atPrinter = new ByteArrayOutputStream();
        Thread reader = new Thread(() -> {
            byte[] buf = new byte[4096];
            try {
                for (int n; (n = received.read(buf)) > 0; ) atPrinter.write(buf, 0, n);
            } catch (Exception ignored) {
                // the socket was closed
            }
        });
        reader.setDaemon(true);
        reader.start();

        Dialog dialog = show().getDialog();
        RecyclerView list = dialog.findViewById(R.id.printer_rv_bonded);
        list.measure(0, 0);
        list.layout(0, 0, 600, 600);
        assertEquals("票据打印机", ((TextView) list.getChildAt(0).findViewById(R.id.printer_device_name)).getText().toString());
        list.getChildAt(0).performClick();
        dialog.findViewById(R.id.printer_btn_test_print).performClick();
        long end = System.currentTimeMillis() + 10000;
        while (!state(dialog).equals("打印完成") && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("打印完成", state(dialog)); // K1: the dialog hears the result

        byte[] bytes = PrintSocketHolder.PRINTED.toByteArray();
        List<Byte> all = new ArrayList<>();
        for (byte b : bytes) all.add(b);
        assertEquals(Arrays.asList((byte) 0x1B, (byte) 'a', (byte) 1), all.subList(0, 3));
        byte[] line = "扫一扫，查看详情".getBytes(Charset.forName("GBK"));
        List<Byte> lineBytes = new ArrayList<>();
        for (byte b : line) lineBytes.add(b);
        assertTrue(java.util.Collections.indexOfSubList(all, lineBytes) > 0); // K2: the receipt is built
        assertEquals(Arrays.asList((byte) 0x1D, (byte) 'V', (byte) 66, (byte) 0), all.subList(all.size() - 4, all.size()));
        reader.join(2000);
        assertArrayEquals(bytes, atPrinter.toByteArray());
    }

    @Test
    public void nothingPrintsWithoutAChosenPrinterAndTheDialogClosesWithBluetoothOff() throws Exception {
        shadowOf(adapter).setEnabled(true);
        Dialog dialog = show().getDialog();
        dialog.findViewById(R.id.printer_btn_test_print).performClick();
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, PrintSocketHolder.PRINTED.size());
        assertTrue(dialog.isShowing());

        shadowOf(adapter).setEnabled(false);
        assertFalse(show().isAdded());
    }
}
