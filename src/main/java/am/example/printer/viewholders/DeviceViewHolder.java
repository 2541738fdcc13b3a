/*
 * One row of the device list, showing a device's name and address. The adapter calls setData for
 * each position, and the same holder can be rebound to other devices. A click therefore always
 * passes the most recently bound device to the listener given at construction.
 */
package am.example.printer.viewholders;

import android.bluetooth.BluetoothDevice;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrevia.kehuhua.adcustom.R;

/**
 * 已配对蓝牙设备的一行: 名称和地址, 点击选择该设备
 */
public class DeviceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final OnHolderListener listener;
    private final TextView tvName;
    private final TextView tvAddress;
    /**
     * Null until the first setData; the click handler checks for this.
     */
    private BluetoothDevice device;

    public DeviceViewHolder(ViewGroup parent, OnHolderListener listener) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.printer_item_device, parent, false));
        this.listener = listener;
        tvName = (TextView) itemView.findViewById(R.id.printer_device_name);
        tvAddress = (TextView) itemView.findViewById(R.id.printer_device_address);
        itemView.setOnClickListener(this);
    }

    public void setData(BluetoothDevice device, boolean selected) {
        this.device = device;
        String name = null;
        try {
            name = device.getName();
        } catch (SecurityException e) {
            // 没有蓝牙连接权限时读不到名称
        }
        String address = device.getAddress();
        // Falls back to the address when the name is null, empty or unreadable. For example, a
        // device with no name shows its address on both lines.
        tvName.setText(name == null || name.length() == 0 ? address : name);
        tvAddress.setText(address);
        // Both the selected and the activated state are set, so the row's background can react to
        // either one.
        itemView.setSelected(selected);
        itemView.setActivated(selected);
    }

    @Override
    public void onClick(View view) {
        if (listener != null && device != null) {
            listener.onItemClicked(device);
        }
    }

    public interface OnHolderListener {
        void onItemClicked(BluetoothDevice device);
    }
}
