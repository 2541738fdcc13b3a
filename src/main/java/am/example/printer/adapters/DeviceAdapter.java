/*
 * Holds a list of bluetooth devices for a RecyclerView, keeps track of one selected device and
 * highlights its row. Each row's holder reports its click back to this adapter. The adapter
 * records the selection, rebinds every row so that only the clicked row shows as selected, and
 * then forwards the click to the outer listener.
 */
package am.example.printer.adapters;

import android.bluetooth.BluetoothDevice;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import am.example.printer.viewholders.DeviceViewHolder;

/**
 * 已配对蓝牙设备列表; 点中的设备高亮并通知监听者
 */
public class DeviceAdapter extends RecyclerView.Adapter<DeviceViewHolder> implements DeviceViewHolder.OnHolderListener {

    private final List<BluetoothDevice> devices = new ArrayList<>();
    private final DeviceViewHolder.OnHolderListener listener;
    /**
     * Compared with equals when a row is bound; null means no row is highlighted.
     */
    private BluetoothDevice selected;

    public DeviceAdapter(DeviceViewHolder.OnHolderListener listener) {
        this.listener = listener;
    }

    public void setDevices(Set<BluetoothDevice> bondedDevices) {
        devices.clear();
        if (bondedDevices != null) {
            devices.addAll(bondedDevices);
        }
        // A selection that is missing from the new set is dropped, so no row is highlighted for a
        // device that is no longer listed.
        if (selected != null && !devices.contains(selected)) {
            selected = null;
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public DeviceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DeviceViewHolder(parent, this);
    }

    @Override
    public void onBindViewHolder(@NonNull DeviceViewHolder holder, int position) {
        BluetoothDevice device = devices.get(position);
        holder.setData(device, device.equals(selected));
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    @Override
    public void onItemClicked(BluetoothDevice device) {
        selected = device;
        // A full refresh is needed so that the previously selected row also loses its highlight.
        notifyDataSetChanged();
        if (listener != null) {
            listener.onItemClicked(device);
        }
    }
}
