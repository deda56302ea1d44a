/*
 * A bottom-sheet popup that shows two language labels and a swap button. selectedLanguage holds 1
 * or 2 and decides which label starts on the left. A swap tap flips the value and reports it to
 * the listener right away. It then slides the two labels past each other and exchanges their texts
 * when the animation ends. The constructor shows the popup at once with the host window dimmed,
 * and the dismiss listener and back key restore full opacity.
 */
package app.popup;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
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

import com.android.shenyin.R;

/**
 * 语言设置界面
 * */
public class LanguagePopup extends PopupWindow {
    private TextView leftText;
    private TextView rightText;
    private Activity activity;
    private LanguagePopup popup;
    private View anchorView;
    private LanguageSelectListener listener;
    /**
     * Any value other than 1 is shown in the second arrangement by updateLanguageText. The swap
     * toggle turns any value other than 1 into 1.
     */
    private int selectedLanguage; // 取值 1 或 2

    public interface LanguageSelectListener {
        void onSelected(int language);
    }

    /**
     * currentLanguage is stored before initView runs, so the first call to updateLanguageText
     * places the labels for it.
     */
    public LanguagePopup(Activity activity, View anchorView, int currentLanguage) {
        this.activity = activity;
        popup = this;
        this.anchorView = anchorView;
        this.selectedLanguage = currentLanguage;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_ce_language_chose, null);

        // 添加沉浸式状态栏和导航栏样式
        view.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        );
        // 取得窗口管理器
        final WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        leftText = view.findViewById(R.id.tv_1);
        rightText = view.findViewById(R.id.tv_2);
        ImageView btnCancel = view.findViewById(R.id.btn_cancle);
        ImageView btnReverse = view.findViewById(R.id.btn_reverse);

        // 初始化语言显示
        updateLanguageText();

        // The listener is told before the animation starts, so it gets the new value while the
        // labels still show the old order.
        btnReverse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 切换语言
                selectedLanguage = selectedLanguage == 1 ? 2 : 1;

                // 通知监听器
                if (listener != null) {
                    // Receives only 1 or 2 after the toggle above, whatever value the constructor
                    // was given.
                    listener.onSelected(selectedLanguage);
                }

                // 执行动画交换文字
                animateLanguageSwap();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // 设置视图
        popup.setContentView(view);
        // 设置软输入模式
        popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 设置宽度
        popup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置高度
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置动画效果
        popup.setAnimationStyle(R.style.pop_animation_bottom);

        // 设置背景
        ColorDrawable dw = new ColorDrawable(0);
        popup.setBackgroundDrawable(dw);

        // 获取窗口属性
        final WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();

        // 设置阴影
        attributes.alpha = 0.5f;
        // 将属性设置给窗体
        activity.getWindow().setAttributes(attributes);
        popup.setFocusable(true);
        popup.setTouchable(true);
        // With width MATCH_PARENT and Gravity.BOTTOM, the sheet spans the bottom of the anchor's
        // window. It enters and leaves with the bottom animation style set above.
        popup.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
        popup.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                // 当popupwindow隐藏时，应该让背景恢复正常
                attributes.alpha = 1f;
                activity.getWindow().setAttributes(attributes);
            }
        });

        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                //goBack
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        getPopup().dismiss();
                        attributes.alpha = 1f;
                        activity.getWindow().setAttributes(attributes);
                    }
                    return false;
                }
                return false;
            }
        });
    }

    // 设置语言选择监听器
    public void setListener(LanguageSelectListener listener) {
        this.listener = listener;
    }

    // 更新语言显示
    private void updateLanguageText() {
        // Called once during setup. Later swaps change the labels by exchanging their texts in
        // animateLanguageSwap instead of calling this again.
        if (selectedLanguage == 1) {
            leftText.setText(activity.getString(R.string.popu_tv_silanguage_1));
            rightText.setText(activity.getString(R.string.popu_tv_silanguage_2));
        } else {
            rightText.setText(activity.getString(R.string.popu_tv_silanguage_1));
            leftText.setText(activity.getString(R.string.popu_tv_silanguage_2));
        }
    }

    // 添加语言交换动画
    private void animateLanguageSwap() {
        AnimatorSet animatorSet = new AnimatorSet();

        // 保存原始位置
        final float leftTextOriginalX = leftText.getX();
        // getX includes any current translation. The offsets right-minus-left and left-minus-right
        // move each label exactly onto the other's position. For labels at x 100 and 400, the left
        // one gets +300 and the right one gets -300.
        final float rightTextOriginalX = rightText.getX();

        // 创建左侧文字向右移动的动画
        ObjectAnimator leftTextAnim = ObjectAnimator.ofFloat(
                leftText,
                "translationX",
                rightTextOriginalX - leftTextOriginalX
        );

        // 创建右侧文字向左移动的动画
        ObjectAnimator rightTextAnim = ObjectAnimator.ofFloat(
                rightText,
                "translationX",
                leftTextOriginalX - rightTextOriginalX
        );

        // 设置动画持续时间
        animatorSet.setDuration(500);

        // 添加动画监听器，在动画结束后交换文字并恢复原始位置
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {}

            @Override
            public void onAnimationEnd(Animator animation) {
                // 交换文字
                String temp = leftText.getText().toString();
                // The texts are exchanged and both translations reset to 0 in the same step. The
                // next frame therefore shows each label back in its own place carrying the other's
                // text, matching where the slide ended.
                leftText.setText(rightText.getText());
                rightText.setText(temp);

                // 恢复原始位置
                leftText.setTranslationX(0);
                // After this reset, the next swap measures positions from the plain layout again.
                rightText.setTranslationX(0);
            }

            @Override
            public void onAnimationCancel(Animator animation) {}

            @Override
            public void onAnimationRepeat(Animator animation) {}
        });

        // 同时播放两个动画
        animatorSet.playTogether(leftTextAnim, rightTextAnim);

        // 启动动画
        animatorSet.start();
    }

    private LanguagePopup getPopup() {
        return popup;
    }
}
