/*
 * List adapter that shows the name of each ProductBean in a one-line row, reusing recycled rows
 * through a tag-stored holder.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.shenyin.R;
import com.android.shenyin.http.entity.ProductBean;

import java.util.ArrayList;
import java.util.List;

public class DeviceListAdapter extends BaseAdapter {
    public Context context;
    public List<ProductBean> products;
    public DeviceListAdapter(Context context) {
        this.context = context;
        this.products = new ArrayList<>();
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to it show up on the
     * next refresh; a null list fails in getCount.
     */
    public void setProducts(List<ProductBean> products) {
        this.products = products;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Object getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DeviceViewHolder holder;
        View view;
        // A new row is inflated and its name view found once, then stored in the tag so recycled
        // rows skip the lookup.
        if (convertView == null) {
            holder = new DeviceViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.layout_item_device_list, null);
            holder.nameView = view.findViewById(R.id.tv_device_name);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (DeviceViewHolder) convertView.getTag();
        }
        ProductBean productBean = products.get(position);
        holder.nameView.setText(productBean.getName());
        return view;
    }

    public final class DeviceViewHolder {
        public TextView nameView;
    }
}
