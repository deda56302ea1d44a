package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.shenyin.R;
import com.android.shenyin.entity.SyRecordBean;

import java.util.ArrayList;

/**
 * Text translation rows: the typed text with its streamed translation under it.
 */
public class TranslateAdapter extends RecyclerView.Adapter<TranslateAdapter.TranslateViewHolder> {
    public Context context;
    public ArrayList<SyRecordBean> items;

    public TranslateAdapter(Context context, ArrayList<SyRecordBean> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Returns the position of the new row, always the last one.
     */
    public int addRecord(SyRecordBean bean) {
        items.add(bean);
        notifyItemInserted(items.size() - 1);
        return items.size() - 1;
    }

    /**
     * -1 (a record not listed yet) or any other position outside the list is ignored.
     */
    public void updateItem(int position, SyRecordBean bean) {
        if (position < 0 || position >= items.size()) {
            return;
        }
        items.set(position, bean);
        notifyItemChanged(position);
    }

    @NonNull
    @Override
    public TranslateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TranslateViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_item_text_translate, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TranslateViewHolder holder, int position) {
        SyRecordBean bean = items.get(position);
        holder.tvAsr.setText(bean.getAsr());
        holder.tvTranslate.setText(bean.getTranslate());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class TranslateViewHolder extends RecyclerView.ViewHolder {
        public TextView tvAsr;
        public TextView tvTranslate;

        public TranslateViewHolder(@NonNull View itemView) {
            super(itemView);
            tvAsr = itemView.findViewById(R.id.tv_asr);
            tvTranslate = itemView.findViewById(R.id.tv_translate);
        }
    }
}
