/*
 * Shows QaClassBean categories as tabs in a RecyclerView. The tab at selectedPosition shows an
 * indicator view, and taps go to an optional QaClassClickListener with the tapped position. It
 * uses the music class item layout and follows the same flow as MusicClassAdapter. Unlike that
 * adapter, it leaves text size, color and typeface the same for selected and other tabs.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.shenyin.R;
import com.android.shenyin.http.entity.QaClassBean;

import java.util.ArrayList;

public class QaClassAdapter extends RecyclerView.Adapter<QaClassAdapter.QaClassHolder> {
    /**
     * Starts empty so that addClasses works before setClasses. After setClasses it is the caller's
     * list, and appends go into that list.
     */
    public ArrayList<QaClassBean> classes = new ArrayList<>();
    public Context context;
    public int selectedPosition = 0;

    public QaClassAdapter(Context context){
        this.context = context;
    }

    public final void addClasses(ArrayList<QaClassBean> classes){
        this.classes.addAll(classes);
        this.notifyDataSetChanged();
    }

    public void setSelectedPosition(int position){
        this.selectedPosition = position;
        this.notifyDataSetChanged();
    }

    public void setClasses(ArrayList<QaClassBean> classes){
        this.classes = classes;
        this.notifyDataSetChanged();
    }

    public void setClickListener(QaClassClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public QaClassClickListener clickListener;

    public interface QaClassClickListener{
        void onItemClick(int position);
    }
    @Override
    public void onBindViewHolder(@NonNull QaClassHolder holder, @SuppressLint("RecyclerView") int position) {
        // A listener is built on each bind and reports the position given to that bind; with no
        // listener set, taps do nothing.
        holder.itemParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener!=null){
                    clickListener.onItemClick(position);
                }
            }
        });
        QaClassBean bean  = classes.get(position);
        holder.titleView.setText(bean.getName());
        // Only the indicator changes. INVISIBLE keeps its space, so the title does not move when
        // the selection changes.
        if (selectedPosition == position){
            holder.choseView.setVisibility(View.VISIBLE);
        }else {
            holder.choseView.setVisibility(View.INVISIBLE);
        }
    }

    @NonNull
    @Override
    public QaClassHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates layout_item_music_class, so the ids tv_title, view_chose and item_parent that
        // the holder looks up come from that layout.
        View view = View.inflate(context, R.layout.layout_item_music_class, null);
        return new QaClassHolder(view);
    }

    @Override
    public int getItemCount() {
        return classes.size();
    }

    public class QaClassHolder extends RecyclerView.ViewHolder{
        public TextView titleView;
        public View choseView;
        public LinearLayout itemParent;
        public QaClassHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            choseView = itemView.findViewById(R.id.view_chose);
            itemParent = itemView.findViewById(R.id.item_parent);

        }
    }
}
