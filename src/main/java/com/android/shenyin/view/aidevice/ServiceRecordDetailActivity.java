/*
 * Shows one service record: the record comes from the launching intent, its first text entry is
 * fetched from the server, and the results fill the original, translation and summary panels,
 * which the user toggles by clicking. Translation and summary are streamed from the AI SDK in
 * chunks. Each chunk is appended to a shared buffer on the UI thread, and the finished text is
 * written back to the server with a PUT. The translating and summarizing flags stop a second
 * streaming job from starting while one is running. Playback looks for a local audio path first;
 * otherwise it asks the server for a file URL, downloads the file into the app's files directory
 * and opens a player popup.
 */
package com.android.shenyin.view.aidevice;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Toast;

import com.android.shenyin.R;
import com.android.shenyin.api.AiApiMananger;
import com.android.shenyin.base.BaseActivity;
import com.android.shenyin.ble.BleManager;
import com.android.shenyin.http.BaseCallBack;
import com.android.shenyin.http.HttpConfig;
import com.android.shenyin.http.HttpUtil;
import com.android.shenyin.http.OkHttpManager;
import com.android.shenyin.http.entity.ServiceRecordGet;
import com.android.shenyin.http.entity.VocieRecordList;
import com.garnevo.sdk.api.ISplitRequestCallback;
import com.garnevo.sdk.req.AsrSse;
import com.garnevo.sdk.req.LanguageType;

import app.binding.RecordDetailBinding;

import util.AppStorageManager;
import app.util2.AppState;
import app.util2.FileShareUtils;
import app.util2.JsonUtils;
import app.util2.UiUtils;

import java.io.File;

import okhttp3.Response;

import app.popup.EditPopup;
import app.popup.LanguageChoosePopup;
import app.popup.MediaPlayerPopup;
import app.popup.PermissionDialog;
import app.popup.RecordMorePopup;

public class ServiceRecordDetailActivity extends BaseActivity {

    private RecordDetailBinding binding;
    private VocieRecordList.ListBean record;
    /**
     * Panel visibility flags. The original panel starts shown, which matches marqueeFirst being
     * selected in initViews, and each click flips a flag and its panel together.
     */
    private boolean showOriginal = true;
    private boolean showTranslation = false;
    private boolean showSummary = false;
    /**
     * Set while a streaming job is in flight and cleared by that job's onClose or onError. Both
     * flags are checked before either job starts, so only one of the two streams runs at a time.
     */
    private boolean translating = false;
    private boolean summarizing = false;
    /**
     * First text entry of the record, loaded asynchronously in initViews. It stays null if the
     * list is empty or the request fails, and the ASR and translation copy and share actions,
     * translation and summarizeText all return early while it is null.
     */
    private ServiceRecordGet.ListBean textRecord;
    /**
     * These buffers collect streamed chunks. Each is replaced with a fresh buffer when its job
     * ends or fails, so the next run starts empty.
     */
    private StringBuffer summaryBuffer = new StringBuffer();
    private StringBuffer translateBuffer = new StringBuffer();

    @Override
    public void initViews() {
        // The launching intent must carry the record under "data", because its type, creation time
        // and id are read right below.
        binding = (RecordDetailBinding) inflateBinding(R.layout.activity_record_detail);
        record = (VocieRecordList.ListBean) getIntent().getSerializableExtra("data");
        updateTitleBar(UiUtils.getRecordDetailLabel(record.getType(), activityContext), true);
        binding.tvSixth.setText(record.getCreateTime());
        // Scrolling movement lets the three long text views scroll inside their fixed layout
        // areas.
        binding.tvFifth.setMovementMethod(ScrollingMovementMethod.getInstance());
        binding.tvSeventh.setMovementMethod(ScrollingMovementMethod.getInstance());
        binding.tvEighth.setMovementMethod(ScrollingMovementMethod.getInstance());
        binding.marqueeFirst.setOnClickListener(this);
        binding.marqueeSecond.setOnClickListener(this);
        binding.marqueeThird.setOnClickListener(this);
        binding.tvFirst.setOnClickListener(this);
        binding.tvSecond.setOnClickListener(this);
        binding.tvThird.setOnClickListener(this);
        binding.tvFourth.setOnClickListener(this);
        // Starts selected because showOriginal starts true.
        binding.marqueeFirst.setSelected(true);
        binding.ivFirst.setOnClickListener(this);
        binding.ivSecond.setOnClickListener(this);
        binding.ivThird.setOnClickListener(this);
        binding.ivFourth.setOnClickListener(this);
        binding.ivFifth.setOnClickListener(this);
        binding.ivSixth.setOnClickListener(this);
        // Only page 1 is requested and only its first entry is used. An empty list leaves
        // textRecord null and the text panels blank.
        OkHttpManager.getInstance().getRequest(HttpConfig.url_get_text_record + "?recordId=" + record.getId() + "&page=1", new BaseCallBack<ServiceRecordGet>() {
            @Override
            public void onSuccess(ServiceRecordGet response) {
                if (response.getList().size() == 0) {
                    return;
                }
                textRecord = response.getList().get(0);
                // Views are touched only inside runOnUiThread, so the loaded text is posted there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        binding.tvFifth.setText(textRecord.getText());
                        binding.tvSeventh.setText(textRecord.getTranslateText());
                    }
                });
            }

            @Override
            public void onFailure(String errorMsg) {
                showToast(errorMsg);
            }

            @Override
            public void onResponse(Response response) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Each toggle flips its flag, mirrors it in the matching marquee's selected state, and
        // shows or hides the panel.
        if (view.getId() == R.id.text_original) {
            showOriginal = !showOriginal;
            binding.marqueeFirst.setSelected(showOriginal);
            binding.layoutFirst.setVisibility(showOriginal ? View.VISIBLE : View.GONE);
        } else if (view.getId() == R.id.text_translation) {
            showTranslation = !showTranslation;
            binding.marqueeSecond.setSelected(showTranslation);
            binding.layoutSecond.setVisibility(showTranslation ? View.VISIBLE : View.GONE);
        } else if (view.getId() == R.id.text_zy) {
            // Opening or closing the summary is blocked while either stream is running.
            if (translating || summarizing) {
                showToast(getString(R.string.view_tv_record_detail_service_1));
                return;
            }
            showSummary = !showSummary;
            binding.marqueeThird.setSelected(showSummary);
            binding.layoutThird.setVisibility(showSummary ? View.VISIBLE : View.GONE);
            // A stored summary is shown directly. Otherwise one is generated, which requires the
            // BLE device to be authenticated, and generation starts on any click that finds the
            // summary empty, whether the panel is being opened or closed.
            if (TextUtils.isEmpty(record.getSummary())) {
                if (!BleManager.getInstance().isAuthentication()) {
                    showToast(getString(R.string.view_tv_record_detail_service_2));
                    return;
                }
                summarizeText();
            } else {
                binding.tvEighth.setText(record.getSummary());
            }
        } else if (view.getId() == R.id.btn_translation) {
            if (textRecord == null) {
                return;
            }
            LanguageChoosePopup popup = new LanguageChoosePopup(this,
                    baseBinding.headerLayout,
                    findLanguageType(textRecord.getSourceLanguage()),
                    findLanguageType(textRecord.getTargetLanguage()),
                    3);
            popup.setListener(new LanguageChoosePopup.SelectionListener() {
                @Override
                public void onLanguageChanged(int step, int position, String displayName, LanguageType languageType) {
                    // The popup is dismissed before the checks, so a rejected choice still closes
                    // it.
                    popup.dismiss();
                    if (translating || summarizing) {
                        showToast(getString(R.string.view_tv_record_detail_service_1));
                        return;
                    }
                    if (!BleManager.getInstance().isAuthentication()) {
                        showToast(getString(R.string.view_tv_record_detail_service_2));
                        return;
                    }
                    translating = true;
                    // The new target is stored on textRecord before streaming starts, so
                    // uploadTextRecord later saves it together with the translated text.
                    textRecord.setTargetLanguage(languageType.getLanguage());
                    if (!showTranslation) {
                        showTranslation = true;
                        binding.marqueeSecond.setSelected(showTranslation);
                        binding.layoutSecond.setVisibility(showTranslation ? View.VISIBLE : View.GONE);
                    }
                    LanguageType fromLanguage = findLanguageType(textRecord.getSourceLanguage());
                    // A source language of RU is sent as RU_RU; every other language passes
                    // through unchanged.
                    if (fromLanguage == LanguageType.RU) {
                        fromLanguage = LanguageType.RU_RU;
                    }
                    // Line breaks are swapped for "***" before sending, and the joined chunks are
                    // mapped back in translateCallback. This keeps the paragraph layout
                    // through the translation; changing one marker without the other leaves "***"
                    // in the shown text.
                    AiApiMananger.getInstance().getSdkApi().translateByTextWithSplit(textRecord.getText().replace("\n", "***"), fromLanguage, languageType, translateCallback);
                }

                @Override
                public void onLanguagesConfirmed(int recognitionIndex, String recognitionLanguage, LanguageType recognitionType, int translationIndex, String translationLanguage, LanguageType translationType) {

                }
            });
        } else if (view.getId() == R.id.btn_rename) {
            // The new name is set on record first, and then the whole record is sent as JSON in a
            // PUT. A failed request leaves the local name changed.
            new EditPopup(this, baseBinding.headerLayout, getString(R.string.view_tv_record_detail_service_3), record.getName()).setListener(new EditPopup.EditListener() {
                @Override
                public void onSubmit(String newName) {
                    record.setName(newName);
                    OkHttpManager.getInstance().putRequest(HttpConfig.url_get_record + record.getId(), JsonUtils.toJson(record), new BaseCallBack<String>() {
                        @Override
                        public void onSuccess(String response) {
                            dismissLoading();
                            showToast(getString(R.string.view_tv_record_detail_service_4));
                        }

                        @Override
                        public void onFailure(String errorMsg) {
                            dismissLoading();
                            showToast(errorMsg);
                        }

                        @Override
                        public void onResponse(Response response) {

                        }
                    });
                }

                @Override
                public void onCancel() {

                }
            });
        } else if (view.getId() == R.id.btn_play) {
            // The loading dialog stays up until playRecord, or the fetch and download path behind
            // it, dismisses it.
            showLoading(getString(R.string.view_tv_record_detail_service_5));
            playRecord();
        } else if (view.getId() == R.id.btn_copy_asr) {
            if (textRecord != null) {
                copyText(textRecord.getText());
            }
        } else if (view.getId() == R.id.btn_copy_trans) {
            if (textRecord != null) {
                copyText(textRecord.getTranslateText());
            }
        } else if (view.getId() == R.id.btn_copy_zy) {
            // The summary copy and share actions read record.getSummary directly and do not depend
            // on textRecord.
            copyText(record.getSummary());
        } else if (view.getId() == R.id.btn_share_asr) {
            if (textRecord != null) {
                FileShareUtils.shareText(activityContext, textRecord.getText());
            }
        } else if (view.getId() == R.id.btn_share_trans) {
            if (textRecord != null) {
                FileShareUtils.shareText(activityContext, textRecord.getTranslateText());
            }
        } else if (view.getId() == R.id.btn_share_zy) {
            FileShareUtils.shareText(activityContext, record.getSummary());
        } else if (view.getId() == R.id.btn_more) {
            // The popup is positioned from the on-screen coordinates of tvFirst.
            int[] location = new int[2];
            binding.tvFirst.getLocationOnScreen(location);
            new RecordMorePopup(this, binding.tvFirst, location).setListener(new RecordMorePopup.MoreMenuListener() {
                @Override
                public void onDelete() {
                    new PermissionDialog(getString(R.string.view_tv_record_detail_service_6), getString(R.string.view_tv_record_detail_service_7), new PermissionDialog.ResultCallback() {
                        @Override
                        public void onResult(boolean isAuthorized) {
                            // Deletion runs only when the confirmation dialog reports a positive
                            // result.
                            if (isAuthorized) {
                                deleteRecord();
                            }
                        }
                    }).show(getSupportFragmentManager(), "delect");

                }

                @Override
                public void onShare() {
                    Intent intent = new Intent(activityContext, ShareActivity.class);
                    // ShareActivity receives type 1 and the full record under "serviceData".
                    intent.putExtra("type", 1);
                    intent.putExtra("serviceData", record);
                    startActivity(intent);
                }

                @Override
                public void onSetSize() {
                    startActivity(new Intent(activityContext, SetTextSizeActivity.class));
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The font size is reapplied on every resume, so a size changed in SetTextSizeActivity
        // takes effect when the user returns.
        binding.tvFifth.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppState.getFontSize());
        binding.tvSeventh.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppState.getFontSize());
        binding.tvEighth.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppState.getFontSize());
    }

    private void playRecord() {
        // An empty local path means there is no stored copy, so the server URL is fetched and the
        // file downloaded. Otherwise the local file plays at once.
        String localPath = AppStorageManager.getInstance().getRecordPath(record.getId());
        Log.d(tag, "audioPath--" + localPath);
        if (TextUtils.isEmpty(localPath)) {
            fetchAudioUrl();
        } else {
            dismissLoading();
            new MediaPlayerPopup(this,
                    baseBinding.headerLayout,
                    UiUtils.getRecordDetailLabel(record.getType(), activityContext),
                    localPath,
                    record.getDuration());
        }
    }

    private void copyText(String text) {
        ClipboardManager clipboard = (ClipboardManager) activityContext.getSystemService(Context.CLIPBOARD_SERVICE);
        // The label "copy text" is only the clip description; the copied content is the text
        // argument.
        ClipData clip = ClipData.newPlainText("copy text", text);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(activityContext, getString(R.string.view_tv_record_detail_service_12), Toast.LENGTH_SHORT).show();
    }

    private void deleteRecord() {
        // On success, the record id is cleared from local storage and the activity finishes on the
        // UI thread.
        OkHttpManager.getInstance().deleteRequest(HttpConfig.url_delete_voice_record + record.getId(), "", new BaseCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                showToast(getString(R.string.view_tv_record_detail_service_9));
                AppStorageManager.getInstance().clearServiceRecordId(record.getId());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }

            @Override
            public void onFailure(String errorMsg) {
                showToast(errorMsg);
            }

            @Override
            public void onResponse(Response response) {

            }
        });
    }

    /**
     * Streams a summary of the original text. Chunks arrive through onResult, and onClose
     * finalises the result and saves it.
     */
    private void summarizeText() {
        if (textRecord == null) {
            return;
        }
        summarizing = true;
        AiApiMananger.getInstance().getSdkApi().summaryByTextWithSplit(textRecord.getText(), new ISplitRequestCallback() {
            @Override
            public void onClose() {
                // Posted after the chunks, which onResult appends on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The finished summary is stored on record, and the record is sent to the
                        // server with a PUT. The loading dialog is dismissed whether the upload
                        // succeeds or fails.
                        record.setSummary(summaryBuffer.toString());
                        summarizing = false;
                        // A new buffer replaces the old one instead of clearing it, so the next
                        // run starts empty.
                        summaryBuffer = new StringBuffer("");
                        showLoading(getString(R.string.view_tv_record_detail_service_11));
                        OkHttpManager.getInstance().putRequest(HttpConfig.url_updata_voice_record + record.getId(), JsonUtils.toJson(record), new BaseCallBack<VocieRecordList.ListBean>() {
                            @Override
                            public void onSuccess(VocieRecordList.ListBean response) {
                                dismissLoading();
                            }

                            @Override
                            public void onFailure(String errorMsg) {
                                dismissLoading();
                            }

                            @Override
                            public void onResponse(Response response) {

                            }
                        });
                    }
                });
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // After an error, the partial text stays visible in tvEighth, but the buffer is
                // dropped and record keeps its previous summary.
                showToast(getString(R.string.view_tv_record_detail_service_10) + errorMsg);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        summarizing = false;
                        summaryBuffer = new StringBuffer("");
                    }
                });
            }

            @Override
            public void onResult(AsrSse asrSse) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The whole buffer is redrawn after each chunk, so tvEighth shows all the
                        // text received so far.
                        summaryBuffer.append(asrSse.getLlmResponse());
                        Log.i(tag, "onResult--" + asrSse.getLlmResponse());
                        binding.tvEighth.setText(summaryBuffer.toString());
                    }
                });
            }
        });
    }

    /**
     * Searches LanguageType linearly by its language string. A string that matches no entry,
     * including null, falls back to ZH_CN.
     */
    private LanguageType findLanguageType(String language) {
        for (LanguageType item : LanguageType.values()) {
            if (item.getLanguage().equals(language)) {
                return item;
            }
        }
        return LanguageType.ZH_CN;
    }

    /**
     * One callback serves every translation run, so it reads translateBuffer through the field
     * each time instead of holding one buffer.
     */
    private ISplitRequestCallback translateCallback = new ISplitRequestCallback() {

        @Override
        public void onClose() {
            Log.i(tag, "onClose--" + translateBuffer.toString());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The final write waits 1500 ms after onClose. It then stores the joined text
                    // with "***" turned back into line breaks, clears translating, and uploads the
                    // record.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            textRecord.setTranslateText(translateBuffer.toString().replace("***", "\n"));
                            translating = false;
                            translateBuffer = new StringBuffer("");
                            uploadTextRecord();
                        }
                    }, 1500);
                }
            });
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            // The partial translation stays on screen, but textRecord keeps its previous
            // translateText because the buffer is discarded.
            showToast(getString(R.string.view_tv_record_detail_service_13) + errorMsg);
            Log.i(tag, "onError--" + errorMsg);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    translateBuffer = new StringBuffer("");
                    translating = false;
                }
            });
        }

        @Override
        public void onResult(AsrSse asrSse) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    translateBuffer.append(asrSse.getLlmResponse());
                    Log.i(tag, "onResult--" + asrSse.getLlmResponse());
                    // Chunks are joined before the markers are replaced, so a marker split across
                    // chunks is still converted. For example, "a*" followed by "**b" gives
                    // "a***b", which shows as "a" and "b" on separate lines.
                    binding.tvSeventh.setText(translateBuffer.toString().replace("***", "\n"));
                }
            });
        }
    };

    private void fetchAudioUrl() {
        // The server returns the download URL as a plain string, which is passed straight to
        // downloadRecordFile.
        OkHttpManager.getInstance().getRequest(HttpConfig.url_get_file_url + record.getFileId(), new BaseCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                downloadRecordFile(response);
            }

            @Override
            public void onFailure(String errorMsg) {
                showToast(errorMsg);
                dismissLoading();
            }

            @Override
            public void onResponse(Response response) {

            }
        });
    }

    private void downloadRecordFile(String remoteUrl) {
        // The file name joins the record name and creation time. Spaces in the name become "-",
        // and in the time spaces are removed and colons become "-". For example, name "A b" with
        // time "x y:z" gives "A-b-xy-z.wav".
        String fileName = record.getName().replace(" ", "-").replace(":", "-") + "-" + record.getCreateTime().replace(" ", "").replace(":", "-") + ".wav";
        String downloadDir = getDownloadDir() + "/" + "downLoadFile" + "/";
        File tempFile = new File(downloadDir + fileName);
        // An existing file with the same name is played without downloading it again.
        if (tempFile.exists()) {
            dismissLoading();
            new MediaPlayerPopup(this,
                    baseBinding.headerLayout,
                    UiUtils.getRecordDetailLabel(record.getType(), activityContext),
                    downloadDir + fileName,
                    record.getDuration());
        } else {
            HttpUtil.downloadFile(remoteUrl, downloadDir, fileName, new HttpUtil.OnDownloadProgress() {
                @Override
                public void onProgressChange(int progress) {
                    // Progress 100 means the download finished and a negative value means it
                    // failed. Values in between are ignored while the loading dialog stays up.
                    if (progress == 100) {
                        dismissLoading();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new MediaPlayerPopup(ServiceRecordDetailActivity.this,
                                        baseBinding.headerLayout,
                                        UiUtils.getRecordDetailLabel(record.getType(), activityContext),
                                        downloadDir + fileName,
                                        record.getDuration());
                            }
                        });
                    } else if (progress < 0) {
                        dismissLoading();
                        showToast(getString(R.string.view_tv_record_detail_service_8));
                    }
                }
            });
        }
    }

    private String getDownloadDir() {
        // Without a context this returns an empty string, so downloadRecordFile's directory
        // becomes "/downLoadFile/".
        if (activityContext == null) {
            return "";
        }
        // 首先检查外部存储是否可用
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // 使用应用私有目录，不需要存储权限
            File externalDir = activityContext.getExternalFilesDir(null);
            if (externalDir != null) {
                return externalDir.getAbsolutePath();
            }
        }

        // 如果外部存储不可用，使用内部存储
        return activityContext.getFilesDir().getAbsolutePath();
    }

    /**
     * Sends textRecord as JSON in a PUT keyed by its id, carrying the new translateText and
     * targetLanguage. The loading dialog closes on either result, and a failure also shows the
     * error message.
     */
    private void uploadTextRecord() {
        showLoading(getString(R.string.view_tv_record_detail_service_14));
        OkHttpManager.getInstance().putRequest(HttpConfig.url_updata_voice_record_txt + textRecord.getId(), JsonUtils.toJson(textRecord), new BaseCallBack<ServiceRecordGet.ListBean>() {
            @Override
            public void onSuccess(ServiceRecordGet.ListBean response) {
                dismissLoading();
            }

            @Override
            public void onFailure(String errorMsg) {
                dismissLoading();
                showToast(errorMsg);
            }

            @Override
            public void onResponse(Response response) {

            }
        });
    }
}
