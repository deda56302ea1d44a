/*
 * Feeds an adapter-backed list of BLE devices, where each row shows a name, a state label and an
 * image, and one extra row at the end shows an add layout instead. setDevices stores the list,
 * makes sure that trailing row (address "-1") is present, and asks for a redraw. getView then
 * reuses row views through a holder kept in the view tag and switches each row between the device
 * look and the add look. The state labels are read from string resources once, in the constructor,
 * and looked up by the device's connect state.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.shenyin.R;
import com.android.shenyin.ble.BleRssiDevice;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class DeviceListAdapter2 extends BaseAdapter {
    public List<BleRssiDevice> devices;
    public Context context;
    // Indexed by the device's connect state
    public String [] stateNames = new String[5];

    /**
     * Fills stateNames from resources: states 0, 2 and 3 share one label, and states 1 and 4 each
     * have their own. This runs before any row is drawn, so the context must already be able to
     * resolve strings.
     */
    public DeviceListAdapter2(Context context) {
        this.context  = context;

        this.devices = new ArrayList<>();
        this.stateNames[0] = this.context.getString(R.string.txt_ada_dev_list_3);
        this.stateNames[1] = this.context.getString(R.string.txt_ada_dev_list_1);
        this.stateNames[2] = this.context.getString(R.string.txt_ada_dev_list_3);
        this.stateNames[3] = this.context.getString(R.string.txt_ada_dev_list_3);
        this.stateNames[4] = this.context.getString(R.string.txt_ada_dev_list_2);
    }

    /**
     * The list passed in is kept by reference, not copied, so the trailing "-1" entry is added to
     * the caller's own list. Checking the last element stops that entry from being added twice
     * when the same list comes back. For example, [A, -1] stays at two items, while [A, B] becomes
     * [A, B, -1] and an empty list becomes [-1].
     */
    public void setDevices(List<BleRssiDevice> devices){
        Log.i("setList","setList");
        this.devices = devices;
        // A device with address "-1" is the trailing "add device" item
        if (devices.size()==0 || !this.devices.get(this.devices.size()-1 ).getBleAddress().equals("-1")){
            this.devices.add(new BleRssiDevice("-1", ""));
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.devices.size();
    }

    @Override
    public Object getItem(int position) {
        return this.devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final DeviceListHolder holder;
        // Inflates the row layout only when no recycled view is offered. Otherwise the holder
        // stored in the tag gives back the same child views without another findViewById pass.
        if (convertView == null) {
            holder = new DeviceListHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_item_home_device_list, null);
            holder.addLayout = convertView.findViewById(R.id.layout_add);
            holder.deviceName = convertView.findViewById(R.id.device_name);
            holder.deviceState = convertView.findViewById(R.id.device_state);
            holder.deviceImage = convertView.findViewById(R.id.device_img);
            holder.itemParent = convertView.findViewById(R.id.item_parent);
            convertView.setTag(holder);
        } else {
            holder = (DeviceListHolder) convertView.getTag();
        }
        BleRssiDevice device = devices.get(position);
        // Visibility is set for every child on both branches because a recycled view may last have
        // shown the other kind of row.
        if (!device.getBleAddress().equals("-1")){
            holder.deviceName.setVisibility(View.VISIBLE);
            holder.deviceState.setVisibility(View.VISIBLE);
            holder.addLayout.setVisibility(View.GONE);
            holder.deviceImage.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(device.getBleName())){
                holder.deviceName.setText("unknow");
            }else {
                String[] split = device.getBleAddress().split(":");
                if (split.length == 6) {
                    String mac1 = split[4];
                    String mac2 = split[5];
                }
                holder.deviceName.setText(device.getBleName());
            }
            String state = device.getConnectstate();
            if (!TextUtils.isEmpty(state)){
                // The state text is parsed as an index into the five-entry stateNames, so it has
                // to be one of "0" to "4". For example, "1" shows the txt_ada_dev_list_1 label and
                // "2" shows txt_ada_dev_list_3.
                holder.deviceState.setText(stateNames[Integer.parseInt(state)]);
                // Only the row background differs between state "4" and every other state; the
                // name color is set the same on both branches.
                if (state.equals("4")){
                    holder.deviceName.setTextColor(context.getResources().getColor(R.color.color_1212));
                    holder.itemParent.setBackground(context.getResources().getDrawable(R.drawable.shape_white));
                } else {
                    holder.deviceName.setTextColor(context.getResources().getColor(R.color.color_1212));
                    holder.itemParent.setBackground(context.getResources().getDrawable(R.drawable.shape_white_bg_half_fa));
                }
            } else {
                // Clearing the text keeps a recycled row from still showing the previous device's
                // state.
                holder.deviceState.setText("");
            }

            if (!TextUtils.isEmpty(device.getDeviceImg())){
                Glide.with(context).load(device.getDeviceImg()).into(holder.deviceImage);
            } else {
                // Clearing the Glide target keeps a recycled row from holding the last device's
                // image, or a load still running for it.
                Glide.with(context).clear(holder.deviceImage);
            }
        } else {
            holder.addLayout.setVisibility(View.VISIBLE);
            holder.deviceImage.setVisibility(View.GONE);
            holder.deviceName.setVisibility(View.GONE);
            holder.deviceState.setVisibility(View.GONE);
            // The add row always gets the plain white background, whatever background the reused
            // view had before.
            holder.itemParent.setBackground(context.getResources().getDrawable(R.drawable.shape_white));
        }
        return convertView;
    }

    public final class DeviceListHolder{
        public LinearLayout addLayout, itemParent;
        public TextView deviceName, deviceState;
        public ImageView deviceImage;
    }
}
