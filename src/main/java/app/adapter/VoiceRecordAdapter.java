/*
 * List adapter for voice records from the server, shown with the same history row layout as local
 * recordings. Each row shows the name, formatted duration, the server's creation time string and a
 * type label from UiUtils, and its title is marked selected when the record's favorite flag equals
 * 1. Toggling a favorite is left to `OnVoiceRecordActionListener.onFavoriteToggle`; the adapter
 * does not change the record itself. Selection mode and `selectedMap` (keyed by position) control
 * the choose icons, and the content area is sized once to the screen width less 36 dp.
 */
package app.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.shenyin.R;
import com.android.shenyin.http.entity.VocieRecordList;

import app.util2.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VoiceRecordAdapter extends BaseAdapter {
    public Context context;
    /**
     * Holds the caller's list after `setRecords`, so `getRecords` and `removeRecord` work on that
     * same list.
     */
    public List<VocieRecordList.ListBean> records;
    public boolean selectionMode = false;
    public OnVoiceRecordActionListener listener;
    /**
     * Keyed by position; `removeRecord` does not re-key it, so entries then apply to whichever
     * record has moved into that position.
     */
    public HashMap<Integer,Boolean> selectedMap = new HashMap<>();
    public interface OnVoiceRecordActionListener {
        void onItemAction(int position, View view);
        void onFavoriteToggle(int position);

    }
    public VoiceRecordAdapter(Context context) {
        this.context = context;
        this.records = new ArrayList<>();
    }
    /**
     * Rounds to the nearest pixel, e.g. 36 dp at density 2.0 gives 72.5, cast to 72.
     */
    public final int dpToPx(float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
    public List<VocieRecordList.ListBean> getRecords() {
        return records;
    }
    /**
     * Returns 0 if the WindowManager service is not available.
     */
    public final int getScreenWidth() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) return 0;

        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        return metrics.widthPixels;
    }
    public boolean isSelectionEnabled(){
        return this.selectionMode;
    }

    /**
     * Positions after the removed one move down by one, and the whole list is refreshed.
     */
    public void removeRecord(int index){
        this.records.remove(index);
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VoiceRecordViewHolder holder;
        View view;
        if(convertView == null){
            holder = new VoiceRecordViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.layout_item_history,null);
            holder.contentLayout = view.findViewById(R.id.item_content);
            holder.titleView = view.findViewById(R.id.tv_record_title);
            holder.typeView = view.findViewById(R.id.tv_record_type);
            holder.timeView = view.findViewById(R.id.tv_record_time);
            holder.creatView = view.findViewById(R.id.tv_record_creat);
            holder.chooseIcon = view.findViewById(R.id.btn_chose);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.contentLayout.getLayoutParams();
            // Set only when a row is inflated; recycled rows keep the width from their first
            // inflation.
            int targetWidth = getScreenWidth() - dpToPx(36);
            // 动态设置宽度
            params.width = targetWidth;
            holder.contentLayout.setLayoutParams(params);
            view.setTag(holder);
        }else{
            view = convertView;
            holder = (VoiceRecordViewHolder) convertView.getTag();
        }
        VocieRecordList.ListBean record = records.get(position);
        holder.titleView.setText(record.getName());
        holder.timeView.setText(UiUtils.formatDuration(record.getDuration()));
        // The creation time is shown exactly as the record supplies it, with no formatting.
        holder.creatView.setText(record.getCreateTime());
        holder.typeView.setText(UiUtils.getRecordDetailLabel(record.getType(),context));
        // Any favorite value other than 1 shows the title unselected.
        holder.titleView.setSelected(record.getFavorite() == 1);
        // While in selection mode a title tap does nothing. Otherwise it passes this row's
        // position to `onFavoriteToggle`.
        holder.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(VoiceRecordAdapter.this.selectionMode){
                    return;
                }

                if(listener != null){
                    listener.onFavoriteToggle(position);
                }
            }
        });
        if(this.selectionMode){
            holder.chooseIcon.setVisibility(View.VISIBLE);
        }else{
            holder.chooseIcon.setVisibility(View.GONE);
        }

        // Positions present in the map take their check state from it. Other rows are shown
        // unchecked.
        if(this.selectedMap.containsKey(position)){
            holder.chooseIcon.setSelected(this.selectedMap.get(position));
        }else{
            holder.chooseIcon.setSelected(false);
        }

        return view;
    }

    /**
     * Replaces the map reference rather than copying it, so later changes the caller makes apply
     * on the next refresh.
     */
    public void setSelectedMap(HashMap<Integer,Boolean> selectedMap){
        this.selectedMap = selectedMap;
        notifyDataSetChanged();
    }
    public  void setRecords(List<VocieRecordList.ListBean> records){
        this.records = records;
        notifyDataSetChanged();
    }

    public void setListener(VoiceRecordAdapter.OnVoiceRecordActionListener listener){
        this.listener = listener;
    }

    /**
     * Refreshing all rows shows or hides every choose icon at once.
     */
    public void setSelectionMode(boolean mode){
        this.selectionMode = mode;
        notifyDataSetChanged();
    }

    public final class VoiceRecordViewHolder {
        public TextView titleView;
        public TextView typeView;
        public TextView timeView;
        public TextView creatView;
        public LinearLayout contentLayout;
        public ImageView chooseIcon;
    }
}
