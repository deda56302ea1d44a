/*
 * Drives a list of home background choices, loading each background's image path through Glide
 * with full disk caching and outlining the chosen one. setBgList swaps the data and
 * setSelectedBean changes which item is outlined. Both call notifyDataSetChanged, so getView
 * redraws every visible row. getView decides the outline by comparing ids with selectedBean, and
 * falls back to the first row when nothing has been chosen.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import com.android.shenyin.R;
import com.android.shenyin.http.entity.HomeBgBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class HomeBgAdapter extends BaseAdapter {
    public List<HomeBgBean> bgList;
    public Context context;
    /**
     * Stays null until setSelectedBean is called; while it is null, position 0 gets the outline.
     */
    public HomeBgBean selectedBean = null;

    public HomeBgAdapter(Context context) {
        this.context  = context;
        this.bgList = new ArrayList<>();
    }

    public void setSelectedBean(HomeBgBean bean){
        this.selectedBean = bean;
        notifyDataSetChanged();
    }

    public void setBgList(List<HomeBgBean> bgList){
        Log.i("setList","setList");
        this.bgList = bgList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.bgList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.bgList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final HomeBgHolder holder;
        if (convertView == null) {
            holder = new HomeBgHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_item_home_bg, null);
            holder.bgImage = convertView.findViewById(R.id.img_home_bg);
            holder.itemLayout = convertView.findViewById(R.id.layout_item);
            holder.selectView = convertView.findViewById(R.id.b_view);
            convertView.setTag(holder);
        } else {
            holder = (HomeBgHolder) convertView.getTag();
        }

        HomeBgBean bean = bgList.get(position);
        if (!TextUtils.isEmpty(bean.getBgPath())){
            // DiskCacheStrategy.ALL keeps both the source image and the transformed result on
            // disk, so scrolling back to a background can be served from the cache.
            RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(context).load(bean.getBgPath()).apply(options).into(holder.bgImage);
        } else {
            // Clearing the target keeps a recycled row from showing an earlier background when
            // this bean has no path.
            Glide.with(context).clear(holder.bgImage);
        }

        Log.i("TAG", "chose="+selectedBean);
        // With nothing chosen yet, the first background is shown as selected
        if (selectedBean==null){
            if (position==0){
                holder.selectView.setBackground(context.getResources().getDrawable(R.drawable.shape_blue_b_w));
            }else {
                holder.selectView.setBackground(null);
            }
        }else {
            // Matching is by id rather than by object identity, so a bean chosen before a later
            // setBgList call still outlines the item with the same id in the new list.
            // selectedBean.getId() must be non-null, because equals is called on it.
            if (selectedBean.getId().equals(bean.getId())){
                holder.selectView.setBackground(context.getResources().getDrawable(R.drawable.shape_blue_b_w));
            }else{
                // The outline is removed explicitly so a recycled view does not keep the outline
                // from its previous position.
                holder.selectView.setBackground(null);
            }
        }
        return convertView;
    }

    public final class HomeBgHolder{
        public ImageView bgImage;
        public CardView itemLayout;
        public View selectView;
    }
}
