// Stand-in for the ESC/POS printer library (am.util.printer): one Bluetooth connection to a
// printer (RFCOMM, serial port profile), with the state and result codes PrintExecutor reports.
// Every job's bytes also go to the stand-in printer PRINTED (see PrintExecutor).
package am.util.printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.UUID;

public class PrintSocketHolder {

    public interface OnStateChangedListener {
        /** One of the STATE_ values. */
        void onStateChanged(int state);
    }

    public static final int STATE_CONNECTING = 0;
    public static final int STATE_CONNECTED = 1;
    public static final int STATE_SENDING = 2;
    public static final int STATE_SENT = 3;
    public static final int STATE_DISCONNECTING = 4;

    public static final int RESULT_OK = 0;
    public static final int ERROR_NO_DEVICE = -1;
    public static final int ERROR_CONNECT = -2;
    public static final int ERROR_STREAM = -3;
    public static final int ERROR_NO_DATA = -4;
    public static final int ERROR_WRITE = -5;
    public static final int ERROR_CLOSE = -6;
    public static final int ERROR_BLUETOOTH = -100;

    /**
     * The stand-in printer: every job's bytes, in order, appended before they go to the device
     * (also when there is no device). A test reads PRINTED.toByteArray() and may reset() it.
     */
    public static final ByteArrayOutputStream PRINTED = new ByteArrayOutputStream();

    private static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private volatile BluetoothDevice device;
    private volatile BluetoothSocket socket;

    PrintSocketHolder(BluetoothDevice device) {
        this.device = device;
    }

    void setDevice(BluetoothDevice device) {
        this.device = device;
    }

    boolean hasDevice() {
        return device != null;
    }

    /** Connects to the device; RESULT_OK or an ERROR_ code. */
    int connect() {
        if (device == null) {
            return ERROR_NO_DEVICE;
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        try {
            if (adapter == null || !adapter.isEnabled()) {
                return ERROR_BLUETOOTH;
            }
            socket = device.createRfcommSocketToServiceRecord(SERIAL_PORT);
            socket.connect();
            return RESULT_OK;
        } catch (IOException | RuntimeException e) {
            close();
            return ERROR_CONNECT;
        }
    }

    /** Writes the chunks to the connected device; RESULT_OK or an ERROR_ code. */
    int send(List<byte[]> data) {
        OutputStream out;
        try {
            out = socket.getOutputStream();
        } catch (IOException | RuntimeException e) {
            return ERROR_STREAM;
        }
        try {
            for (byte[] chunk : data) {
                out.write(chunk);
            }
            out.flush();
            return RESULT_OK;
        } catch (IOException | RuntimeException e) {
            return ERROR_WRITE;
        }
    }

    /** Closes the connection if there is one; RESULT_OK or ERROR_CLOSE. */
    int close() {
        BluetoothSocket s = socket;
        socket = null;
        if (s == null) {
            return RESULT_OK;
        }
        try {
            s.close();
            return RESULT_OK;
        } catch (IOException e) {
            return ERROR_CLOSE;
        }
    }
}
