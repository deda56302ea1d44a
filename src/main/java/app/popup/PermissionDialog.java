/*
 * Presents a non-cancelable dialog with an optional title, a message that may carry clickable
 * spans, two action buttons and a check icon. onCreateView picks button texts and styles by
 * matching the title and message against string resources and literal labels. It then shows the
 * message with a link movement method so that spans react to taps. onClick reports false or true
 * to the ResultCallback for the close and agree ids and dismisses, while the check id only toggles
 * the icon's selected state that isChecked reads. onResume sizes the window to 85 percent of the
 * display width.
 */
package app.popup;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;

import com.android.shenyin.R;

import app.binding.PermissionDialogBinding;

public class PermissionDialog extends DialogFragment implements View.OnClickListener {

    public SpannableString message;
    public PermissionDialogBinding binding;
    public ResultCallback callback;
    public String title;

    /**
     * Starts with an empty message so the contains checks in onCreateView have a non-null message
     * to read.
     */
    public PermissionDialog() {
        this.message = new SpannableString("");
    }

    public PermissionDialog(String message, ResultCallback callback) {
        this.callback = callback;
        this.message = new SpannableString(message);
        this.title = title;
    }

    public PermissionDialog(String title, String message, ResultCallback callback) {
        this.callback = callback;
        this.message = new SpannableString(message);
        this.title = title;
    }
    /**
     * Accepts a SpannableString so callers can pass text with clickable spans, which the movement
     * method set in onCreateView makes tappable.
     */
    public PermissionDialog(String title, SpannableString message, ResultCallback callback) {
        this.callback = callback;
        this.message = message;
        this.title = title;
    }

    public boolean isChecked() {
        // Reads the selected flag that the check click toggles; binding exists only after
        // onCreateView, so this must not be called before it.
        return binding.ivIcon.isSelected();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close) {
            // The callback is optional; the dialog is dismissed either way, after any result has
            // been delivered.
            if (callback != null)
                callback.onResult(false);
            dismiss();
        } else if (v.getId() == R.id.check_img) {
            // Only flips the selection state; nothing is reported until close or agree is clicked.
            binding.ivIcon.setSelected(!binding.ivIcon.isSelected());
        }
        else if (v.getId() == R.id.agree) {
            if (callback != null)
                callback.onResult(true);
            dismiss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so back presses and outside touches do not close it and only the click
        // handlers dismiss it.
        setCancelable(false);
        binding = DataBindingUtil.inflate(inflater, R.layout.dialog_permissin, container, false);
        binding.tvCancel.setOnClickListener(this);
        binding.tvTitle.setOnClickListener(this);
        binding.ivIcon.setOnClickListener(this);
        // Button customisation happens only when a title is given; without one the layout's own
        // button texts stay.
        if (!TextUtils.isEmpty(title)){
            binding.tvDetail.setText(title);

            // When the message contains neither of these two strings, the title is tested against
            // the cases below in order and the first match wins; one resource is compared with
            // equals, so it must match the whole title. If the message contains either string, the
            // fallback pair of labels is used instead.
            if (!message.toString().contains(getString(R.string.view_tv_more_set_3)) && !message.toString().contains(getString(R.string.view_tv_more_set_5))) {
                if (title.contains(getString(R.string.view_tv_ai_chat3)) || title.contains(getString(R.string.dialog_tv_1)) || title.contains(getString(R.string.dialog_tv_4)) || title.equals(getString(R.string.dialog_tv_5)))
                {
                    binding.tvCancel.setText(R.string.dialog_tv_6);
                    binding.tvTitle.setText(R.string.dialog_tv_7);
                    binding.tvTitle.setTextColor(getResources().getColor(R.color.color_1212));
                    binding.tvTitle.setBackground(getResources().getDrawable(R.drawable.shape_white_25));
                }
                else if(title.contains(getString(R.string.tv_splash_dialog_title))){

                    binding.tvCancel.setText(R.string.txt_jj);
                    binding.tvTitle.setText(R.string.txt_sure);
                    binding.tvTitle.setTextColor(getResources().getColor(R.color.color_1212));
                    binding.tvTitle.setBackground(getResources().getDrawable(R.drawable.shape_white_25));
                }

                else if (title.contains(getString(R.string.view_tv_about_5))){
                    binding.tvCancel.setText("稍后");
                    binding.tvTitle.setText("立即更新");
                    binding.tvTitle.setTextColor(getResources().getColor(R.color.color_1212));
                    binding.tvTitle.setBackground(getResources().getDrawable(R.drawable.shape_white_25));
                    // The only case that also forces the button row visible.
                    binding.layoutButtons.setVisibility(View.VISIBLE);
                }
                else if (title.contains("开启通知权限")){
                    binding.tvCancel.setText("取消");
                    binding.tvTitle.setText("前往");
                    binding.tvTitle.setTextColor(getResources().getColor(R.color.color_1212));
                    binding.tvTitle.setBackground(getResources().getDrawable(R.drawable.shape_white_25));
                }
                else if (title.contains("用户须知")){
                    // This case hides tvCancel, leaving tvTitle as the single action.
                    binding.tvCancel.setVisibility(View.GONE);
                    binding.tvTitle.setText("了解并继续");
                    binding.tvTitle.setTextColor(getResources().getColor(R.color.color_1212));
                    binding.tvTitle.setBackground(getResources().getDrawable(R.drawable.shape_white_25));
                }
                else if (title.contains(getString(R.string.txt_more_set_2))){
                    binding.tvCancel.setText("不允许");
                    binding.tvTitle.setText("允许");
                    binding.tvTitle.setTextColor(getResources().getColor(R.color.color_1212));
                    binding.tvTitle.setBackground(getResources().getDrawable(R.drawable.shape_white_25));
                    // This case also left-aligns the message text.
                    binding.tvConfirm.setGravity(Gravity.LEFT);
                }
            }
            else {
                binding.tvCancel.setText(R.string.dialog_tv_2);
                binding.tvTitle.setText(R.string.dialog_tv_3);
            }

        }
        // Checked regardless of the title and after the branches above, so a match here overrides
        // their tvTitle text and styling and hides tvCancel.
        if (message.toString().contains(getString(R.string.dialog_tv_8)) || message.toString().contains(getString(R.string.view_tv_seach_device_22))){
            binding.tvCancel.setVisibility(View.GONE);
            binding.tvTitle.setText(R.string.dialog_tv_9);
            binding.tvTitle.setTextColor(getResources().getColor(R.color.black));
            binding.tvTitle.setBackground(getResources().getDrawable(R.drawable.shape_ffcb));
        }
        // The message is set last; without the movement method, spans in it would not respond to
        // taps.
        binding.tvConfirm.setText(message);
        binding.tvConfirm.setMovementMethod(LinkMovementMethod.getInstance());

        return binding.getRoot();
    }


    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        Display display = window.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp =  window.getAttributes();
        // For a display 1080 pixels wide this gives 1080 * 0.85 = 918 pixels, truncated to an int.
        lp.width = (int) (display.getWidth()*0.85);
// 设置宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
// 设置高度
        lp.gravity = Gravity.CENTER;
// 显示在中间
        lp.dimAmount = 0.6f;
// 设置遮罩透明度
        lp.flags = lp.flags | WindowManager.LayoutParams.FLAG_DIM_BEHIND;
// 设置遮罩
        window.setAttributes(lp);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public interface ResultCallback {
        void onResult(boolean result);
    }
}
