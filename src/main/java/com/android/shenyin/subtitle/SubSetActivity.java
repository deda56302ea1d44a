/*
 * Settings screen for subtitle options, which keeps its state in static fields of LanguageMapper.
 * initViews loads four int settings from AppStorageManager into those statics and fills five
 * labels from them and from the current language pair. onClick opens a popup chosen by view id.
 * Each selection callback writes the new value back to LanguageMapper and refreshes its label, and
 * the four int settings are also saved under the same key they were loaded from. Some callbacks
 * also post an EventBus message so other components can react.
 */
package com.android.shenyin.subtitle;

import android.view.View;

import com.android.shenyin.R;
import com.android.shenyin.base.BaseActivity;
import com.garnevo.sdk.req.LanguageType;

import app.binding.ActivitySubSetBinding;
import app.event.EventMessage;
import app.subtitle.LanguageMapper;
import app.popup.LanguageChoosePopup;
import app.popup.ShowSetPopup;
import app.popup.SourceSetPopup;
import app.popup.TextSizePopup;
import app.popup.TransparencyPopup;
import util.AppStorageManager;

import org.greenrobot.eventbus.EventBus;

public class SubSetActivity extends BaseActivity {
    public ActivitySubSetBinding subSetBinding;
    /**
     * This array labels the row for LanguageMapper.subtitleTextSize (fourthText), and
     * textSizeResIds labels the row for showTextType (secondText); both indexes must stay within 0
     * to 2, or the lookup throws ArrayIndexOutOfBoundsException.
     */
    public int[] showTypeResIds;
    public int[] textSizeResIds;

    @Override
    public void initViews() {
        subSetBinding = (ActivitySubSetBinding) inflateBinding(R.layout.activity_sub_set);
        updateTitleBar(getString(R.string.txt_set_text_size_4), true);
        showTypeResIds = new int[]{R.string.txt_sub_set_18, R.string.txt_sub_set_19, R.string.txt_sub_set_20};
        textSizeResIds = new int[]{R.string.txt_sub_4, R.string.txt_re_detail_1, R.string.txt_re_detail_2};
        // Defaults apply only when a key is absent: for example, on first launch subtitleTextSize
        // becomes 1, so fourthText shows showTypeResIds[1], R.string.txt_sub_set_19. These keys
        // must match the ones used by the save calls below, or saved choices stop loading.
        LanguageMapper.subtitleTrans = AppStorageManager.getInstance().getInt("key_sub_trans", 0);
        LanguageMapper.subtitleTextSize = AppStorageManager.getInstance().getInt("key_sub_textsize", 1);
        LanguageMapper.showTextType = AppStorageManager.getInstance().getInt("key_sub_showTextType", 0);
        LanguageMapper.subtitleSource = AppStorageManager.getInstance().getInt("key_sub_source", 0);
        // All five items send their clicks to onClick, which dispatches on view id.
        subSetBinding.firstItem.setOnClickListener(this);
        subSetBinding.secondItem.setOnClickListener(this);
        subSetBinding.thirdItem.setOnClickListener(this);
        subSetBinding.fourthItem.setOnClickListener(this);
        subSetBinding.fifthItem.setOnClickListener(this);
        // The stored language's code string goes through fromString of the fully qualified
        // LanguageType, the type getName accepts, to get the display name.
        String sourceLan = LanguageMapper.getInstance().getName(com.pellanex.sdk.req.LanguageType.fromString(LanguageMapper.sourceLanguage.getLanguage()));
        String targetLan = LanguageMapper.getInstance().getName(com.pellanex.sdk.req.LanguageType.fromString(LanguageMapper.targetLanguage.getLanguage()));
        subSetBinding.firstText.setText(sourceLan + "-" + targetLan);
        // Binary label: 0 picks txt_sub_5 and any other stored value picks txt_sub_6; the fifth
        // row works the same way with its own strings.
        subSetBinding.thirdText.setText(getString(LanguageMapper.subtitleSource == 0 ? R.string.txt_sub_5 : R.string.txt_sub_6));
        subSetBinding.fourthText.setText(getString(showTypeResIds[LanguageMapper.subtitleTextSize]));
        subSetBinding.secondText.setText(getString(textSizeResIds[LanguageMapper.showTextType]));
        subSetBinding.fifthText.setText(getString(LanguageMapper.subtitleTrans == 0 ? R.string.txt_sub_set_6 : R.string.txt_sub_set_7));
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.btn_lan_set) {
            LanguageChoosePopup dialog1 = new LanguageChoosePopup(this, baseBinding.popupAnchor, LanguageMapper.sourceLanguage, LanguageMapper.targetLanguage, 1, LanguageMapper.autoDetect, -1, false);
            dialog1.setListener(langListener);
        } else if (view.getId() == R.id.btn_show_set) {
            ShowSetPopup dialog2 = new ShowSetPopup(this, baseBinding.popupAnchor, LanguageMapper.showTextType, -1);
            dialog2.setListener(new ShowSetPopup.OnValueSelectedListener() {
                @Override
                public void onSelected(int index) {
                    LanguageMapper.showTextType = index;
                    AppStorageManager.getInstance().saveInt("key_sub_showTextType", index);
                    subSetBinding.secondText.setText(getString(textSizeResIds[LanguageMapper.showTextType]));
                    // Posted after the static is updated, so a receiver reading
                    // LanguageMapper.showTextType sees the new index.
                    EventBus.getDefault().post(EventMessage.getInstance("sub_updata_showtype"));
                }
            });
        } else if (view.getId() == R.id.btn_source_set) {
            SourceSetPopup dialog3 = new SourceSetPopup(this, baseBinding.popupAnchor, LanguageMapper.subtitleSource, -1);
            dialog3.setListener(new SourceSetPopup.OnValueSelectedListener() {
                @Override
                public void onSelected(int index) {
                    EventBus.getDefault().post(EventMessage.getInstance("sub_updata_source"));
                    LanguageMapper.subtitleSource = index;
                    subSetBinding.thirdText.setText(getString(LanguageMapper.subtitleSource == 0 ? R.string.txt_sub_5 : R.string.txt_sub_6));
                    AppStorageManager.getInstance().saveInt("key_sub_source", index);
                }
            });
        } else if (view.getId() == R.id.btn_textsize_set) {
            TextSizePopup dialog4 = new TextSizePopup(this, baseBinding.popupAnchor, LanguageMapper.subtitleTextSize, -1);
            dialog4.setListener(new TextSizePopup.OnSizeSelectedListener() {
                @Override
                public void onSelected(int size) {
                    // Unlike the display-type and source callbacks, this callback posts no
                    // EventBus message, and neither does the transparency callback.
                    LanguageMapper.subtitleTextSize = size;
                    subSetBinding.fourthText.setText(getString(showTypeResIds[LanguageMapper.subtitleTextSize]));
                    AppStorageManager.getInstance().saveInt("key_sub_textsize", size);
                }
            });
        } else if (view.getId() == R.id.btn_thrans_set) {
            TransparencyPopup popup = new TransparencyPopup(this, baseBinding.popupAnchor, LanguageMapper.subtitleTrans, -1);
            popup.setListener(new TransparencyPopup.OnTransparencySelectedListener() {
                @Override
                public void onSelected(int value) {
                    LanguageMapper.subtitleTrans = value;
                    subSetBinding.fifthText.setText(getString(LanguageMapper.subtitleTrans == 0 ? R.string.txt_sub_set_6 : R.string.txt_sub_set_7));
                    AppStorageManager.getInstance().saveInt("key_sub_trans", value);
                }
            });
        }
    }

    /**
     * Created during construction, so it exists before any click reaches onClick and passes it to
     * the language popup.
     */
    public LanguageChoosePopup.SelectionListener langListener = new LanguageChoosePopup.SelectionListener() {
        @Override
        public void onLanguagesConfirmed(int sourcePosition, String sourceText,
                                         LanguageType sourceLanguage, int targetPosition, String targetText, LanguageType targetLanguage) {
            // Both statics change before the event is posted, so receivers of sub_updata_lan read
            // the confirmed pair. The label uses the popup's own texts rather than getName, and
            // nothing here saves the pair to AppStorageManager.
            LanguageMapper.sourceLanguage = sourceLanguage;
            LanguageMapper.targetLanguage = targetLanguage;
            subSetBinding.firstText.setText(sourceText + "-" + targetText);
            EventBus.getDefault().post(EventMessage.getInstance("sub_updata_lan"));
        }

        @Override
        public void onLanguageChanged(int index, int position, String text, LanguageType currentLanguage) {
            // An index of 1 means the source side, and any other value replaces the target; for
            // example, index 2 changes targetLanguage. No event is posted here, so only the label
            // and statics change until the pair is confirmed.
            if (index == 1) {
                LanguageMapper.sourceLanguage = currentLanguage;
            } else {
                LanguageMapper.targetLanguage = currentLanguage;
            }
            String sourceLan = LanguageMapper.getInstance().getName(com.pellanex.sdk.req.LanguageType.fromString(LanguageMapper.sourceLanguage.getLanguage()));
            String targetLan = LanguageMapper.getInstance().getName(com.pellanex.sdk.req.LanguageType.fromString(LanguageMapper.targetLanguage.getLanguage()));
            subSetBinding.firstText.setText(sourceLan + "-" + targetLan);
        }
    };
}
