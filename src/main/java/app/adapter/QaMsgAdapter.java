/*
 * Presents a chat-style list of QaBean.ListBean messages. Each row shows a title, a content bubble
 * on the left, and avatars for both sides. Messages come in through setMessages, which swaps the
 * list, or addMessage, which appends one item; both redraw. getView shows an extra image under the
 * content when the content contains the view_tv_kf_2 string, and a long press on that image saves
 * the img_kf drawable through ImageSaver. The user's avatar comes from the UserInfo read from
 * AppStorageManager in the constructor.
 */
package app.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.shenyin.R;
import com.android.shenyin.entity.UserInfo;
import com.android.shenyin.http.entity.QaBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import util.AppStorageManager;
import app.util2.ImageSaver;

import java.util.ArrayList;
import java.util.List;

public class QaMsgAdapter extends BaseAdapter {
    public List<QaBean.ListBean> messages;
    public Activity activity;
    /**
     * Read once when the adapter is created, so a later change to the stored user does not show up
     * in this adapter.
     */
    public UserInfo userInfo;

    public QaMsgAdapter(Activity activity) {
        this.activity  = activity;
        this.messages = new ArrayList<>();
        this.userInfo = AppStorageManager.getInstance().getUserInfo();
    }

    /**
     * Appends to the current list, which after setMessages is the caller's own list.
     */
    public void addMessage(QaBean.ListBean bean){
        this.messages.add(bean);
        notifyDataSetChanged();
    }

    public void setMessages(List<QaBean.ListBean> messages) {
        this.messages = messages;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return this.messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final QaMsgHolder holder;
        if (convertView == null) {
            holder = new QaMsgHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.layout_item_qa_msg, null);
            holder.replyText = convertView.findViewById(R.id.tv_re);
            holder.msgText = convertView.findViewById(R.id.tv_msg);
            holder.msgImage = convertView.findViewById(R.id.iv_msg);
            holder.rightImage = convertView.findViewById(R.id.img_right);
            holder.leftImage = convertView.findViewById(R.id.img_left);
            holder.rightLayout = convertView.findViewById(R.id.layout_right);
            holder.leftLayout = convertView.findViewById(R.id.layout_left);
            convertView.setTag(holder);
        } else {
            holder = (QaMsgHolder) convertView.getTag();
        }
        QaBean.ListBean bean = messages.get(position);

        holder.replyText.setText(bean.getTitle());
        // getContent() is called before the emptiness check below, so every message needs non-null
        // content here. The test is a substring match against the view_tv_kf_2 resource string.
        if (bean.getContent().contains(activity.getString(R.string.view_tv_kf_2))){
            holder.leftLayout.setVisibility(View.VISIBLE);
            holder.msgText.setText(bean.getContent());
            holder.msgImage.setVisibility(View.VISIBLE);
        }else {
            holder.msgImage.setVisibility(View.GONE);
            // For messages without the image, empty content hides the left bubble; the image
            // branch always shows it.
            if (!TextUtils.isEmpty(bean.getContent())){
                holder.leftLayout.setVisibility(View.VISIBLE);
                holder.msgText.setText(bean.getContent());
            } else {
                holder.leftLayout.setVisibility(View.GONE);
            }
        }
        // The listener is set on every row but only fires where msgImage is visible, meaning rows
        // that took the image branch above. Returning false leaves the long press unconsumed.
        holder.msgImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ImageSaver.saveResourceImage(activity, R.drawable.img_kf, "sy_kf");
                return false;
            }
        });

        RequestOptions requestOptions = new RequestOptions();
        // Replaces the empty options just built with the circle-crop preset, which both avatars
        // below use.
        requestOptions = RequestOptions.circleCropTransform();
        // The right side shows the stored user's avatar, and the left side shows the fixed
        // ic_kf_logo drawable; both are cropped to circles on every bind.
        Glide.with(activity).load(userInfo.getAvatar())
                .apply(requestOptions)
                .into(holder.rightImage);
        Glide.with(activity).load(R.drawable.ic_kf_logo)
                .apply(requestOptions)
                .into(holder.leftImage);
        return convertView;
    }

    public final class QaMsgHolder{
        public TextView replyText, msgText;
        public ImageView msgImage;
        public ImageView rightImage, leftImage;
        public LinearLayout rightLayout, leftLayout;
    }
}
