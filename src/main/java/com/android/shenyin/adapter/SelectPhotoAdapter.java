/*
 * Binds PhotoBean items to the adapter_photo row. convert loads the bean's path into the img view
 * with Glide and shows ic_sure or ic_false from its checked flag. selectPosition moves that flag
 * between rows and keeps the index in checkedPosition, where -1 means none.
 */
package com.android.shenyin.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.android.shenyin.R;
import com.android.shenyin.entity.PhotoBean;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class SelectPhotoAdapter extends BaseQuickAdapter<PhotoBean, BaseViewHolder> {

    public Context context;
    public int checkedPosition = -1;

    public SelectPhotoAdapter(Context context) {
        super(R.layout.adapter_photo);
        this.context = context;
    }

    @Override
    public void convert(BaseViewHolder holder, PhotoBean photoBean) {


        Glide.with(context).load(photoBean.getPath()).into((ImageView) holder.getView(R.id.img));

        if (photoBean.getChecked()) {
            holder.setImageResource(R.id.check, R.drawable.ic_sure);
        } else {
            holder.setImageResource(R.id.check, R.drawable.ic_false);
        }
    }



    public int getCheckedPosition() {
        return checkedPosition;
    }

    /**
     * Clears the previous item first, so only one bean is checked through this method, and both
     * rows are rebound. Both positions must be valid indexes in getData().
     */
    public void selectPosition(int position){

        if (checkedPosition != -1) {
            getData().get(checkedPosition).setChecked(false);
            notifyItemChanged(checkedPosition,null);
        }
        getData().get(position).setChecked(true);
        notifyItemChanged(position,null);


        this.checkedPosition = position;
    }



}
