// Stand-in for the ESC/POS printer library (am.util.printer): runs print jobs one after another on
// a background thread: ask the PrintDataMaker for the bytes, record them in the stand-in printer
// PrintSocketHolder.PRINTED (a test reads them there, with or without a device), then connect to
// the Bluetooth device, send, disconnect. States and the result are reported on the main thread.
package am.util.printer;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PrintExecutor {

    public interface OnPrintResultListener {
        /** PrintSocketHolder.RESULT_OK or one of its ERROR_ codes. */
        void onResult(int errorCode);
    }

    private static final ExecutorService JOBS = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "PrintExecutor");
        t.setDaemon(true);
        return t;
    });

    private final Handler main = new Handler(Looper.getMainLooper());
    private final PrintSocketHolder holder;
    private final int type;
    private volatile PrintSocketHolder.OnStateChangedListener stateListener;
    private volatile OnPrintResultListener resultListener;

    /** type: paper width in mm (58 or 80), passed to the PrintDataMaker. */
    public PrintExecutor(BluetoothDevice device, int type) {
        this.holder = new PrintSocketHolder(device);
        this.type = type;
    }

    public void setDevice(BluetoothDevice device) {
        holder.setDevice(device);
    }

    public void setOnStateChangedListener(PrintSocketHolder.OnStateChangedListener listener) {
        stateListener = listener;
    }

    /** The one result listener; a second call replaces the first. */
    public void setOnPrintResultListener(OnPrintResultListener listener) {
        resultListener = listener;
    }

    public void doPrinterRequestAsync(final PrintDataMaker maker) {
        JOBS.execute(() -> result(print(maker)));
    }

    /** Ends the connection now (a job in progress then fails). */
    public void closeSocket() {
        holder.close();
    }

    private int print(PrintDataMaker maker) {
        List<byte[]> data;
        try {
            data = maker == null ? null : maker.getPrintData(type);
        } catch (RuntimeException e) {
            data = null;
        }
        if (data == null || data.isEmpty()) {
            return PrintSocketHolder.ERROR_NO_DATA;
        }
        synchronized (PrintSocketHolder.PRINTED) {
            for (byte[] chunk : data) {
                PrintSocketHolder.PRINTED.write(chunk, 0, chunk.length);
            }
        }
        if (!holder.hasDevice()) {
            return PrintSocketHolder.ERROR_NO_DEVICE;
        }
        state(PrintSocketHolder.STATE_CONNECTING);
        int code = holder.connect();
        if (code != PrintSocketHolder.RESULT_OK) {
            return code;
        }
        state(PrintSocketHolder.STATE_CONNECTED);
        state(PrintSocketHolder.STATE_SENDING);
        code = holder.send(data);
        if (code != PrintSocketHolder.RESULT_OK) {
            holder.close();
            return code;
        }
        state(PrintSocketHolder.STATE_SENT);
        state(PrintSocketHolder.STATE_DISCONNECTING);
        return holder.close();
    }

    private void state(int state) {
        main.post(() -> {
            PrintSocketHolder.OnStateChangedListener l = stateListener;
            if (l != null) {
                l.onStateChanged(state);
            }
        });
    }

    private void result(int code) {
        main.post(() -> {
            OnPrintResultListener l = resultListener;
            if (l != null) {
                l.onResult(code);
            }
        });
    }
}
