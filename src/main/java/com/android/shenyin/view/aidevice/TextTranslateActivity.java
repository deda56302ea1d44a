/*
 * Runs a text translation screen. Typed text is sent with the chosen language pair to the SDK's
 * split translation call, and streamed chunks are appended to a buffer and shown in the newly
 * added list row. When the stream closes, the record is stored and spoken. The callbacks always
 * write to the record, buffer and list position set by the most recent send. The swap button and
 * the two popups change the source and target languages.
 */
package com.android.shenyin.view.aidevice;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.recyclerview.widget.LinearLayoutManager;

import adapter.TranslateAdapter;

import com.android.shenyin.R;
import com.android.shenyin.api.AiApiMananger;
import com.android.shenyin.base.BaseActivity;
import com.android.shenyin.ble.BleManager;
import com.android.shenyin.entity.SyRecordBean;
import com.garnevo.sdk.api.ISplitRequestCallback;
import com.garnevo.sdk.req.AsrSse;
import com.garnevo.sdk.req.LanguageType;

import app.binding.TextTranslateBinding;

import app.util2.TextTtsPlayer;
import util.AppStorageManager;

import app.popup.LanguageChoosePopup;

public class TextTranslateActivity extends BaseActivity {
    public TextTranslateBinding binding;
    // 当前选中的语言（默认值）
    public LanguageType sourceLanguage = LanguageType.EN_US;
    public LanguageType targetLanguage = LanguageType.ZH_CN;
    /**
     * resultBuffer, record and position are replaced on every send and read by splitCallback, so a
     * send must run before any of its callbacks.
     */
    public StringBuffer resultBuffer = new StringBuffer();
    public TranslateAdapter adapter;
    public int position;
    public SyRecordBean record;
    public LinearLayoutManager layoutManager;

    /**
     * One callback instance is passed to every translateByTextWithSplit call; onResult may deliver
     * many chunks before onClose.
     */
    public ISplitRequestCallback splitCallback = new ISplitRequestCallback() {
        @Override
        public void onClose() {
            Log.i(tag, "onClose--");
            // The stream is finished here, so the record is saved with its complete translation
            // and then spoken: on the UI thread, after the chunks onResult posted there.
            runOnUiThread(() -> {
                AppStorageManager.getInstance().addTextTranslate(record);
                TextTtsPlayer.getInstance().speak(record.getTranslate());
            });
        }

        @Override
        public void onError(int code, String message) {
            // onError does not save the record; only onClose stores it, so any chunks that arrived
            // stay visible in the list only.
            showToast(getString(R.string.view_tv_text_trans_3) + message);
            Log.i(tag, "onError--" + message);
        }

        @Override
        public void onResult(AsrSse result) {
            runOnUiThread(() -> {
                // Send turns line breaks into "***", so they are turned back into line breaks
                // here, on the joined text, as a marker may be split across chunks.
                resultBuffer.append(result.getLlmResponse());
                Log.i(tag, "onResult--" + result.getLlmResponse());
                // For example, chunks "Hello**" and "*World" join to "Hello***World", which
                // becomes "Hello" and "World" on two lines.
                record.setTranslate(resultBuffer.toString().replace("***", "\n"));
                // Rebinds the row returned by addRecord so it shows the growing translation.
                adapter.updateItem(position, record);
                // Posting defers the scroll until the list has laid out the updated row, so the
                // measured heights include the new text.
                binding.translateList.post(this::scrollToBottom);
            });
        }

        // 自动滚动逻辑
        private void scrollToBottom() {
            // Scrolls only by the amount the last row's bottom overflows the list: for a 1000px
            // list and a row bottom of 1300, it scrolls 300px; for a bottom of 900, it does
            // nothing.
            int listHeight = binding.translateList.getHeight();
            if (listHeight == 0) return; // 列表尚未完成布局

            // Returns null when the last row is not laid out, for example when it is scrolled off
            // screen.
            View lastChild = layoutManager.findViewByPosition(adapter.getItemCount() - 1);
            if (lastChild == null) {
                // 直接平滑滚动到最后一条
                binding.translateList.smoothScrollToPosition(adapter.getItemCount() - 1);
                return;
            }

            int lastChildBottom = lastChild.getBottom();
            int scrollY = lastChildBottom - listHeight;
            if (scrollY > 0) {
                // Stops any running scroll first, because the offset was measured from the current
                // positions.
                binding.translateList.stopScroll(); // 停止当前滚动
                binding.translateList.smoothScrollBy(0, scrollY);
            }
        }
    };

    @Override
    public void initViews() {
        //键盘弹出时平移内容
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        binding = inflateBinding(R.layout.activity_text_translate);
        updateTitleBar(getString(R.string.view_tv_text_trans_1), true);
        // The adapter starts with the stored text translations, so earlier results appear when the
        // screen opens.
        adapter = new TranslateAdapter(activityContext, AppStorageManager.getInstance().getTextTransList());
        layoutManager = new LinearLayoutManager(this);
        binding.translateList.setLayoutManager(layoutManager);
        binding.translateList.setAdapter(adapter);
        binding.backIcon.setOnClickListener(this);
        binding.sendIcon.setOnClickListener(this);
        binding.leftText.setOnClickListener(this);
        binding.rightText.setOnClickListener(this);

        binding.translateList.scrollToPosition(adapter.getItemCount() - 1);
        binding.translateList.getItemAnimator().setChangeDuration(0);
        // Without an item animator, each per-chunk updateItem redraws the row in place rather than
        // animating a change.
        binding.translateList.setItemAnimator(null);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.btn_reverse) {
            // 交换语言
            LanguageType temp = sourceLanguage;
            sourceLanguage = targetLanguage;
            targetLanguage = temp;
            // 触发交换动画
            animateSwapLanguages();
        } else if (id == R.id.tv_1) {
            // 弹出左侧选择框
            new LanguageChoosePopup(this, baseBinding.rootLayout, sourceLanguage, targetLanguage, 1).setListener(languageSelectListener);
        } else if (id == R.id.tv_2) {
            // 弹出右侧选择框
            new LanguageChoosePopup(this, baseBinding.rootLayout, sourceLanguage, targetLanguage, 2).setListener(languageSelectListener);
        } else if (id == R.id.btn_send) {//发送
            String text = binding.msgInput.getText().toString().trim();
            // Input that is blank after trimming shows a toast and sends nothing.
            if (TextUtils.isEmpty(text)) {
                showToast(getString(R.string.view_tv_text_trans_2));
                return;
            }
            // Translation requires an authenticated device connection from BleManager.
            if (!BleManager.getInstance().isAuthentication()) {
                showToast(getString(R.string.view_tv_ce_9));
                return;
            }
            // Only the copy that is sent is encoded; the record keeps the original text with its
            // line breaks.
            String t = text.replace("\n", "***");
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(baseBinding.rootLayout.getWindowToken(), 0);
            // A new buffer keeps chunks from the previous translation out of the new record.
            resultBuffer = new StringBuffer();
            record = new SyRecordBean(4);
            record.setTargetType(targetLanguage);
            record.setSourceType(sourceLanguage);
            record.setAsr(text);
            // addRecord returns the row index that onResult later passes to updateItem.
            position = adapter.addRecord(record);
            AiApiMananger.getInstance().getSdkApi().translateByTextWithSplit(t, sourceLanguage, targetLanguage, splitCallback);
            binding.msgInput.setText("");
            binding.translateList.scrollToPosition(position);
        }
    }

    // 语言选择回调接口
    public LanguageChoosePopup.SelectionListener languageSelectListener = new LanguageChoosePopup.SelectionListener() {
        @Override
        public void onLanguageChanged(int side, int position, String languageName, LanguageType languageType) {
            // Any side other than 1 is treated as the target.
            if (side == 1) {
                sourceLanguage = languageType;
                binding.leftText.setText(languageName);
            } else {
                targetLanguage = languageType;
                binding.rightText.setText(languageName);
            }
        }

        @Override
        public void onLanguagesConfirmed(int leftPosition, String leftName, LanguageType leftType, int rightPosition, String rightName, LanguageType rightType) {

        }
    };

    // 交换语言动画
    public final void animateSwapLanguages() {
        AnimatorSet animatorSet = new AnimatorSet();

        // 获取左右TextView当前位置
        float leftX = binding.leftText.getX();
        float rightX = binding.rightText.getX();

        // 计算交换后位置偏移量
        float leftToRight = rightX - leftX;
        float rightToLeft = leftX - rightX;

        // 设置动画
        ObjectAnimator leftAnim = ObjectAnimator.ofFloat(binding.leftText, "translationX", leftToRight);
        ObjectAnimator rightAnim = ObjectAnimator.ofFloat(binding.rightText, "translationX", rightToLeft);

        animatorSet.playTogether(leftAnim, rightAnim);
        animatorSet.setDuration(500); // 动画时长
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // 动画结束后交换文本
                String tempText = binding.leftText.getText().toString();
                binding.leftText.setText(binding.rightText.getText());
                binding.rightText.setText(tempText);

                // 重置位置
                binding.leftText.setTranslationX(0);
                binding.rightText.setTranslationX(0);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animatorSet.start();
    }
}
