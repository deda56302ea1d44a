/*
 * Grid-style adapter for the photos attached to a feedback form, plus a trailing "add" tile. The
 * list always ends with a null entry that stands for that tile: the last position shows the add
 * button and calls `onAddClick`, and every other position shows its photo with rounded corners and
 * a delete button. Deleting removes the photo from the adapter's own list, refreshes, and then
 * reports the old position to the listener.
 */
package app.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.shenyin.R;
import com.android.shenyin.entity.PhotoBean;
import com.bumptech.glide.Glide;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FeedbackImageAdapter extends BaseAdapter {
    public Context context;
    public List<PhotoBean> photos;
    public OnImageActionListener listener;

    public void setListener(OnImageActionListener listener){
        this.listener = listener;
    }
    /**
     * Copies the given photos in their order and appends the null add tile; unlike `setPhotos`, it
     * does not reverse them.
     */
    public FeedbackImageAdapter(Context context,ArrayList<PhotoBean> photos) {
        this.photos = new ArrayList<>();
        this.context = context;
        this.photos.addAll(photos);
        this.photos.add(null);
    }
    /**
     * Replaces the contents with a reversed copy and then the add tile, e.g. [A, B, C] becomes [C,
     * B, A, null].
     */
    public void setPhotos(List<PhotoBean> photos) {
        this.photos.clear();
        this.photos.addAll(photos);
        Collections.reverse(this.photos);
        this.photos.add(null);
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        // Counts the add tile, so an empty photo list still gives 1.
        return photos.size();
    }

    @Override
    public Object getItem(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        FeedbackImageViewHolder holder;
        View view;
        if (convertView == null) {
            holder = new FeedbackImageViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.adapter_feed_image, null);
            holder.image = view.findViewById(R.id.image);
            holder.imageAdd = view.findViewById(R.id.image_add);
            holder.delete = view.findViewById(R.id.delete);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (FeedbackImageViewHolder) convertView.getTag();
        }
        Log.i("FeedbackImgAdapter", "position=" + position);
        // The last position is always the null add tile, so it must never reach the Glide load
        // below.
        if (position == photos.size() - 1) {//说明当前为最后一个，需要设置可加号
            Log.i("FeedbackImgAdapter", "last=" + position);
            holder.delete.setVisibility(View.GONE);
            holder.image.setVisibility(View.GONE);
            holder.imageAdd.setVisibility(View.VISIBLE);
            holder.imageAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("FeedbackImgAdapter", "image=onClick" + position);
                    if (listener != null) {
                        listener.onAddClick(position);
                    }
                }
            });
        } else {//不是最后一个
            holder.delete.setVisibility(View.VISIBLE);
            holder.image.setVisibility(View.VISIBLE);
            holder.imageAdd.setVisibility(View.GONE);
            // Loads the photo path with a 15-pixel corner radius and no margin on all four
            // corners.
            Glide.with(context).load(photos.get(position).getPath()).transform(new RoundedCornersTransformation(15, 0, RoundedCornersTransformation.CornerType.ALL)).into(holder.image);
        }
        // Set on the add tile too, where the delete icon is hidden.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position was captured at bind time; the refresh rebinds rows so their
                // positions match the shortened list.
                photos.remove(position);
                notifyDataSetChanged();
                if(listener != null){
                    // The reported position indexes the adapter's list, which is reversed after
                    // setPhotos: with [C, B, A, null], deleting A reports 2.
                    listener.onDeleteClick(position);
                }
            }
        });

        return view;
    }

    public interface OnImageActionListener {
        void onItemClick(int position);

        void onAddClick(int position);
        void onDeleteClick(int position);
    }

    public final class FeedbackImageViewHolder {
        public ImageView image, imageAdd;
        public ImageView delete;
    }
}
