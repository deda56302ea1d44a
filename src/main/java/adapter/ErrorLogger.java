/*
 * Binds one conversation-translation record per row on top of ChatTranslateAdapter, which supplies
 * the items list, ChatViewHolder and playAudio. Each bind picks the side from the record's
 * tempStr, fills both sides' text and play icons, and hides the unused side, so a recycled holder
 * never keeps the previous row's layout.
 */
package adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import app.adapter.ChatTranslateAdapter;

import com.android.shenyin.R;
import com.android.shenyin.entity.SyRecordBean;

import java.util.ArrayList;

/**
 * 对话翻译的记录列表：每条记录按说话方（tempStr "left"/"right"）显示在一侧，
 * 原文在上、译文在下，有录音文件时显示播放图标。
 */
public class ErrorLogger extends ChatTranslateAdapter {

    public ErrorLogger(Context context, ArrayList<SyRecordBean> data) {
        super(context, data, 0);
    }

    @Override
    public void onBindViewHolder(@NonNull ChatViewHolder holder, int position) {
        SyRecordBean bean = items.get(position);
        // Null texts become empty and both parts are trimmed; with asr " hi " and translate "你好 "
        // the row reads "hi\n你好", and with no translation just "hi".
        String text = trim(bean.getAsr());
        if (!TextUtils.isEmpty(bean.getTranslate())) {
            text = text + "\n" + trim(bean.getTranslate());
        }
        // Only the exact string "right" picks the right side; null or any other value shows the
        // left.
        boolean right = "right".equals(bean.getTempStr());
        holder.layoutLeft.setVisibility(right ? View.GONE : View.VISIBLE);
        holder.layoutRight.setVisibility(right ? View.VISIBLE : View.GONE);
        holder.tvLeft.setText(text);
        holder.tvRight.setText(text);
        int play = TextUtils.isEmpty(bean.getPath()) ? View.GONE : View.VISIBLE;
        holder.ivLeft.setVisibility(play);
        holder.ivRight.setVisibility(play);
        // The icon is set to its voice drawable before getDrawable is read, so playAudio receives
        // that resource's drawable cast to AnimationDrawable.
        holder.ivLeft.setOnClickListener(v -> {
            holder.ivLeft.setImageResource(R.drawable.voice_speek_left);
            playAudio(bean.getPath(), (AnimationDrawable) holder.ivLeft.getDrawable());
        });
        holder.ivRight.setOnClickListener(v -> {
            holder.ivRight.setImageResource(R.drawable.voice_speek_right);
            playAudio(bean.getPath(), (AnimationDrawable) holder.ivRight.getDrawable());
        });
    }

    private static String trim(String s) {
        return s == null ? "" : s.trim();
    }
}
