/*
 * Shows one stored recording in three collapsible panels (original ASR text, translation, summary)
 * and lets the user retranslate, summarize, rename, play, copy, share, delete or upload it. The
 * record arrives as an intent extra and is edited in memory; onDestroy writes it back through
 * AppStorageManager. Translation and summary stream from the AI SDK in chunks that are added to a
 * buffer on the UI thread and saved to the record only on close, while the uploading and
 * summarizing flags block overlapping requests. Upload is a chain of HTTP callbacks started by
 * UploadDialogListener that ends in createVoiceRecord and uploadTextRecord here.
 */
package com.android.shenyin.view.aidevice;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Toast;

import com.android.shenyin.R;
import com.android.shenyin.api.AiApiMananger;
import com.android.shenyin.base.BaseActivity;
import com.android.shenyin.entity.SyRecordBean;
import com.android.shenyin.http.BaseCallBack;
import com.android.shenyin.http.HttpConfig;
import com.android.shenyin.http.OkHttpManager;
import com.android.shenyin.http.entity.ServiceRecord;
import com.android.shenyin.http.entity.ServiceRecordUp;
import com.garnevo.sdk.api.ISplitRequestCallback;
import com.garnevo.sdk.req.AsrSse;
import com.garnevo.sdk.req.LanguageType;

import app.binding.BaseBinding;
import app.binding.RecordDetailBinding;

import app.popup.EditPopup;
import app.popup.LanguageChoosePopup;
import app.popup.MediaPlayerPopup;
import app.popup.PermissionDialog;
import app.popup.RecordMorePopup;
import app.popup.UploadProgressPopup;
import app.popup.UploadSuccessPopup;

import app.util2.AppState;
import util.AppStorageManager;
import app.util2.FileShareUtils;
import app.util2.JsonUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Response;

public class RecordDetailActivity extends BaseActivity {

    public RecordDetailBinding binding;
    /**
     * Read from the "data" extra in initViews and changed in place by rename, translation, summary
     * and upload; saved in onDestroy.
     */
    public SyRecordBean record;
    /**
     * Panel visibility flags flipped by the header clicks; only the original-text panel starts
     * shown.
     */
    public boolean originalVisible = true;

    public boolean translationVisible = false;
    public boolean summaryVisible = false;

    /**
     * Built in initViews from string resources and indexed by record type, 0 to 2.
     */
    public String[] typeNames;

    /**
     * Server type keys in the same order as typeNames; SaveRecordCallBack sends the key at the
     * record's type index.
     */
    public String[] recordTypeKeys = {"present", "translate", "phone"};

    public int selectedIndex = -1;

    /**
     * Id returned by createVoiceRecord's request, kept so uploadTextRecord's success callback can
     * set it on the record.
     */
    public String recordId;

    /**
     * True from the start of a translation until its onError or onClose; the upload chain never
     * touches it.
     */
    public boolean uploading = false;
    /**
     * True from summarize() until its stream closes or fails.
     */
    public boolean summarizing = false;
    /**
     * Each buffer gathers streamed chunks and is replaced by an empty one after onClose or
     * onError, so the next request starts clean.
     */
    public StringBuffer summaryBuffer = new StringBuffer();
    public StringBuffer translateBuffer = new StringBuffer();
    /**
     * Target language chosen for the running translation; it is written to the record only when
     * the stream closes.
     */
    private LanguageType pendingTargetType;

    @Override
    public void initViews() {
        binding = (RecordDetailBinding) inflateBinding(R.layout.activity_record_detail);
        typeNames = new String[]{getString(R.string.view_tv_record_detail_1),
                getString(R.string.view_tv_record_detail_2),
                getString(R.string.view_tv_record_detail_3)};
        Intent intent = getIntent();
        record = (SyRecordBean) intent.getSerializableExtra("data");
        // record.getType() must be 0 to 2, the indices of typeNames.
        updateTitleBar(typeNames[record.getType()], true);
        baseBinding.rightIcon.setVisibility(View.VISIBLE);
        // A record with a server id was already uploaded, so it gets the selected icon and no
        // click listener, which prevents a second upload.
        if (TextUtils.isEmpty(record.getServiceRecordId())) {
            baseBinding.rightIcon.setImageResource(R.drawable.ic_upload);
            baseBinding.rightIcon.setOnClickListener(this);
        } else {
            baseBinding.rightIcon.setImageResource(R.drawable.ic_upload_sel);
        }
        //内容区域可滚动
        binding.tvFifth.setMovementMethod(ScrollingMovementMethod.getInstance());
        binding.tvSeventh.setMovementMethod(ScrollingMovementMethod.getInstance());
        binding.tvEighth.setMovementMethod(ScrollingMovementMethod.getInstance());

        // Formats the creation time, taken as epoch milliseconds, in the device's default time
        // zone and locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String time = sdf.format(new Date(record.getCreatTime()));
        binding.tvSixth.setText(time);
        binding.marqueeFirst.setOnClickListener(this);
        binding.marqueeSecond.setOnClickListener(this);
        binding.marqueeThird.setOnClickListener(this);
        binding.tvFirst.setOnClickListener(this);
        binding.tvSecond.setOnClickListener(this);
        binding.tvThird.setOnClickListener(this);
        binding.tvFourth.setOnClickListener(this);
        // Marquee selection mirrors panel visibility; only the first starts selected, matching
        // originalVisible.
        binding.marqueeFirst.setSelected(true);
        binding.ivFirst.setOnClickListener(this);
        binding.ivSecond.setOnClickListener(this);
        binding.ivThird.setOnClickListener(this);
        binding.ivFourth.setOnClickListener(this);
        binding.ivFifth.setOnClickListener(this);
        binding.ivSixth.setOnClickListener(this);
        binding.tvFifth.setText(record.getAsr());
        binding.tvSeventh.setText(record.getTranslate());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Upload icon: if the user confirms, the dialog's UploadDialogListener starts the upload
        // chain.
        if (v.getId() == R.id.base_head_right_ic) {
            PermissionDialog dialog = new PermissionDialog(getString(R.string.view_tv_record_detail_4),
                    getString(R.string.view_tv_record_detail_5), new UploadDialogListener(this));
            dialog.show(getSupportFragmentManager(), "upload");
        } else if (v.getId() == R.id.text_original) {
            // Each header flips its flag and then sets the marquee selection and panel visibility
            // from it.
            originalVisible = !originalVisible;
            binding.marqueeFirst.setSelected(originalVisible);
            binding.layoutFirst.setVisibility(originalVisible ? View.VISIBLE : View.GONE);
        } else if (v.getId() == R.id.text_translation) {
            translationVisible = !translationVisible;
            binding.marqueeSecond.setSelected(translationVisible);
            binding.layoutSecond.setVisibility(translationVisible ? View.VISIBLE : View.GONE);
        } else if (v.getId() == R.id.text_zy) {

            // A running translation or summary blocks the toggle entirely, so the summary panel
            // does not change while either stream runs.
            if (this.uploading || this.summarizing == true) {
                showToast(getString(R.string.view_tv_record_detail_8));
                return;
            }

            summaryVisible = !summaryVisible;
            binding.marqueeThird.setSelected(summaryVisible);
            binding.layoutThird.setVisibility(summaryVisible ? View.VISIBLE : View.GONE);
            // With no stored summary, a request starts whether the panel is opening or closing;
            // otherwise the saved text is shown.
            if (TextUtils.isEmpty(record.getSummery())) {
                summarize();
            } else {
                binding.tvEighth.setText(record.getSummery());
            }
        } else if (v.getId() == R.id.btn_translation) {
            // The popup opens preset to the record's current source and target languages.
            LanguageChoosePopup popup = new LanguageChoosePopup(this, baseBinding.headerLayout, record.getSourceType(), record.getTargetType(), 3);
            popup.setListener(new LanguageChoosePopup.SelectionListener() {
                @Override
                public void onLanguageChanged(int leftIndex, int rightIndex, String leftText, LanguageType rightLanguageType) {
                    popup.dismiss();

                    // Checked after the popup closes, so a busy state only produces a toast.
                    if (isUploading() || isSummarizing()) {
                        showToast(getString(R.string.view_tv_record_detail_9));
                        return;
                    }

                    // Set before the SDK call, so a second choice made before this stream ends is
                    // rejected.
                    uploading = true;
                    pendingTargetType = rightLanguageType;
                    // A new translation forces the translation panel open so the streamed text can
                    // be seen.
                    if (!isTranslationVisible()) {
                        setTranslationVisible(true);
                        binding.marqueeSecond.setSelected(isTranslationVisible());
                        binding.layoutSecond.setVisibility(isTranslationVisible() ? View.VISIBLE : View.GONE);
                    }
                    // Only the source is remapped, from RU to RU_RU; the target is passed as
                    // chosen.
                    LanguageType type = record.getSourceType();
                    if (type == LanguageType.RU) {
                        type = LanguageType.RU_RU;
                    }
                    // line breaks travel as *** and are restored in translateCallback
                    AiApiMananger.getInstance().getSdkApi().translateByTextWithSplit(record.getAsr().replace("\n", "***"), type, rightLanguageType, translateCallback);
                }

                @Override
                public void onLanguagesConfirmed(int leftIndex, String leftText, LanguageType leftLanguageType, int rightIndex, String rightText, LanguageType rightLanguageType) {

                }
            });
        } else if (v.getId() == R.id.btn_rename) {
            // The new title only changes the in-memory record; it reaches storage in onDestroy and
            // the server through SaveRecordCallBack.
            new EditPopup(this, baseBinding.headerLayout, getString(R.string.view_tv_record_detail_10), record.getTitle()).setListener(new EditPopup.EditListener() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onSubmit(String string) {
                    record.setTitle(string);
                }
            });
        } else if (v.getId() == R.id.btn_play) {
            // Guards against a record without an audio path; the player popup needs the path and
            // the duration.
            if (TextUtils.isEmpty(record.getPath())) {
                showToast("未找到音频文件");
                return;
            }
            new MediaPlayerPopup(this, baseBinding.headerLayout, typeNames[record.getType()], record.getPath(), record.getTime());
        } else if (v.getId() == R.id.btn_copy_asr) {
            // Copy and share read the record's stored texts, so a translation or summary still
            // streaming is left out until its onClose.
            copyToClipboard(record.getAsr());
        } else if (v.getId() == R.id.btn_copy_trans) {
            copyToClipboard(record.getTranslate());
        } else if (v.getId() == R.id.btn_copy_zy) {
            copyToClipboard(record.getSummery());
        } else if (v.getId() == R.id.btn_share_asr) {
            FileShareUtils.shareText(activityContext, record.getAsr());
        } else if (v.getId() == R.id.btn_share_trans) {
            FileShareUtils.shareText(activityContext, record.getTranslate());
        } else if (v.getId() == R.id.btn_share_zy) {
            FileShareUtils.shareText(activityContext, record.getSummery());
        } else if (v.getId() == R.id.btn_more) {
            int[] location = new int[2];
            // The menu popup is anchored at tvFirst's on-screen coordinates.
            binding.tvFirst.getLocationOnScreen(location);
            new RecordMorePopup(this, binding.tvFirst, location).setListener(new RecordMorePopup.MoreMenuListener() {
                @Override
                public void onShare() {
                    Intent intent = new Intent(activityContext, ShareActivity.class);
                    intent.putExtra("type", 0);
                    // Passes the whole record to ShareActivity together with type 0.
                    intent.putExtra("localData", record);
                    startActivity(intent);
                }

                @Override
                public void onSetSize() {
                    // Font size changes made there are applied in onResume when this screen comes
                    // back.
                    startActivity(new Intent(activityContext, SetTextSizeActivity.class));
                }

                @Override
                public void onDelete() {
                    PermissionDialog dialog = new PermissionDialog(getString(R.string.view_tv_record_detail_11),
                            getString(R.string.view_tv_record_detail_12), new PermissionDialog.ResultCallback() {
                        @Override
                        public void onResult(boolean success) {
                            // Only a confirmed dialog removes the record from storage and closes
                            // the screen.
                            if (success) {
                                AppStorageManager storageManager = AppStorageManager.getInstance();
                                storageManager.removeRecord(record);
                                finish();
                            }
                        }
                    });
                    dialog.show(getSupportFragmentManager(), "delect");
                }
            });
        }
    }

    /**
     * Streams the translated text. The joined chunks have *** turned back into line breaks, as a
     * marker may be split across two chunks. Only onClose commits the result to record.
     */
    public ISplitRequestCallback translateCallback = new ISplitRequestCallback() {
        @Override
        public void onResult(AsrSse asrSse) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The whole buffer is shown again on each chunk, so a marker split across
                    // chunks is converted once it is complete: the chunks "a*" and "**b" show
                    // "a*", then a, a line break and b.
                    translateBuffer.append(asrSse.getLlmResponse());
                    Log.i(tag, "onResult--" + translateBuffer.toString());
                    binding.tvSeventh.setText(translateBuffer.toString().replace("***", "\n"));
                }
            });
        }

        @Override
        public void onError(int code, String message) {
            showToast(getString(R.string.view_tv_record_detail_15) + message);
            Log.i(tag, "onError--" + message);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Drops the partial text and clears the busy flag; the view still shows the
                    // partial text and the record keeps its earlier translation.
                    translateBuffer = new StringBuffer("");
                    uploading = false;
                }
            });
        }

        @Override
        public void onClose() {
            Log.i(tag, "onClose--" + translateBuffer.toString());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    record.setTranslate(translateBuffer.toString().replace("***", "\n"));
                    // The target type is saved together with the text so the record's languages
                    // match its translation.
                    record.setTargetType(pendingTargetType);
                    uploading = false;
                    translateBuffer = new StringBuffer("");
                }
            });
        }
    };

    /**
     * Requests a streamed summary of the ASR text. Chunks are added to summaryBuffer and shown
     * live in tvEighth, and only onClose stores the result in the record. summarizing stays true
     * until onClose or onError, and the buffer is reset after either one.
     */
    public final void summarize(){
        summarizing = true;
        AiApiMananger.getInstance().getSdkApi().summaryByTextWithSplit(record.getAsr(), new ISplitRequestCallback() {
            @Override
            public void onResult(AsrSse asrSse) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        summaryBuffer.append(asrSse.getLlmResponse());
                        Log.i(tag, "onResult--" + asrSse.getLlmResponse());
                        binding.tvEighth.setText(summaryBuffer.toString());
                    }
                });
            }

            @Override
            public void onError(int code, String message) {
                // After a failure the summary is still empty, so the next toggle of the summary
                // panel requests it again.
                showToast(getString(R.string.view_tv_record_detail_13) + message);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        summarizing = false;
                        summaryBuffer = new StringBuffer("");
                    }
                });
            }

            @Override
            public void onClose() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        record.setSummery(summaryBuffer.toString());
                        summarizing = false;
                        summaryBuffer = new StringBuffer("");
                    }
                });
            }
        });
    }


    /**
     * Puts the text on the system clipboard as plain text under the label "copy text" and confirms
     * with a toast.
     */
    public final void copyToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) activityContext.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("copy text", text);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(activityContext, R.string.view_tv_record_detail_14, Toast.LENGTH_SHORT).show();
    }

    /**
     * Fifth step of the upload chain: posts the voice-record entry as JSON. The response body is
     * taken as the new record id, and one text entry is built from the ASR text, translation, user
     * name and languages and handed to uploadTextRecord. On failure the progress popup is
     * dismissed on the UI thread and the message is shown.
     */
    public final void createVoiceRecord(ServiceRecord.ListBean listBean, UploadProgressPopup progressPopup) {
        String json = JsonUtils.toJson(listBean);
        //创建语音文本记录
        OkHttpManager.getInstance().postRequest(HttpConfig.url_creat_voice_record, json, new BaseCallBack<String>() {
            @Override
            public void onSuccess(String id) {
                // Stored in the field because uploadTextRecord's success callback later assigns it
                // to the record.
                recordId = id;
                ServiceRecordUp up = new ServiceRecordUp();
                up.setRecordId(recordId);
                List<ServiceRecordUp.TextListBean> textList = new ArrayList<>();
                ServiceRecordUp.TextListBean bean = new ServiceRecordUp.TextListBean();
                // A single entry carries the whole text, marked left, with the stored user's name
                // as the speaker name.
                bean.setLeft(true);
                bean.setText(record.getAsr());
                bean.setTranslateText(record.getTranslate());
                bean.setSpeakerName(AppStorageManager.getInstance().getUserInfo().getUserName());
                bean.setSourceLanguage(record.getSourceType().getLanguage());
                // If no translation target has been chosen, EN_US is sent as the target language.
                if (record.getTargetType() != null)
                    bean.setTargetLanguage(record.getTargetType().getLanguage());
                else
                    bean.setTargetLanguage(LanguageType.EN_US.getLanguage());
                textList.add(bean);
                up.setTextList(textList);
                uploadTextRecord(up, progressPopup);
            }

            @Override
            public void onFailure(String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressPopup.dismiss();
                    }
                });
                showToast(msg);
            }

            @Override
            public void onResponse(Response response) {

            }
        });
    }

    /**
     * Last upload step: sends the text entries. On success the record gets its server id, which
     * makes initViews show the uploaded icon on later visits; here the icon changes at once, a
     * success popup opens and the click listener is removed, so the record cannot be uploaded
     * twice from this screen.
     */
    public final void uploadTextRecord(ServiceRecordUp up, UploadProgressPopup progressPopup) {
        String textJson = JsonUtils.toJson(up);
        OkHttpManager.getInstance().postRequest(HttpConfig.url_upload_text_record, textJson, new BaseCallBack<List<ServiceRecordUp.TextListBean>>() {
            @Override
            public void onSuccess(List<ServiceRecordUp.TextListBean> textListBeans) {
                record.setServiceRecordId(recordId);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // This code already runs on the UI thread, so Activity.runOnUiThread runs
                        // the inner dismiss at once.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressPopup.dismiss();
                            }
                        });
                        baseBinding.rightIcon.setImageResource(R.drawable.ic_upload_sel);
                        new UploadSuccessPopup(RecordDetailActivity.this, baseBinding.headerLayout);
                        baseBinding.rightIcon.setOnClickListener(null);
                    }
                });

            }

            @Override
            public void onFailure(String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressPopup.dismiss();
                    }
                });
                showToast(msg);
            }

            @Override
            public void onResponse(Response response) {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Writes the in-memory record back, keeping renames, translations, summaries and the
        // server id set on this screen.
        AppStorageManager storageManager = AppStorageManager.getInstance();
        storageManager.updateRecord(record);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The stored font size is applied again on every resume, which covers the return from
        // SetTextSizeActivity.
        binding.tvFifth.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppState.getFontSize());
        binding.tvSeventh.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppState.getFontSize());
        binding.tvEighth.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppState.getFontSize());
    }

    private boolean isTranslationVisible() {
        return translationVisible;
    }

    private boolean setTranslationVisible(boolean visible) {
        return translationVisible = visible;
    }

    private boolean isSummarizing() {
        return summarizing;
    }

    private boolean isUploading() {
        return uploading;
    }

    /**
     * These package-private accessors and error hooks let the upload callback classes in this
     * package reach the activity.
     */
    SyRecordBean getRecord() {
        return record;
    }

    BaseBinding getBaseBinding() {
        return baseBinding;
    }

    String[] getRecordTypeKeys() {
        return recordTypeKeys;
    }

    /**
     * All three tag getters return the same log tag.
     */
    String getProgressTag() {
        return tag;
    }

    String getUploadTag() {
        return tag;
    }

    String getUploadResponseTag() {
        return tag;
    }

    /**
     * Each error hook only shows its message as a toast.
     */
    void showNoAudioFileError(String message) {
        showToast(message);
    }

    void showFileUploadUrlError(String message) {
        showToast(message);
    }

    void showCheckUploadError(String message) {
        showToast(message);
    }

    void showSaveRecordError(String message) {
        showToast(message);
    }
}
