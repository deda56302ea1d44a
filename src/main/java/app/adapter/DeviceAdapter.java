/*
 * Supplies a ListView with scanned BLE devices: each row shows the device name in one text view
 * and its address with RSSI in the other. Rows are built once and reused through a holder kept in
 * the view's tag.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.shenyin.R;
import com.android.shenyin.ble.BleRssiDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索到的设备列表：每行显示蓝牙名、地址和信号强度
 */
public class DeviceAdapter extends BaseAdapter {
    /**
     * Starts empty, so getCount is 0 until setDevices supplies a list.
     */
    public List<BleRssiDevice> devices = new ArrayList<>();
    public Context context;

    public DeviceAdapter(Context context) {
        this.context = context;
    }

    // Keeps the caller's list, so notifyDataSetChanged shows later changes to it.
    public void setDevices(List<BleRssiDevice> devices) {
        this.devices = devices;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DeviceHolder holder;
        if (convertView == null) {
            // Inflating against the parent without attaching keeps the row's layout params; the
            // ListView adds the row itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_item_seach_device_list, parent, false);
            holder = new DeviceHolder();
            holder.deviceName = convertView.findViewById(R.id.device_name);
            holder.deviceMac = convertView.findViewById(R.id.device_mac);
            convertView.setTag(holder);
        } else {
            holder = (DeviceHolder) convertView.getTag();
        }
        BleRssiDevice device = devices.get(position);
        holder.deviceName.setText(device.getBleName());
        // Two spaces separate address and RSSI; an RSSI of -60 ends the text with "  -60dBm".
        holder.deviceMac.setText(device.getBleAddress() + "  " + device.getRssi() + "dBm");
        return convertView;
    }

    public final class DeviceHolder {
        public TextView deviceName, deviceMac;
    }
}
