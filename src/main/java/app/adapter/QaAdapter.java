/*
 * List adapter that shows the title of each question-and-answer entry in a row, with the row's
 * "more" icon always hidden.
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
import com.android.shenyin.http.entity.QaBean;

import java.util.ArrayList;
import java.util.List;

public class QaAdapter extends BaseAdapter {
    public List<QaBean.ListBean> items;

    public Context context;
    public QaAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
    }

    public void setItems(List<QaBean.ListBean> data) {
        // Keeps the caller's list itself rather than a copy; null would fail in getCount.
        this.items = data;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        QaViewHolder holder;
        View view;
        // Inflates a row and finds the title and icon once, then caches them in the tag.
        if (convertView == null) {
            holder = new QaViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.layout_item_qa_list, null);
            holder.titleView = view.findViewById(R.id.tv_device_name);
            holder.moreIcon = view.findViewById(R.id.img_more);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (QaViewHolder) convertView.getTag();
        }

        holder.titleView.setText(items.get(position).getTitle());
        // Hidden on every bind, so recycled rows never show it.
        holder.moreIcon.setVisibility(View.GONE);
        return view;
    }
    public final class QaViewHolder {
        public TextView titleView;
        public ImageView moreIcon;
    }
}
