/*
 * Backs a RecyclerView of AI chat entries held as VcData in its own list. Every row uses one
 * layout with a head, a left and a right section, and onBindViewHolder shows the section chosen by
 * the entry's type and fills it. addMessage, addMessages and setMessage change the list and send
 * the matching RecyclerView notification, while getMessages hands out the live list itself.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.shenyin.R;
import com.garnevo.sdk.req.VcData;
import com.pellanex.sdk.req.VcSpeaker;

import app.util2.JsonUtils;
import util.AppStorageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * AI 对话气泡列表：type -1 为角色头（text 为发音人 JSON），-2 为口语陪练头，0 为用户说的话（右），1 为 AI 回复（左）
 */
public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ChatViewHolder> {

    public Context context;
    public ArrayList<VcData> messages = new ArrayList<>();

    public ChatAdapter(Context context, ArrayList<VcData> data) {
        this.context = context;
        // Copies the entries, so later changes to the caller's list are not seen here.
        messages.addAll(data);
    }

    /**
     * 返回新消息的位置
     */
    public int addMessage(VcData data) {
        // For a list of 3 the new entry lands at 3, that insert is notified and 3 is returned.
        messages.add(data);
        notifyItemInserted(messages.size() - 1);
        return messages.size() - 1;
    }

    public void addMessages(List<VcData> list) {
        messages.addAll(list);
        // A bulk append redraws the whole list rather than notifying a range.
        notifyDataSetChanged();
    }

    public ArrayList<VcData> getMessages() {
        return messages;
    }

    public void setMessage(int position, VcData data) {
        // The position must lie in the list, or ArrayList.set throws IndexOutOfBoundsException.
        messages.set(position, data);
        notifyItemChanged(position);
    }

    @NonNull
    @Override
    public ChatViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.layout_item_ai_chat, null);
        return new ChatViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ChatViewHolder holder, int position) {
        VcData data = messages.get(position);
        // All three sections are set on each bind so a recycled holder drops the previous entry's
        // layout; any negative type shows the head, 0 the right side, 1 the left side.
        holder.layoutHead.setVisibility(data.getType() < 0 ? View.VISIBLE : View.GONE);
        holder.layoutRight.setVisibility(data.getType() == 0 ? View.VISIBLE : View.GONE);
        holder.layoutLeft.setVisibility(data.getType() == 1 ? View.VISIBLE : View.GONE);
        if (data.getType() == -1) {
            // The text of a -1 entry is speaker JSON; a null parse result or null role is looked
            // up as "", and a missing icon falls back to 0.
            VcSpeaker speaker = JsonUtils.jsonToObject(data.getText(), VcSpeaker.class);
            String role = speaker == null || speaker.getRole() == null ? "" : speaker.getRole();
            Integer icon = AppStorageManager.getInstance().largeIcons.get(role);
            holder.icRole.setImageResource(icon == null ? 0 : icon);
            holder.roleName.setText(speaker == null ? "" : speaker.getName());
        } else if (data.getType() == -2) {
            holder.icRole.setImageResource(0);
            holder.roleName.setText("口语陪练");
        } else if (data.getType() == 0) {
            holder.tvRight.setText(data.getText());
        } else {
            holder.tvLeft.setText(data.getText());
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    public static class ChatViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout layoutHead, layoutLeft, layoutRight;
        public ImageView icRole;
        public TextView roleName, tvLeft, tvRight;

        public ChatViewHolder(@NonNull View itemView) {
            super(itemView);
            layoutHead = itemView.findViewById(R.id.layout_head);
            layoutLeft = itemView.findViewById(R.id.layout_left);
            layoutRight = itemView.findViewById(R.id.layout_right);
            icRole = itemView.findViewById(R.id.ic_role);
            roleName = itemView.findViewById(R.id.role_name);
            tvLeft = itemView.findViewById(R.id.tv_left);
            tvRight = itemView.findViewById(R.id.tv_right);
        }
    }
}
