/*
 * RecyclerView adapter that shows a translated conversation as chat bubbles, one row per
 * SyRecordBean, each row using either its left or its right bubble layout. The side and the text
 * (recognised source or translation) depend on `mode` and the record's `getTempStr()`, and only
 * the source bubble can show a voice icon, and only when the record has a path. Tapping a voice
 * icon goes through `playAudio`, which uses the shared `currentAnimation` so that only one icon
 * animates at a time while SingletonMediaPlayer plays the file.
 */
package app.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util2.SingletonMediaPlayer;

import com.android.shenyin.R;
import com.android.shenyin.entity.SyRecordBean;

import java.util.ArrayList;

public class ChatTranslateAdapter extends RecyclerView.Adapter<ChatTranslateAdapter.ChatViewHolder> {

    public Context context;
    /**
     * The adapter's own list: the constructor copies into it, and `getItems` hands out this same
     * live list.
     */
    public ArrayList<SyRecordBean> items = new ArrayList<>();

    /**
     * Only the value 1 is tested; any other value takes the mirrored branch in `onBindViewHolder`.
     */
    public int mode;

    /**
     * The most recently started icon animation across all rows, so the next playback can stop it
     * first.
     */
    public AnimationDrawable currentAnimation;

    public ChatTranslateAdapter(Context context, ArrayList<SyRecordBean> data, int mode) {
        this.context = context;
        items.addAll(data);
        this.mode = mode;
    }

    /**
     * Returns the new item's index, e.g. 3 after appending to a list of 3; refreshes the whole
     * list rather than one insertion.
     */
    public int addItem(SyRecordBean item) {
        items.add(item);
        notifyDataSetChanged();
        return items.size() - 1;
    }

    public final void addItems(ArrayList<SyRecordBean> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public ArrayList<SyRecordBean> getItems() {
        return items;
    }

    @NonNull
    @Override
    public ChatViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.layout_item_chat_translate_f, null);
        ChatViewHolder holder = new ChatViewHolder(view);
        return holder;
    }


    @Override
    public void onBindViewHolder(@NonNull ChatViewHolder holder, int position) {

        SyRecordBean bean = items.get(position);
        // Only one trailing newline is removed, e.g. "hi\n\n" becomes "hi\n"; null or empty text
        // is passed on unchanged.
        String orign = bean.getAsr();
        String tranlate = bean.getTranslate();
        if (!TextUtils.isEmpty(orign) && orign.endsWith("\n")) {
            orign = bean.getAsr().substring(0, bean.getAsr().length() - 1);
        }
        if (!TextUtils.isEmpty(tranlate) && tranlate.endsWith("\n")) {
            tranlate = bean.getTranslate().substring(0, bean.getTranslate().length() - 1);
        }
        if (mode == 1) {
            // A null or empty tag, or any tag other than "left", falls through to the translation
            // bubble on the right.
            if (!TextUtils.isEmpty(bean.getTempStr()) && bean.getTempStr().equals("left")) {
                holder.layoutRight.setVisibility(View.GONE);
                holder.layoutLeft.setVisibility(View.VISIBLE);
                holder.tvLeft.setText(orign);

                if (TextUtils.isEmpty(bean.getPath())) {
                    holder.ivLeft.setVisibility(View.GONE);
                } else {
                    holder.ivLeft.setVisibility(View.VISIBLE);
                }

            } else {
                holder.layoutLeft.setVisibility(View.GONE);
                holder.layoutRight.setVisibility(View.VISIBLE);
                holder.tvRight.setText(tranlate);

                // The translation bubble never shows a voice icon in this mode.
                holder.ivRight.setVisibility(View.GONE);


            }
        } else {
            // Mirror of mode 1: records tagged "right" show their source text on the right, and
            // all others show the translation on the left.
            if (!TextUtils.isEmpty(bean.getTempStr()) && bean.getTempStr().equals("right")) {
                holder.layoutLeft.setVisibility(View.GONE);
                holder.layoutRight.setVisibility(View.VISIBLE);
                holder.tvRight.setText(orign);
                if (TextUtils.isEmpty(bean.getPath())) {
                    holder.ivRight.setVisibility(View.GONE);
                } else {
                    holder.ivRight.setVisibility(View.VISIBLE);
                }
            } else {
                holder.layoutLeft.setVisibility(View.VISIBLE);
                holder.layoutRight.setVisibility(View.GONE);
                holder.tvLeft.setText(tranlate);

                holder.ivLeft.setVisibility(View.GONE);
            }

        }


        // Listeners are rebound on every bind so they capture this row's bean; they are set even
        // when the icon is hidden.
        holder.ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image is set before it is read back, so the cast gets this resource's
                // drawable; the resource must be an AnimationDrawable or the cast throws.
                holder.ivLeft.setImageResource(R.drawable.voice_speek_left);
                playAudio(bean.getPath(), (AnimationDrawable) holder.ivLeft.getDrawable());


            }
        });

        holder.ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.ivRight.setImageResource(R.drawable.voice_speek_right);

                playAudio(bean.getPath(), (AnimationDrawable) holder.ivRight.getDrawable());
            }
        });

    }

    /**
     * With an empty url it shows a toast and returns without starting an animation or playback.
     */
    public final void playAudio(String url, AnimationDrawable animationDrawable) {
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(context, "未找到音频文件", Toast.LENGTH_SHORT).show();
            return;
        }

        // Stops the icon that is still running and selects its frame at index 2, so two rows never
        // animate together.
        if (currentAnimation != null && currentAnimation.isRunning()) {
            currentAnimation.stop();
            currentAnimation.selectDrawable(2);

        }
        currentAnimation = animationDrawable;
        currentAnimation.start();
        SingletonMediaPlayer.getInstance(context).playFile(url);
        // This listener is bound to this call's drawable and stops it on COMPLETED or IDLE; the
        // progress, completion and error callbacks do nothing.
        SingletonMediaPlayer.getInstance(context).setListener(new SingletonMediaPlayer.PlayerListener() {
            @Override
            public void onStateChanged(SingletonMediaPlayer.PlayerState state) {
                if (state == SingletonMediaPlayer.PlayerState.COMPLETED || state == SingletonMediaPlayer.PlayerState.IDLE) {
                    if (animationDrawable.isRunning()) {
                        animationDrawable.stop();
                        animationDrawable.selectDrawable(2);
                    }

                }
            }

            @Override
            public void onProgress(int progress, int duration, int percentage) {

            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(String error) {

            }
        });
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Finds the six row views once, when the view holder is created.
     */
    public class ChatViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout layoutRight;
        public LinearLayout layoutLeft;
        public TextView tvRight;
        public TextView tvLeft;
        public ImageView ivLeft;
        public ImageView ivRight;
        public AnimationDrawable leftAnimation;
        public AnimationDrawable rightAnimation;

        public ChatViewHolder(@NonNull View itemView) {
            super(itemView);
            layoutRight = itemView.findViewById(R.id.layout_right);
            layoutLeft = itemView.findViewById(R.id.layout_left);
            tvRight = itemView.findViewById(R.id.tv_right);
            tvLeft = itemView.findViewById(R.id.tv_left);
            ivLeft = itemView.findViewById(R.id.iv_left);
            ivRight = itemView.findViewById(R.id.iv_right);
        }


    }

    /**
     * An out-of-range index throws from ArrayList.remove; the whole list is refreshed.
     */
    public void removeItem(int pos) {
        items.remove(pos);
        notifyDataSetChanged();
    }

    /**
     * Indexes at or past the end are ignored; only the changed row is rebound.
     */
    public void updateItem(int pos, SyRecordBean itemBean) {
        if (pos >= items.size()) {
            return;
        }
        items.set(pos, itemBean);
        notifyItemChanged(pos);
    }


}
