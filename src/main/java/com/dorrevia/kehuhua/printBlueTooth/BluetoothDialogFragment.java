/*
 * Lets the user pick a bonded Bluetooth printer and send one print job built by
 * EdusPrintDataMaker. getFragment packs the type, size, QR text and image bytes into arguments,
 * and onCreateDialog reads them to build the inner IPTestDialog. In that dialog a list tap selects
 * the device and the print button hands the maker to a PrintExecutor, whose state and result
 * callbacks write the status text. onStart cancels the dialog when Bluetooth is absent or off, and
 * cancelling also closes the executor's socket.
 */
package com.dorrevia.kehuhua.printBlueTooth;

import am.example.printer.adapters.DeviceAdapter;
import am.example.printer.viewholders.DeviceViewHolder;
import am.example.printer.widget.DividerItemDecoration;
import am.util.printer.PrintExecutor;
import am.util.printer.PrintSocketHolder;

import android.app.Dialog;
import android.app.DialogFragment;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorrevia.kehuhua.adcustom.R;

public class BluetoothDialogFragment extends DialogFragment {

    /**
     * getDefaultAdapter returns null on a device without Bluetooth, so each use below checks for
     * null.
     */
    private final BluetoothAdapter bluetoothAdapter =
            BluetoothAdapter.getDefaultAdapter();

    private static final String EXTRA_TYPE   = "type";
    private static final String EXTRA_WIDTH  = "width";
    private static final String EXTRA_HEIGHT = "height";
    private static final String EXTRA_QR     = "qr";
    private static final String EXTRA_PRINT_BITMAP = "printStr";

    private IPTestDialog dialog;

    private byte[] printBitmap;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Missing arguments fall back to type 80, width 500 and height 255.
        int type     = getArguments().getInt(EXTRA_TYPE, 80);
        int width    = getArguments().getInt(EXTRA_WIDTH, 500);
        int height   = getArguments().getInt(EXTRA_HEIGHT, 255);
        String qr    = getArguments().getString(EXTRA_QR);
        // printBitmap must be read before the dialog is built, because the dialog's constructor
        // passes it to EdusPrintDataMaker.
        printBitmap = getArguments().getByteArray(EXTRA_PRINT_BITMAP);
        dialog       = new IPTestDialog(getActivity(), type, width, height, qr);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        checkBluetooth();
    }

    /**
     * Runs on every onStart, after onCreateDialog has set dialog; the cancel goes through
     * IPTestDialog.cancel, which also releases any open socket.
     */
    private void checkBluetooth() {
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled())
            dialog.cancel();
    }

    /**
     * Valid only after onCreateDialog, since dialog is null until then; it reloads the list with
     * the currently bonded devices.
     */
    public void updateAdapter() {
        dialog.updateAdapter();
    }

    public static BluetoothDialogFragment getFragment(int type, int width, int height, String qr,byte[] printBitmap) {
        BluetoothDialogFragment fragment = new BluetoothDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_TYPE, type);
        bundle.putInt(EXTRA_WIDTH, width);
        bundle.putInt(EXTRA_HEIGHT, height);
        bundle.putString(EXTRA_QR, qr);
        bundle.putByteArray(EXTRA_PRINT_BITMAP, printBitmap);
        fragment.setArguments(bundle);
        return fragment;
    }



    /**
     * An inner class, so it reads the fragment's bluetoothAdapter and printBitmap. Its callbacks
     * update the status through the fragment's dialog field, which holds this same instance.
     */
    class IPTestDialog extends Dialog implements View.OnClickListener,
            PrintSocketHolder.OnStateChangedListener,
            PrintExecutor.OnPrintResultListener,
            DeviceViewHolder.OnHolderListener {

        private DeviceAdapter bondedAdapter;
        private int           type;
        private BluetoothDevice mDevice;
        private PrintExecutor      executor;

        private EdusPrintDataMaker      maker;
        private TextView        tvState;
        private Button          btnPrint;

        IPTestDialog(Context context, int type, int width, int height, String qr) {
            super(context);
            bondedAdapter = new DeviceAdapter(this);
            this.type = type;
            setContentView(R.layout.edus_printer_bluetooth);
            RecyclerView rvBonded = (RecyclerView) findViewById(R.id.printer_rv_bonded);
            rvBonded.setLayoutManager(new LinearLayoutManager(getContext()));
            rvBonded.addItemDecoration(
                    new DividerItemDecoration(
                            ContextCompat.getDrawable(getContext(), R.drawable.divider_printer),
                            LinearLayoutManager.VERTICAL));
            rvBonded.setAdapter(bondedAdapter);
            // Called before tvState and btnPrint are found, which works because it only touches
            // the device list; setEditable must come after btnPrint is assigned.
            updateAdapter();
            tvState = (TextView) findViewById(R.id.printer_tv_state);
            btnPrint = (Button) findViewById(R.id.printer_btn_test_print);
            btnPrint.setOnClickListener(this);
            setEditable(true);
            maker = new EdusPrintDataMaker(context, qr, width, height,printBitmap);


        }

        /**
         * With Bluetooth off or absent, the list keeps whatever devices it already had.
         */
        void updateAdapter() {
            if (bluetoothAdapter != null && bluetoothAdapter.isEnabled())
                bondedAdapter.setDevices(bluetoothAdapter.getBondedDevices());
        }

        private void setEditable(boolean editable) {
            btnPrint.setEnabled(editable);
        }

        private void setState(int resId) {
            tvState.setText(resId);
        }

        @Override
        public void onItemClicked(BluetoothDevice device) {
            // Only remembers the choice: nothing connects until the print button is pressed, and a
            // later tap replaces the device.
            mDevice = device;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {

                case R.id.printer_btn_test_print:
                    print();
                    break;
                default:
                    break;
            }
        }

        /**
         * Without a selected device the press does nothing. The executor is created once, with the
         * first device and the printer type, and its listeners are attached then. Later presses
         * swap in the current device and reuse it, and the request runs asynchronously, reporting
         * through onStateChanged and onResult.
         */
        private void print() {
            if (mDevice != null) {
                if (executor == null) {
                    executor = new PrintExecutor(mDevice, type);
                    executor.setOnStateChangedListener(this);
                    executor.setOnPrintResultListener(this);
                }
                executor.setDevice(mDevice);
                executor.doPrinterRequestAsync(maker);
            }
        }

        @Override
        public void onStateChanged(int state) {
            // States 0 to 4 each show their own message; any other state leaves the text
            // unchanged.
            switch (state) {
                case 0:
                    dialog.setState(R.string.printer_test_message_1);
                    break;
                case 1:
                    dialog.setState(R.string.printer_test_message_2);
                    break;
                case 2:
                    dialog.setState(R.string.printer_test_message_3);
                    break;
                case 3:
                    dialog.setState(R.string.printer_test_message_4);
                    break;
                case 4:
                    dialog.setState(R.string.printer_test_message_5);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onResult(int errorCode) {
            // Code 0 and the codes -1 to -6 and -100 each show their own message, and others
            // change nothing. Whatever the code, printing and cancelling are enabled again
            // afterwards.
            switch (errorCode) {
                case -1:
                    dialog.setState(R.string.printer_result_message_2);
                    break;
                case -2:
                    dialog.setState(R.string.printer_result_message_3);
                    break;
                case -3:
                    dialog.setState(R.string.printer_result_message_4);
                    break;
                case -4:
                    dialog.setState(R.string.printer_result_message_5);
                    break;
                case -5:
                    dialog.setState(R.string.printer_result_message_6);
                    break;
                case -6:
                    dialog.setState(R.string.printer_result_message_7);
                    break;
                case -100:
                    dialog.setState(R.string.printer_result_message_8);
                    break;
                case 0:
                    dialog.setState(R.string.printer_result_message_1);
                    break;
                default:
                    break;
            }
            dialog.setEditable(true);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
        }

        @Override
        public void cancel() {
            // The printer connection is freed once the dialog is cancelled; if no print was ever
            // started, there is no executor to close.
            super.cancel();
            if (executor != null) {
                executor.closeSocket();
            }
        }
    }
}
