/*
 * Base for the app's screens: it applies the saved or detected UI language before the activity is
 * created, sets up the window's system bars, always installs one shared base layout, and then
 * hands control to subclasses through initViews and onInitData. onCreate runs in a fixed order
 * (window setup, base layout inflation, EventBus registration, initViews, onInitData), so
 * subclasses can call inflateBinding from initViews because binding already exists by then.
 * Helpers post loading dialogs and toasts to the UI thread and debounce clicks, and a static flag
 * records whether the screen last reported is resumed.
 */
package com.android.shenyin.base;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.transition.Fade;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;

import androidx.annotation.LayoutRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentManager;

import com.android.shenyin.R;
import com.android.shenyin.SyApp;

import app.binding.BaseBinding;
import app.event.EventMessage;
import app.popup.LoadingDialog;
import util.AppStorageManager;
import app.util2.FileLogger;
import app.util2.LanguageUtils;
import app.util2.StatusBarUtil;
import app.util2.ToastManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Static accessor that showLoading uses to build the dialog's fragment tag from dialogIndex.
     */
    public static int getDialogIndex(BaseActivity base) {
        return base.dialogIndex;
    }
    /**
     * Created lazily by showLoading and reused afterwards; dismissLoading cancels it but keeps the
     * instance, so the next showLoading only updates its message.
     */
    public LoadingDialog loadingDialog;
    public Context activityContext;
    public BaseBinding binding;
    /** The same base binding, under the names the screens read it by. */
    public BaseBinding baseBinding, titleBinding, headerBinding, titleBarBinding;
    /**
     * Set in setContentView to "TAG_" plus the runtime class's simple name, so each subclass logs
     * under its own name.
     */
    public String tag;
    /**
     * Time in milliseconds of the last accepted click; rejected clicks do not move it.
     */
    public long lastClickTime = 0;
    /**
     * Stays 0 unless changed elsewhere, so showLoading tags the dialog "dialog0".
     */
    public int dialogIndex = 0;
    /**
     * Index into SyApp.languageCodes chosen in attachBaseContext, which runs before onCreate.
     */
    public int languageIndex;
    /**
     * Static, so every subclass shares it and the latest onPause or onResume among them decides
     * its value; the leaving activity's onPause runs before the arriving one's onResume, so it
     * ends true after a switch between screens.
     */
    public static  boolean resumed=false;
    @Override
    public void attachBaseContext(Context newBase) {
        // 1. 优先使用本地保存的语言
        int savedIndex = AppStorageManager.getInstance().getInt("key_app_language", -1);
        // -1 marks that no language has been saved yet.
        if (savedIndex == -1) {
            // 2. 自动检测系统语言
            String systemLang = LanguageUtils.detectSystemLanguage();
            // The loop has no break, so if several codes equal the system language the last one
            // wins; a match only at position 2 gives index 2.
            for (int i = 0; i < SyApp.languageCodes.length; i++) {
                if (SyApp.languageCodes[i].equals(systemLang)) {
                    savedIndex = i;
                }
            }
            // No match falls back to the first language code.
            if (savedIndex==-1)savedIndex=0;
        }

        languageIndex=savedIndex;
        // The context passed up is the one LanguageUtils returns for the chosen code, so resources
        // this activity resolves follow that language.
        super.attachBaseContext(LanguageUtils.applyLanguage(newBase, SyApp.languageCodes[savedIndex]));
    }

    /**
     * The flag only switches binding.root between VISIBLE and GONE; the title text is set either
     * way.
     */
    public void updateTitleBar(String title, boolean hasStatusBarHeight) {
        this.binding.titleView.setText(title);
        if (hasStatusBarHeight) {
            this.binding.root.setVisibility(View.VISIBLE);
        } else {
            this.binding.root.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Only a view whose id is base_back ends the screen, through finishAfterTransition so an
        // exit transition can play.
        if (viewId == R.id.base_back) {
            this.finishAfterTransition();
        }
    }

    public void back(View view) {
        finish();
    }

    public abstract void initViews();

    /**
     * Inflates a screen's layout into the base layout's contentFrame and attaches it there;
     * binding must already be set, which onCreate ensures before it calls initViews.
     */
    public <T extends ViewDataBinding> T inflateBinding(@LayoutRes int layoutId) {
        return DataBindingUtil.inflate(getLayoutInflater(), layoutId, binding.contentFrame, true);
    }

    public void dismissLoading() {
        // Posted to the UI thread so background work can call it; an exception from cancel is
        // printed and swallowed.
        runOnUiThread(
            new Runnable() {
                public void run() {
                    try {
                        if(loadingDialog!=null){
                            loadingDialog.cancel();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        );
    }

    @Subscribe(
        threadMode = ThreadMode.MAIN
    )
    public void event(EventMessage message) {
    }

    /**
     * Debounce with a 500 ms window: with the last accepted click at 1000, a click at 1300 returns
     * false and leaves the time at 1000, while one at 1500 returns true and stores 1500.
     */
    public boolean isClickAllowed() {
        long currentTime = System.currentTimeMillis();

        if (currentTime - this.lastClickTime < 500L) {
            return false;
        }
        this.lastClickTime = currentTime;
        return true;
    }

    public void onInitData(Bundle savedInstanceState) {
    }

    public void logMessage(String message) {
        FileLogger.info(this.tag, message);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int sdkInt = Build.VERSION.SDK_INT;
        Window window = this.getWindow();
        window.clearFlags(67108864);
        window.getDecorView().setSystemUiVisibility(9216);
        window.addFlags(-2147483648);
        window.setStatusBarColor(0);
        StatusBarUtil.setStatusBarStyle(BaseActivity.this, false);
        // On API 30 and above the navigation bar is also hidden through the insets controller,
        // when the window provides one.
        if (sdkInt >= 30) {
            WindowInsetsController controller = this.getWindow().getInsetsController();
            if (controller != null) {
                controller.hide(WindowInsets.Type.navigationBars());
                controller.setSystemBarsBehavior(2);
            }
        }
        activityContext = this;
        // The layout id is ignored by the overridden setContentView below, which inflates
        // BaseBinding instead; this call is what creates binding and tag.
        this.setContentView(R.layout.activity_base);
        int resourceId = this.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            this.getResources().getDimensionPixelSize(resourceId);
        }

        // The check avoids a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Subclass hooks run last, after the base layout and event registration exist.
        initViews();
        onInitData(savedInstanceState);
    }

    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void setTransitions() {
        this.getWindow().setEnterTransition((new Fade()).setDuration(500L));
        this.getWindow().setExitTransition((new Fade()).setDuration(300L));
    }

    public void onPause() {
        super.onPause();
        resumed=false;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed=true;
    }

    @Override
    public void setContentView(int layoutId) {
        this.tag = "TAG_" + this.getClass().getSimpleName();
        // 始终加载基础布局，页面内容通过 inflateBinding 加入 contentFrame
        BaseBinding binding = BaseBinding.inflate(this.getLayoutInflater());
        this.binding = binding;
        this.baseBinding = this.titleBinding = this.headerBinding = this.titleBarBinding = binding;
        super.setContentView(binding.getRoot());
        // The back button reports to onClick, which finishes the screen only for the base_back id.
        binding.backButton.setOnClickListener(this);
    }

    public void showToast(String message) {
        // Posted to the UI thread so background callers can show a toast.
        runOnUiThread(
            new Runnable() {
                public void run() {
                    ToastManager.getInstance().showToast(BaseActivity.this.activityContext, message);
                }
            }
        );
    }

    public void showLoading(String message) {
        runOnUiThread(
            new Runnable() {
                public void run() {
                    // One dialog is kept for the activity's lifetime; later calls only replace its
                    // message.
                    if (BaseActivity.this.loadingDialog == null) {
                        BaseActivity.this.loadingDialog = new LoadingDialog(message);
                    } else {
                        BaseActivity.this.loadingDialog.setMessage(message);
                    }

                    // Skips showing when the dialog is already up, so repeated calls just update
                    // the text; showNow commits at once and any exception it throws is printed
                    // rather than propagated.
                    if (!BaseActivity.this.loadingDialog.isShowing2()) {
                        try {
                            FragmentManager fragmentManager = BaseActivity.this.getSupportFragmentManager();
                            LoadingDialog dialog = BaseActivity.this.loadingDialog;
                            StringBuilder dialogTag = new StringBuilder();
                            dialogTag.append("dialog");
                            dialogTag.append(BaseActivity.getDialogIndex(BaseActivity.this));
                            dialog.showNow(fragmentManager, dialogTag.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        );
    }

    /**
     * The intent and the scene-transition options are built from the given activity, but the start
     * is issued from this activity.
     */
    public void startSceneActivity(Activity activity, Class<?> target) {
        Intent intent = new Intent(activity, target);
        Bundle options = ActivityOptions.makeSceneTransitionAnimation(activity).toBundle();
        this.startActivity(intent, options);
    }
}
