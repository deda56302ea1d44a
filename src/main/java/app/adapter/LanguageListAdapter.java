/*
 * Lists language names as text rows and marks at most one row with a check icon. The checked row
 * is tracked by index in selectedPosition, which setSelectedPosition updates before redrawing.
 * setLanguages replaces the names, and getView reuses row views through a holder stored as the
 * view's tag.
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

public class LanguageListAdapter extends BaseAdapter {
    public List<String> languages;
    /**
     * The value -1 matches no row, so no check icon shows until a position is chosen. The index is
     * not reset when setLanguages replaces the list, so afterwards it points at whatever name sits
     * at that index.
     */
    public int selectedPosition=-1;
    public Context context;

    public LanguageListAdapter(Context context) {
        this.context  = context;
        this.languages = new ArrayList<>();
    }

    public void setSelectedPosition(int position){
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    public void setLanguages(List<String> languages) {
        this.languages = languages;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return languages.size();
    }

    @Override
    public Object getItem(int position) {
        return this.languages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final LanguageListHolder holder;
        if (convertView == null) {
            holder = new LanguageListHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_item_language_list, null);
            holder.languageName = convertView.findViewById(R.id.tv_name);
            holder.checkIcon = convertView.findViewById(R.id.img1);
            convertView.setTag(holder);
        } else {
            holder = (LanguageListHolder) convertView.getTag();
        }
        String name = this.languages.get(position);
        holder.languageName.setText(name);
        // Both branches set visibility so that a recycled row that was checked before is unchecked
        // when it is bound to another position.
        if (position == selectedPosition){
            holder.checkIcon.setVisibility(View.VISIBLE);
        }else {
            holder.checkIcon.setVisibility(View.GONE);
        }
        return convertView;
    }

    public final class LanguageListHolder{
        public TextView languageName;
        public ImageView checkIcon;
    }
}
