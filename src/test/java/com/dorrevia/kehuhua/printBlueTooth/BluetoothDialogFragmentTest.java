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
import java.io.PipedOutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.UUID;

import am.util.printer.PrintSocketHolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BluetoothDialogFragmentTest {

    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private final ByteArrayOutputStream atPrinter = new ByteArrayOutputStream();

    @Before
    public void pairAPrinter() throws Exception {
        BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(printer).setName("票据打印机");
        shadowOf(adapter).setBondedDevices(Collections.singleton(printer));
        shadowOf(adapter).setEnabled(true);
        // what reaches the printer over its serial-port socket
        shadowOf(printer.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")))
                .setOutputStream(new PipedOutputStream() {
                    @Override
                    public void write(byte[] b, int off, int len) {
                        atPrinter.write(b, off, len);
                    }
                });
        PrintSocketHolder.PRINTED.reset();
    }

    /** the dialog as a host shows it (58 mm paper) */
    private BluetoothDialogFragment show() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BluetoothDialogFragment fragment = BluetoothDialogFragment.getFragment(58, 300, 255, "qr", null);
        fragment.show(host.getFragmentManager(), "printer");
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    /** the state line once it reads `expected` (or after 10 s) */
    private static String state(Dialog dialog, String expected) throws InterruptedException {
        TextView state = dialog.findViewById(R.id.printer_tv_state);
        for (long end = System.currentTimeMillis() + 10000; !state.getText().toString().equals(expected)
                && System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        return state.getText().toString();
    }

    @Test
    public void theChosenPairedPrinterPrintsTheReceipt() throws Exception {
        Dialog dialog = show().getDialog();
        RecyclerView list = dialog.findViewById(R.id.printer_rv_bonded);
        list.measure(0, 0);
        list.layout(0, 0, 600, 600);
        assertEquals("票据打印机", ((TextView) list.getChildAt(0).findViewById(R.id.printer_device_name)).getText().toString());
        list.getChildAt(0).performClick();
        dialog.findViewById(R.id.printer_btn_test_print).performClick();
        assertEquals("打印完成", state(dialog, "打印完成")); // the dialog hears the result

        byte[] printed = PrintSocketHolder.PRINTED.toByteArray();
        String bytes = new String(printed, StandardCharsets.ISO_8859_1);
        String line = new String("扫一扫，查看详情".getBytes(Charset.forName("GBK")), StandardCharsets.ISO_8859_1);
        assertTrue(bytes.startsWith("\u001Ba\u0001"));  // centred
        assertTrue(bytes.contains(line));                // the receipt is built
        assertTrue(bytes.endsWith("\u001DVB\u0000"));    // feed and cut
        assertEquals(bytes, new String(atPrinter.toByteArray(), StandardCharsets.ISO_8859_1));
    }

    @Test
    public void nothingPrintsWithoutAChosenPrinterAndTheDialogClosesWithBluetoothOff() throws Exception {
        Dialog dialog = show().getDialog();
        dialog.findViewById(R.id.printer_btn_test_print).performClick();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", ((TextView) dialog.findViewById(R.id.printer_tv_state)).getText().toString());
        assertEquals(0, PrintSocketHolder.PRINTED.size());

        shadowOf(adapter).setEnabled(false);
        assertFalse(show().isAdded());
    }
}
