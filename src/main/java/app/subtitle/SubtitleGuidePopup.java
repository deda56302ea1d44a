/*
 * Shows a bottom-anchored, three-page guide: a ViewPager of images, a title and description, and
 * three dot indicators that follow the selected page. The constructor replaces the default text
 * with localized strings and shows the popup at once. While it is shown, the activity window is
 * dimmed to alpha 0.5, and the dismiss listener restores it to 1. The start button notifies the
 * optional StartListener and dismisses. The don't-show button toggles a flag and stores it under a
 * storage key.
 */
package app.subtitle;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.adapter.ImagePagerAdapter;

import com.android.shenyin.R;

import util.AppStorageManager;

public class SubtitleGuidePopup extends PopupWindow {

    /**
     * Page order: index i of iconIds, titles and descriptions forms one guide page, and
     * onPageSelected handles positions 0 to 2.
     */
    public int[] iconIds = new int[]{R.drawable.ic_subtitle_ins_2, R.drawable.ic_subtitle_ins_1, R.drawable.ic_subtitle_ins_3};
    public String[] titles = new String[]{"按住调整大小", "按住顶部进行拖动", "字幕翻译"};
    public String[] descriptions = new String[]{"按住底部横线图标可上下拉伸界面", "按住弹窗可自由拖动界面", "将音视频的声音实时转为文本"};
    public Activity activity;

    public View anchorView;
    /**
     * Lets the anonymous listeners reach the popup, since this inside them refers to the listener
     * object.
     */
    public SubtitleGuidePopup self;
    /**
     * Starts false for each popup, so the first tap on the don't-show button stores true.
     */
    public boolean dontShowAgain;

    public StartListener startListener;

    public SubtitleGuidePopup(Activity activity, View anchorView) {
        this.activity = activity;
        this.self = this;
        this.anchorView = anchorView;
        // Both arrays must keep three entries to match iconIds and the positions handled in
        // onPageSelected.
        titles = new String[]{activity.getString(R.string.txt_sub_set_11), activity.getString(R.string.txt_sub_set_12), activity.getString(R.string.txt_sub_set_13)};
        descriptions = new String[]{activity.getString(R.string.txt_sub_set_14), activity.getString(R.string.txt_sub_set_15), activity.getString(R.string.txt_sub_set_16)};
        // The popup is visible before the constructor returns, so a StartListener can only be set
        // afterwards. That works because the start button reads the field at click time.
        showGuide();
    }

    public final void showGuide() {
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_popu_subtitle_instructions, null);
        WindowManager windowManager1 = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        view.setSystemUiVisibility(
                        //隐藏导航栏
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        //隐藏状态栏
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        //布局延伸到导航栏区域
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        //沉浸式
                        | View.SYSTEM_UI_FLAG_IMMERSIVE
        );


        ImageView btn_cancle = view.findViewById(R.id.btn_cancle);
        ImageView img1 = view.findViewById(R.id.img1);
        ImageView img2 = view.findViewById(R.id.img2);
        ImageView img3 = view.findViewById(R.id.img3);
        TextView contentText1 = view.findViewById(R.id.tv_content1);
        TextView contentText2 = view.findViewById(R.id.tv_content2);
        ViewPager viewPager = view.findViewById(R.id.vp_instrucation);
        ImagePagerAdapter imagePagerAdapter = new ImagePagerAdapter(activity, iconIds);
        viewPager.setAdapter(imagePagerAdapter);
        // ViewPager does not call onPageSelected for the first page when the adapter is set, so
        // page 0's dots and text come from the layout.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The selected dot gets the blue drawable and the other two get the other oval.
                if (position == 0) {
                    img1.setImageResource(R.drawable.shape_blue_oval);
                    img2.setImageResource(R.drawable.shape_12_oval);
                    img3.setImageResource(R.drawable.shape_12_oval);
                } else if (position == 1) {
                    img1.setImageResource(R.drawable.shape_12_oval);
                    img2.setImageResource(R.drawable.shape_blue_oval);
                    img3.setImageResource(R.drawable.shape_12_oval);
                } else if (position == 2) {
                    img1.setImageResource(R.drawable.shape_12_oval);
                    img2.setImageResource(R.drawable.shape_12_oval);
                    img3.setImageResource(R.drawable.shape_blue_oval);
                }

                // The position indexes titles and descriptions directly, so each needs an entry
                // for every page.
                contentText1.setText(titles[position]);
                contentText2.setText(descriptions[position]);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        TextView btn_start = view.findViewById(R.id.btn_start);
        TextView btn_not_show = view.findViewById(R.id.btn_not_show);
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (startListener != null) {
                    startListener.onStart();
                }
                dismiss();
            }
        });

        self.setContentView(view);
        self.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        self.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        self.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        self.setAnimationStyle(R.style.pop_animation_bottom);

        // A fully transparent background lets the layout supply the visible shape.
        ColorDrawable bgColor = new ColorDrawable(0x00000000);
        self.setBackgroundDrawable(bgColor);

        //在外透明度
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        // Dims the whole activity window behind the popup, not just the area it covers.
        attributes.alpha = 0.5f;
        activity.getWindow().setAttributes(attributes);

        self.setFocusable(true);
        self.setTouchable(true);
        //点击外围消失
        self.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);


        //监听进行透明度恢复
        self.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every dismiss path (cancel, start, back key, outside touch), so the
                // dimming is always undone.
                attributes.alpha = 1f;
                activity.getWindow().setAttributes(attributes);
            }
        });


        //返回键响应
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            self.dismiss();
                            attributes.alpha = 1f;
                            activity.getWindow().setAttributes(attributes);
                            break;
                    }
                }
                // Returns false, so the key event is not marked as consumed even after the back
                // key dismisses.
                return false;
            }
        });

        btn_not_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap stores the new value at once, so the last toggle before dismissing is
                // what persists.
                dontShowAgain = !dontShowAgain;
                btn_not_show.setSelected(dontShowAgain);
                AppStorageManager.getInstance().putUserBoolean("key_show_tipsubtitle",dontShowAgain);
            }
        });
    }


    /**
     * Safe to call after construction, because the start button reads the listener only when
     * clicked.
     */
    public void setStartListener(StartListener listener) {
        this.startListener = listener;
    }

    public interface StartListener {
        void onStart();
    }
}
