/*
 * Lists device names as plain strings, each row with a name and an icon. The icon is chosen for
 * the whole list by the deviceType given to the constructor, not per item: type 1 gets the phone
 * drawable and any other value gets the small device drawable. setDevices replaces the list and
 * redraws, and rows are reused through a holder kept in the view tag.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.shenyin.R;

import java.util.ArrayList;
import java.util.List;

public class MyDeviceAdapter extends BaseAdapter {
    public List<String> devices;
    public Context context;
    /**
     * Set only in the constructor, so every row of one adapter instance shows the same icon.
     */
    public int deviceType;

    public MyDeviceAdapter(Context context, int type) {
        this.context  = context;
        this.devices = new ArrayList<>();
        this.deviceType = type;
    }

    public void setDevices(List<String> devices){
        this.devices = devices;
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
        final MyDeviceHolder holder;
        if (convertView == null) {
            holder = new MyDeviceHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_item_my_device_list, null);
            holder.deviceName = convertView.findViewById(R.id.device_name);
            holder.deviceIcon = convertView.findViewById(R.id.iv_device);
            convertView.setTag(holder);
        } else {
            holder = (MyDeviceHolder) convertView.getTag();
        }
        String device = this.devices.get(position);
        holder.deviceName.setText(device);
        // The icon is set on every bind, not only on inflation, so a reused view always matches
        // this adapter's type.
        if (deviceType==1){
            holder.deviceIcon.setImageResource(R.drawable.ic_phone);
        }else{
            holder.deviceIcon.setImageResource(R.drawable.ic_device_min);
        }
        return convertView;
    }

    public final class MyDeviceHolder{
        public TextView deviceName;
        public ImageView deviceIcon;
    }
}
