/*
 * Runs once EasyFloat has inflated the floating subtitle layout and copies its views into
 * SubtitleActivity's public fields, so the activity's methods can drive them later. It fills the
 * language label and text sizes from LanguageMapper and wires the open-app and close buttons. It
 * then calls setupClickListeners, which needs those fields already set. Finally it sizes the
 * window to initWidth by initHeight at 0,0, attaches the scale and touch listeners, and lets
 * updateLayoutForShowType apply the stored show mode.
 */
package com.android.shenyin.subtitle;

import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.shenyin.R;
import com.bytedance.easyfloat.EasyFloat;
import com.bytedance.easyfloat.interfaces.OnInvokeView;
import com.pellanex.sdk.req.LanguageType;

import app.subtitle.LanguageMapper;

/**
 * 悬浮窗口初始化回调
 */
public class FloatViewInitializer implements OnInvokeView {
    /**
     * Activity whose fields this callback fills; the listeners created here reach the activity
     * through this reference.
     */
    public final SubtitleActivity activity;
    public final String floatTag;

    public FloatViewInitializer(SubtitleActivity activity, String floatTag) {
        this.activity = activity;
        this.floatTag = floatTag;
    }

    @Override
    public void invoke(View view) {
        Log.d(activity.getLogTag(), "invoke gogogogoogogogogogogoogog");

        activity.floatRootView = view.findViewById(R.id.id_rl_FloatRootView);
        activity.tvLayout = view.findViewById(R.id.layout_tv);
        activity.contentLayout = view.findViewById(R.id.id_ll_content);
        activity.mainTitle = view.findViewById(R.id.main_title);
        // floatRootView has to be bound first. These params are the one object that the resize,
        // toggle and orientation code later change and reapply.
        activity.floatLayoutParams = (FrameLayout.LayoutParams) activity.floatRootView.getLayoutParams();
        activity.fromText = view.findViewById(R.id.id_tvs_from);
        activity.toText = view.findViewById(R.id.id_tvs_to);
        ImageView btnShowApp = view.findViewById(R.id.id_iv_show_ac);
        activity.settingButton = view.findViewById(R.id.btn_sub_set);
        activity.languageText = view.findViewById(R.id.id_tv_SetLanguage);
        String sourceLang = LanguageMapper.getInstance().
                getName(LanguageType.fromString(LanguageMapper.sourceLanguage.getLanguage()));
        String targetLang = LanguageMapper.getInstance().
                getName(LanguageType.fromString(LanguageMapper.targetLanguage.getLanguage()));
        activity.languageText.setText(sourceLang + "-" + targetLang);
        // subtitleTextSize indexes textSizes, so it must stay between 0 and 2; a larger stored
        // value throws here.
        activity.fromText.setTextSize(activity.textSizes[LanguageMapper.subtitleTextSize]);
        activity.toText.setTextSize(activity.textSizes[LanguageMapper.subtitleTextSize]);
        activity.showTypeText = view.findViewById(R.id.id_tv_ShowTranslateControl);

        // 获取点点容器
        activity.dotsContainer = view.findViewById(R.id.dotsContainer);
        // 获取缩放控件
        activity.scaleView = view.findViewById(R.id.ivScale);
        activity.divider = view.findViewById(R.id.view_fenge);
        // 启动应用按钮
        btnShowApp.setOnClickListener(new ShowAppClickListener(this));
        // 关闭按钮
        view.findViewById(R.id.id_iv_close).setOnClickListener(new CloseClickListener(this));

        // 设置点击监听器
        activity.setupClickListeners();
        // 初始化窗口为默认尺寸
        activity.floatLayoutParams.width = activity.initWidth;
        activity.floatLayoutParams.height = activity.initHeight;
        activity.floatRootView.setLayoutParams(activity.floatLayoutParams);
        int left = (activity.screenSize[0] - activity.initWidth) / 2;
        int withd = activity.screenSize[1];
        int top = activity.initHeight + activity.marginPx;
        // Moves the window to the top-left corner with the default size that showFloatWindow or
        // handleOrientationChange computed.
        EasyFloat.updateFloat(floatTag, 0, 0, activity.initWidth, activity.initHeight);

        // 设置缩放监听器
        activity.scaleView.setOnScaledListener(new ScaleChangeListener(this));

        // 添加触摸监听器
        view.setOnTouchListener(new TapTouchListener(this));

        // 初始化窗口布局（基于当前显示模式）
        activity.updateLayoutForShowType();
    }

}
