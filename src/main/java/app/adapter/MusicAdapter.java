/*
 * Shows music entries in a RecyclerView, each with a name and a cover that Glide loads with
 * rounded corners. Tapping an entry opens MusicPlayActivity with that entry and the current
 * className as extras. updateMusic replaces the list and className together. The click handler
 * reads className when the tap happens, so it sends the value from the latest updateMusic call.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.shenyin.R;
import com.android.shenyin.entity.MusicBean;
import com.android.shenyin.view.device.MusicPlayActivity;
import com.bumptech.glide.Glide;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import java.util.List;

public class MusicAdapter extends RecyclerView.Adapter<MusicAdapter.MusicHolder> {
    public List<MusicBean.ListBean> musicList;
    public Context context;
    public String className;
    public int selectedPosition = 0;

    public MusicAdapter(Context context, List<MusicBean.ListBean> musicList) {
        this.context = context;
        this.musicList = musicList;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MusicHolder holder, @SuppressLint("RecyclerView") int position) {
        MusicBean.ListBean bean = musicList.get(position);
        holder.musicName.setText(bean.getName());
        Log.i("MusicAdapter", "bean--"+bean.getCover());
        // RoundedCornersTransformation(30, 0, ALL) rounds all four corners with a radius of 30
        // pixels and no margin.
        Glide.with(context).load(bean.getCover())
                .transform(new RoundedCornersTransformation(30, 0, RoundedCornersTransformation.CornerType.ALL))
                .into(holder.musicCover);
        // A new listener is set on every bind, replacing the one left from the holder's previous
        // position. It captures this bean, so a tap opens the entry the row was last bound to.
        holder.itemParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent  = new Intent(context, MusicPlayActivity.class);
                // The bean travels as an Intent extra under the key "data", which requires
                // MusicBean.ListBean to be Serializable or Parcelable.
                intent.putExtra("data",bean);
                intent.putExtra("className", className);
                context.startActivity(intent);
            }
        });
    }

    @NonNull
    @Override
    public MusicHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.layout_item_music, null);
        return new MusicHolder(view);
    }

    /**
     * Both fields are replaced before the redraw, so rows rebound afterwards and later taps see
     * the new list and className together.
     */
    public void updateMusic(List<MusicBean.ListBean> musicList, String className){
        this.musicList = musicList;
        this.className = className;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return musicList.size();
    }


    public class MusicHolder extends RecyclerView.ViewHolder{
        public RelativeLayout itemParent;
        public TextView musicName;
        public ImageView musicCover;
        public MusicHolder(@NonNull View itemView) {
            super(itemView);
            itemParent = itemView.findViewById(R.id.item_parent);
            musicName = itemView.findViewById(R.id.tv_music_name);
            musicCover = itemView.findViewById(R.id.iv_music);
        }
    }
}
