package adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import app.adapter.ChatTranslateAdapter;

import com.android.shenyin.entity.SyRecordBean;

import java.util.ArrayList;

/**
 * Face-to-face history in the single-list layout: each record is one bubble on the side that
 * captured it ("left" earbuds, "right" phone) with the recognized text over its translation, and
 * the play icon when the record has its audio.
 */
public class ErrorLogger extends ChatTranslateAdapter {

    public ErrorLogger(Context context, ArrayList<SyRecordBean> data) {
        super(context, data, 0);
    }

    @Override
    public void onBindViewHolder(@NonNull ChatViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        SyRecordBean bean = items.get(position);
        String text = (bean.getAsr() == null ? "" : bean.getAsr().trim())
                + (TextUtils.isEmpty(bean.getTranslate()) ? "" : "\n" + bean.getTranslate().trim());
        boolean left = "left".equals(bean.getTempStr());
        holder.layoutLeft.setVisibility(left ? View.VISIBLE : View.GONE);
        holder.layoutRight.setVisibility(left ? View.GONE : View.VISIBLE);
        (left ? holder.tvLeft : holder.tvRight).setText(text);
        (left ? holder.ivLeft : holder.ivRight).setVisibility(TextUtils.isEmpty(bean.getPath()) ? View.GONE : View.VISIBLE);
    }
}
