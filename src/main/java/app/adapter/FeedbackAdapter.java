/*
 * List adapter for feedback entries: each row shows the entry's description and creation time
 * beside the current user's name and circle-cropped avatar. The user is read once from
 * AppStorageManager when the adapter is built, so every row shows the same name and avatar.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.shenyin.R;
import com.android.shenyin.entity.UserInfo;
import com.android.shenyin.http.entity.FeekBackBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import util.AppStorageManager;

import java.util.ArrayList;
import java.util.List;

public class FeedbackAdapter extends BaseAdapter {
    public Context context;
    public List<FeekBackBean> feedbacks;
    public UserInfo user;

    public FeedbackAdapter(Context context) {
        this.context = context;
        this.feedbacks = new ArrayList<>();
        // Read only here; a later change of user is not reflected until a new adapter is built.
        user = AppStorageManager.getInstance().getUserInfo();
    }

    public void setFeedbacks(List<FeekBackBean> feedbacks) {
        // Stores the caller's list itself, not a copy.
        this.feedbacks = feedbacks;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return feedbacks.size();
    }

    @Override
    public Object getItem(int position) {
        return feedbacks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FeedbackViewHolder holder;
        View view;
        // Inflates a row and finds its four views once, then keeps them in the tag for recycled
        // rows.
        if (convertView == null) {
            holder = new FeedbackViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.layout_item_feedback_list, null);
            holder.titleView = view.findViewById(R.id.tv_fb_title);
            holder.contentView = view.findViewById(R.id.tv_fb_content);
            holder.timeView = view.findViewById(R.id.tv_fd_time);
            holder.avatarView = view.findViewById(R.id.imgAvater);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (FeedbackViewHolder) convertView.getTag();
        }
        FeekBackBean feed = feedbacks.get(position);
        // The title is the current user's name, not a field of the feedback entry.
        holder.titleView.setText(user.getUserName());
        holder.contentView.setText(feed.getDescription());
        holder.timeView.setText(feed.getCreateTime());
        // 创建请求选项
        RequestOptions options = new RequestOptions();

        // 应用圆形裁剪转换
        options = RequestOptions.circleCropTransform();
        // Glide loads the avatar with a circle crop into the row's image view on each bind,
        // including recycled rows.
        Glide.with(context).load(user.getAvatar()).apply(options).into(holder.avatarView);
        return view;
    }

    public final class FeedbackViewHolder {
        public ImageView avatarView;
        public TextView titleView;
        public TextView contentView;
        public TextView timeView;
    }
}
