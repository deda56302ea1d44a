/*
 * A settings menu popup that shows the current subtitle settings and reports which of five rows
 * the user taps. The constructor fills two string-id tables and stores the anchor and offset.
 * setUpView then labels each row from LanguageMapper's static fields, dims the activity window and
 * shows the popup. Each of the five rows goes through optionClickListener, which passes a code
 * from 1 to 5 to the OnOptionSelectedListener and then dismisses. The popup is already showing
 * after construction, so setListener must be called before a row is tapped for the code to arrive.
 */
package app.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.subtitle.LanguageMapper;

import com.android.shenyin.R;
import com.pellanex.sdk.req.LanguageType;

public class SubSetPopup extends PopupWindow {


    public Activity activity;
    public SubSetPopup popup ;
    /**
     * Labels indexed by LanguageMapper.subtitleTextSize. There are three entries, so that value
     * must be 0 to 2.
     */
    public int[] textSizeNames ;
    /**
     * Labels indexed by LanguageMapper.showTextType, which must also be 0 to 2.
     */
    public int[] showNames ;
    /**
     * Codes are language 1, source 2, show 3, text size 4 and translation 5; an id outside these
     * five leaves 0. The listener gets the code before dismiss runs.
     */
    public View.OnClickListener optionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int option = 0;
            if(view.getId() == R.id.btn_lan_set){
                option = 1;
            }else if(view.getId() == R.id.btn_source_set){
                option = 2;
            }else if(view.getId() == R.id.btn_show_set){
                option = 3;
            }else if(view.getId() == R.id.btn_textsize_set){
                option = 4;
            }else if(view.getId() == R.id.btn_thrans_set){
                    option = 5;
            }

            if(listener != null){
                listener.onSelected(option);
            }
            dismiss();

        }
    };
    public OnOptionSelectedListener listener;
    public View anchor ;
    public int yOffset; //y偏移量
    public SubSetPopup(Activity activity , View anchor , int yOffset) {
        this.activity = activity;
        // Filled before setUpView because that method reads both tables to set the row texts.
        textSizeNames = new int[]{
                R.string.txt_sub_set_18 ,
                R.string.txt_sub_set_19 ,
                R.string.txt_sub_set_20 ,
        };
        showNames = new int[]{
            R.string.txt_sub_4 ,
                R.string.txt_re_detail_1 ,
                R.string.txt_re_detail_2  ,
        };
        popup = this;
        this.anchor = anchor;
        this.yOffset = yOffset;
        setUpView();

    }

    public final void setUpView(){
        final View contentView = LayoutInflater.from(activity).inflate(R.layout.layout_sub_set, null);
        WindowManager windowManager = (WindowManager) activity
                .getSystemService(Context.WINDOW_SERVICE);
        // 全屏沉浸式，隐藏导航栏
        contentView.setSystemUiVisibility(4614);
        TextView btn_cancle = contentView
                .findViewById(R.id.btn_cancle);
        RelativeLayout btn_lang = contentView.findViewById(R.id.btn_lan_set);
        RelativeLayout btn_source = contentView.findViewById(R.id.btn_source_set);
        RelativeLayout btn_show = contentView.findViewById(R.id.btn_show_set);
        RelativeLayout btn_textsize = contentView.findViewById(R.id.btn_textsize_set);
        RelativeLayout btn_thrans = contentView.findViewById(R.id.btn_thrans_set);
        TextView tv_lang = contentView.findViewById(R.id.tv_lan_set);
        TextView tv_source = contentView.findViewById(R.id.tv_source_set);
        TextView tv_show = contentView.findViewById(R.id.tv_show_set);
        TextView tv_textsize = contentView.findViewById(R.id.tv_textsize_set);
        TextView tv_thrans = contentView.findViewById(R.id.tv_thrans_set);
        //設置文字
        tv_lang.setText(LanguageMapper.getInstance().getName(LanguageType.fromString(
                LanguageMapper.sourceLanguage.getLanguage()))+"-"+
                LanguageMapper.getInstance().getName(LanguageType.fromString(
                        LanguageMapper.targetLanguage.getLanguage())));
        // The language row above reads as the source name, a hyphen, then the target name. Each
        // name is looked up through LanguageType.fromString on getLanguage() of the stored
        // language. The source row shows txt_sub_5 when subtitleSource is 0 and txt_sub_6 for any
        // other value.
        tv_source.setText(LanguageMapper.subtitleSource == 0 ? activity.getString(R.string.txt_sub_5) : activity.getString(R.string.txt_sub_6));
        // For example, subtitleTextSize 1 shows txt_sub_set_19. An index outside 0 to 2 throws
        // ArrayIndexOutOfBoundsException while the popup is being built.
        tv_textsize.setText(activity.getString(textSizeNames[LanguageMapper.subtitleTextSize]));
        tv_show.setText(activity.getString(showNames[LanguageMapper.showTextType]));
        // subtitleTrans 0 picks txt_sub_set_6; any other value picks txt_sub_set_7.
        tv_thrans.setText(LanguageMapper.subtitleTrans == 0 ? activity.getString(R.string.txt_sub_set_6) : activity.getString(R.string.txt_sub_set_7));
        // Cancel only dismisses; no option code is sent.
        btn_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();

            }
        });
        btn_lang.setOnClickListener(optionClickListener);
        btn_source.setOnClickListener(optionClickListener);
        btn_show.setOnClickListener(optionClickListener);
        btn_textsize.setOnClickListener(optionClickListener);
        btn_thrans.setOnClickListener(optionClickListener);

        popup.setContentView(contentView);

        // 设置弹出窗体的宽
        popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popup.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        popup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体动画效果
        popup.setAnimationStyle(R.style.pop_animation_bottom);
        // 设置弹出窗体透明背景
        ColorDrawable dw = new ColorDrawable(0x00000000);
        popup.setBackgroundDrawable(dw);

        // Half alpha dims the activity behind the menu until the dismiss listener sets it back to
        // 1.
        final WindowManager.LayoutParams layoutParams = activity.getWindow()
                .getAttributes();
        layoutParams.alpha = 0.5f;
        activity.getWindow().setAttributes(layoutParams);

        popup.setFocusable(true);
        popup.setTouchable(true);
        // There is no -1 case here: the menu is always shown with START gravity and yOffset as the
        // vertical offset.
        popup.showAtLocation(anchor, Gravity.START, 0, yOffset);
        // Runs after every dismiss, including the one at the end of a row click.
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // 恢复主界面透明度
                layoutParams.alpha = 1f;
                getActivity(SubSetPopup.this).getWindow().setAttributes(layoutParams);
            }
        });
        // Back key down dismisses and resets alpha. Returning false leaves the event unconsumed.
        contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        getPopup(SubSetPopup.this).dismiss();
                        layoutParams.alpha = 1f;
                        getActivity(SubSetPopup.this).getWindow().setAttributes(layoutParams);
                    }
                }
                return false;
            }
        });

    }

    /**
     * Static getters used by the inner listeners to reach this instance's activity and popup.
     */
    public static Activity getActivity(SubSetPopup popup){
        return popup.activity;
    }

    public static SubSetPopup getPopup(SubSetPopup popup){
        return popup.popup;
    }

    public static OnOptionSelectedListener getListener(SubSetPopup popup){
        return popup.listener;
    }
    /**
     * Receives the 1 to 5 code from optionClickListener, or 0 for a view whose id matches none of
     * the rows.
     */
    public interface OnOptionSelectedListener {
        void onSelected(int option);
    }
    public void setListener(OnOptionSelectedListener listener){
        this.listener = listener;
    }
}
