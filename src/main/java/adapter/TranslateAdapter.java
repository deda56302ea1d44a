package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.android.shenyin.R;
import com.android.shenyin.entity.SyRecordBean;

import java.util.ArrayList;

import app.adapter.RecordAdapter;

/**
 * Text translation rows: the typed text with its streamed translation under it, in RecordAdapter's
 * rows with the text-translation layout.
 */
public class TranslateAdapter extends RecordAdapter {

    public TranslateAdapter(Context context, ArrayList<SyRecordBean> items) {
        super(context, items);
    }

    /**
     * Returns the position of the new row, always the last one.
     */
    public int addRecord(SyRecordBean bean) {
        return addItem(bean);
    }

    @NonNull
    @Override
    public RecordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecordViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_item_text_translate, parent, false));
    }
}
