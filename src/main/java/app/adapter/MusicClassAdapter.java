/*
 * Renders music class tabs in a RecyclerView. The tab at selectedPosition is larger, bold and
 * shows an indicator view; the other tabs are smaller and plain. Taps go to an optional
 * MusicClassClickListener with the tapped position. That listener decides whether to call
 * setSelectedPosition, which redraws every tab. Classes can be appended with addClasses or
 * replaced with setClasses.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.shenyin.R;
import com.android.shenyin.entity.MucisClass;

import java.util.ArrayList;

public class MusicClassAdapter extends RecyclerView.Adapter<MusicClassAdapter.MusicClassHolder> {
    /**
     * Starts empty so that addClasses can append before any setClasses call. After setClasses this
     * field is the caller's list, and addClasses then appends into that same list.
     */
    public ArrayList<MucisClass> classes = new ArrayList<>();
    public Context context;
    public int selectedPosition = 0;

    public MusicClassAdapter(Context context){
        this.context = context;
    }

    public final void addClasses(ArrayList<MucisClass> classes){
        this.classes.addAll(classes);
        this.notifyDataSetChanged();
    }

    /**
     * Only records the index and redraws; it does not call the click listener.
     */
    public void setSelectedPosition(int position){
        this.selectedPosition = position;
        this.notifyDataSetChanged();
    }

    public void setClasses(ArrayList<MucisClass> classes){
        this.classes = classes;
        this.notifyDataSetChanged();
    }

    public void setClickListener(MusicClassClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public MusicClassClickListener clickListener;

    public interface MusicClassClickListener{
        void onItemClick(int position);
    }
    @Override
    public void onBindViewHolder(@NonNull MusicClassHolder holder, @SuppressLint("RecyclerView") int position) {
        // The handler reports the position this bind received, and it does nothing while no
        // listener is set.
        holder.itemParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener!=null){
                    clickListener.onItemClick(position);
                }
            }
        });
        MucisClass bean  = classes.get(position);
        holder.titleView.setText(bean.getName());
        // Selected tab: 18 sp text, color_1212, bold, indicator visible. For example, with
        // selectedPosition 0 and three classes, only the first tab gets this style and the other
        // two get the 14 sp style.
        if (selectedPosition == position){
            holder.titleView.setTextSize(18);
            holder.titleView.setTextColor(context.getResources().getColor(R.color.color_1212));
            holder.titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            holder.choseView.setVisibility(View.VISIBLE);
        }else {
            holder.titleView.setTextSize(14);
            holder.titleView.setTextColor(context.getResources().getColor(R.color.color_66));
            // Passing null resets the typeface to the default, which undoes the bold left by an
            // earlier selected bind. INVISIBLE rather than GONE keeps the indicator's space, so
            // the tab keeps its size when the selection moves.
            holder.titleView.setTypeface(null);
            holder.choseView.setVisibility(View.INVISIBLE);
        }
    }

    @NonNull
    @Override
    public MusicClassHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.layout_item_music_class, null);
        return new MusicClassHolder(view);
    }

    @Override
    public int getItemCount() {
        return classes.size();
    }

    public class MusicClassHolder extends RecyclerView.ViewHolder{
        public TextView titleView;
        public View choseView;
        public LinearLayout itemParent;
        public MusicClassHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            choseView = itemView.findViewById(R.id.view_chose);
            itemParent = itemView.findViewById(R.id.item_parent);

        }
    }
}
