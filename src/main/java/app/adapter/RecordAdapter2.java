/*
 * List adapter for the history of local SyRecordBean recordings. Each row shows the title,
 * formatted duration, creation date and a type label, and its content area is sized once to the
 * screen width less 36 dp. Tapping a title flips the record's collection flag, refreshes the list
 * and saves the record through AppStorageManager; in selection mode such taps do nothing, and each
 * row shows a choose icon whose state comes from `selectedMap`, keyed by position.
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
import com.android.shenyin.entity.SyRecordBean;

import util.AppStorageManager;
import app.util2.UiUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class RecordAdapter2 extends BaseAdapter {
    public Context context;
    public List<SyRecordBean> records;
    /**
     * Three labels indexed by record type, so `getType()` must be 0, 1 or 2 or the lookup throws.
     */
    public String[] detailLabels;
    public OnRecordActionListener listener;

    public boolean selectionMode = false;

    /**
     * Keyed by row position, not by record: `removeRecord` does not re-key it, so after a removal
     * an entry applies to whichever record now sits at that position.
     */
    public HashMap<Integer, Boolean> selectedMap = new HashMap<>();
    // 接口回调
    public interface OnRecordActionListener {
        void onItemAction(int position, View view);
    }

    public RecordAdapter2(Context context) {
        this.context = context;
        this.detailLabels = new String[] {
                context.getString(R.string.view_tv_record_detail_1),
                context.getString(R.string.view_tv_record_detail_2),
                context.getString(R.string.view_tv_record_detail_3)
        };
        records = new ArrayList<>();
    }
    /**
     * Rounds to the nearest pixel, e.g. 36 dp at density 3.0 gives 108.5, cast to 108.
     */
    public final int dpToPx(float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
    public List<SyRecordBean> getRecords() {
        return records;
    }
    /**
     * Returns 0 when no WindowManager is available.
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

    public void removeRecord(int index){
        this.records.remove(index);
        notifyDataSetChanged();
    }

    public void setSelectedMap(HashMap<Integer,Boolean> selectedMap){
        this.selectedMap = selectedMap;
        notifyDataSetChanged();
    }

    /**
     * Keeps the caller's list itself, so `getRecords` and `removeRecord` act on that same list.
     */
    public  void setRecords(List<SyRecordBean> records){
        this.records = records;
        notifyDataSetChanged();
    }

    public void setListener(OnRecordActionListener listener){
        this.listener = listener;
    }

    /**
     * Refreshes every row so the choose icons appear or disappear at once.
     */
    public void setSelectionMode(boolean mode){
        this.selectionMode = mode;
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
        RecordViewHolder holder;
        View view;
        if(convertView == null){
            holder = new RecordViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.layout_item_history,null);
            holder.contentLayout = view.findViewById(R.id.item_content);
            holder.titleView = view.findViewById(R.id.tv_record_title);
            holder.typeView = view.findViewById(R.id.tv_record_type);
            holder.timeView = view.findViewById(R.id.tv_record_time);
            holder.creatView = view.findViewById(R.id.tv_record_creat);
            holder.chooseIcon = view.findViewById(R.id.btn_chose);
            view.setTag(holder);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.contentLayout.getLayoutParams();
            // Computed only when a row is first inflated, so recycled rows keep the width they
            // were given then.
            int targetWidth = getScreenWidth() - dpToPx(36);
            // 动态设置宽度
            params.width = targetWidth;
            holder.contentLayout.setLayoutParams(params);
            view.setTag(holder);
        }else{
            view = convertView;
            holder = (RecordViewHolder) convertView.getTag();
        }
        SyRecordBean record = records.get(position);
        holder.titleView.setText(record.getTitle());
        holder.timeView.setText(UiUtils.formatDuration(record.getTime()));
        // Treats the creation time as epoch milliseconds and formats it in the device's default
        // time zone.
        String formattedDate = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(record.getCreatTime()));
        holder.creatView.setText(formattedDate);
        holder.typeView.setText(detailLabels[record.getType()]);
        holder.titleView.setSelected(record.isCollection());
        holder.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(RecordAdapter2.this.selectionMode){
                    return;
                }
                // Changes the record in place, redraws and then saves it, so the star state and
                // storage stay in step.
                record.setCollection(!record.isCollection());
                RecordAdapter2.this.notifyDataSetChanged();
                AppStorageManager.getInstance().updateRecord(record);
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

    public final class RecordViewHolder {
        public TextView titleView;
        public TextView typeView;
        public TextView timeView;
        public TextView creatView;
        public LinearLayout contentLayout;
        public ImageView chooseIcon;
    }
}
