/*
 * Feeds a ListView of speaker roles, each row showing the role's large icon from
 * AppStorageManager, the speaker name and a check mark. setSpeakers and setSelectedRole replace
 * state and redraw every row, and getView marks a row selected when its speaker's role equals
 * selectedRole.
 */
package adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.shenyin.R;
import com.pellanex.sdk.req.VcSpeaker;

import util.AppStorageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * AI 语音角色列表：角色大图标、名称，选中的角色（按 role 比较）打勾
 */
public class SpeakerAdapter extends BaseAdapter {
    public Context context;
    public List<VcSpeaker> speakers = new ArrayList<>();
    public String selectedRole = "";

    public SpeakerAdapter(Context context) {
        this.context = context;
    }

    public void setSpeakers(List<VcSpeaker> speakers) {
        // Keeps the caller's list rather than a copy, so later changes to it appear on the next
        // redraw.
        this.speakers = speakers;
        notifyDataSetChanged();
    }

    public void setSelectedRole(String role) {
        this.selectedRole = role;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return speakers.size();
    }

    @Override
    public Object getItem(int position) {
        return speakers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SpeakerHolder holder;
        // Views are looked up once per inflated row and kept in its tag; recycled rows reuse that
        // holder.
        if (convertView == null) {
            holder = new SpeakerHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_item_ai_roles_list, null);
            holder.icon = convertView.findViewById(R.id.ic_role);
            holder.name = convertView.findViewById(R.id.role_name);
            holder.check = convertView.findViewById(R.id.check_img);
            convertView.setTag(holder);
        } else {
            holder = (SpeakerHolder) convertView.getTag();
        }
        VcSpeaker speaker = speakers.get(position);
        // A role with no entry in largeIcons gives null, which becomes resource 0 instead of being
        // unboxed.
        Integer icon = AppStorageManager.getInstance().largeIcons.get(speaker.getRole());
        holder.icon.setImageResource(icon == null ? 0 : icon);
        holder.name.setText(speaker.getName());
        // TextUtils.equals treats two nulls as equal and does not throw on null.
        boolean selected = TextUtils.equals(selectedRole, speaker.getRole());
        // Name and check image are set either way, so a recycled row loses its old mark.
        holder.name.setSelected(selected);
        holder.check.setSelected(selected);
        return convertView;
    }

    public final class SpeakerHolder {
        public ImageView icon, check;
        public TextView name;
    }
}
