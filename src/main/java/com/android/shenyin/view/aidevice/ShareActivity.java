/*
 * Prepares and shares recordings and their transcripts as WAV, PDF or zip files, choosing its path
 * from the "type" intent extra: 0 and 2 share local recordings, 1 fetches one remote record and 3
 * fetches several. For remote records an export request returns RemoteUrls with a PDF link and an
 * audio link. The PDF is downloaded first, then the audio, unless a local recording path is
 * already stored for the record id. The resulting paths land in pdfPath/audioPath or, for several
 * records, in audioFiles. Downloads are chained one after another through callbacks, and the
 * loading dialog stays up until the chain ends; the share button then zips or shares the gathered
 * paths according to shareMode.
 */
package com.android.shenyin.view.aidevice;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.android.shenyin.R;
import com.android.shenyin.base.BaseActivity;
import com.android.shenyin.entity.SyRecordBean;
import com.android.shenyin.http.BaseCallBack;
import com.android.shenyin.http.HttpConfig;
import com.android.shenyin.http.HttpUtil;
import com.android.shenyin.http.OkHttpManager;
import com.android.shenyin.http.entity.VocieRecordList;

import app.binding.ShareActivityBinding;

import util.AppStorageManager;
import app.util2.FileShareUtils;
import app.util2.ZipUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.Response;

public class ShareActivity extends BaseActivity {

    public ShareActivityBinding binding;

    /**
     * Value of the "type" intent extra, fixed after initViews. It selects both the setup path in
     * initViews and the branch the share button takes.
     */
    public int shareType;

    //0：分享音频和文稿，1：仅音频，2：仅文稿
    public int shareMode = 0;

    public String pdfPath;
    public String audioPath;


    /**
     * Set only for type 0; its path is shared directly as a WAV.
     */
    public SyRecordBean localRecord;

    /**
     * Set only for type 2; every entry's path goes into one zip.
     */
    public ArrayList<SyRecordBean> localRecordList;



    /**
     * Set only for type 1. Its id builds the export URL, and its name and update time build the
     * local file names.
     */
    public VocieRecordList.ListBean selectedRecord;

    /**
     * Records for type 3. Entries whose export request returned no data are removed, so index i
     * here matches index i of pendingPdfs and of audioFiles.
     */
    public ArrayList<VocieRecordList.ListBean> recordList;


    /**
     * Index in pendingPdfs of the item being downloaded. It starts at -1 because downloadNextItem
     * increments before reading, so the first item used is 0.
     */
    public int currentIndex = -1;

    /**
     * Index in recordList of the next export request. It advances only past kept records, because
     * removing a record shifts the next one into the same slot.
     */
    public int fetchIndex;

    /**
     * One entry per fully downloaded type 3 record, in recordList order, each with both a PDF path
     * and an audio path.
     */
    public ArrayList<ShareItem> audioFiles = new ArrayList<>();


    /**
     * Local file paths for one record once its downloads are done.
     */
    public static class ShareItem{
        public String pdfPath;
        public String audioPath;

        public String getAudioPath() {
            return audioPath;
        }

        public String getPdfPath() {
            return pdfPath;
        }

        public void setAudioPath(String audioPath) {
            this.audioPath = audioPath;
        }

        public void setPdfPath(String pdfPath) {
            this.pdfPath = pdfPath;
        }
    }



    /**
     * Filled by the export request callback; pdfUrl and audioUrl are the remote download links for
     * one record.
     */
    public class RemoteUrls{
        public String audioUrl;
        public String pdfUrl;

        public String getAudioUrl() {
            return audioUrl;
        }

        public String getPdfUrl() {
            return pdfUrl;
        }

        public void setAudioUrl(String audioUrl) {
            this.audioUrl = audioUrl;
        }

        public void setPdfUrl(String pdfUrl) {
            this.pdfUrl = pdfUrl;
        }
    }


    /**
     * Export results for type 3, in the same order as recordList.
     */
    public ArrayList<RemoteUrls> pendingPdfs;



    @Override
    public void initViews() {
        binding = (ShareActivityBinding)inflateBinding( R.layout.activity_share);
        updateTitleBar(getString(R.string.view_tv_share_size_1),true);
        // A missing extra defaults to 0, the single local recording path.
        shareType = getIntent().getIntExtra("type",0);
        if(shareType == 0){//本地单个录音分享
            localRecord  = (SyRecordBean) getIntent().getSerializableExtra("localData");
            binding.qqBtn.setVisibility(View.VISIBLE);
            binding.wechatBtn.setVisibility(View.GONE);
            binding.weiboBtn.setVisibility(View.GONE);
            binding.divider1.setVisibility(View.GONE);
            binding.divider2.setVisibility(View.GONE);
            // Mode 1 (audio) is preset here. For types 0 and 2 the share button ignores shareMode
            // and shares the local recording files.
            shareMode = 1;
            updateShareButtons();
        }else if(shareType == 1){//远程单个文稿/音频一起分享
            selectedRecord  = (VocieRecordList.ListBean) getIntent().getSerializableExtra("serviceData");
            showLoading(getString(R.string.view_tv_share_size_2));

            // The record id is appended to the export base and the query asks for the PDF form;
            // for example, id 42 gives url_revord_export + "42?type=file_pdf".
            String remotePdfUrl = HttpConfig.url_revord_export+selectedRecord.getId()+"?type=file_pdf";

            OkHttpManager.getInstance().getRequest(remotePdfUrl, new BaseCallBack<RemoteUrls>() {
                @Override
                public void onSuccess(RemoteUrls data) {
                    // Null data ends the flow with an error toast. Otherwise the loading dialog
                    // stays until downloadPdfFile or downloadAudioFile dismisses it.
                    if(data!=null){
                        downloadPdfFile(data);
                    }else{
                        dismissLoading();
                        showToast(getString(R.string.view_tv_share_size_8));
                    }
                }

                @Override
                public void onFailure(String message) {
                    dismissLoading();
                    showToast(message);
                }

                @Override
                public void onResponse(Response response) {

                }
            });

        }else if(shareType == 2){//本地文稿/音频多个一起分享
            localRecordList = (ArrayList<SyRecordBean>) getIntent().getSerializableExtra("localDataList");

            binding.qqBtn.setVisibility(View.VISIBLE);
            binding.wechatBtn.setVisibility(View.GONE);
            binding.weiboBtn.setVisibility(View.GONE);
            binding.divider1.setVisibility(View.GONE);
            binding.divider2.setVisibility(View.GONE);
            shareMode = 1;
            updateShareButtons();
        }else if(shareType == 3){//远程多个文稿分享
            recordList = (ArrayList<VocieRecordList.ListBean>) getIntent().getSerializableExtra("serviceDataList");

            showLoading(getString(R.string.view_tv_share_size_2));

            pendingPdfs = new ArrayList<>();

            // Export requests run one at a time from the first record, because downloadNextPdf
            // calls itself from each success.
            fetchIndex = 0;

            downloadNextPdf();

        }

        binding.wechatBtn.setOnClickListener(this);
        binding.qqBtn.setOnClickListener(this);
        binding.weiboBtn.setOnClickListener(this);
        binding.shareTitle.setOnClickListener(this);
    }


    /**
     * Walks recordList one export request at a time. Once fetchIndex passes the end, every
     * RemoteUrls is in pendingPdfs, and the second phase starts: currentIndex is reset to -1 and
     * downloadNextItem begins the file downloads. For example, with three records where the second
     * returns null, recordList shrinks to two and pendingPdfs holds two entries, so the indexes
     * stay matched.
     */
    public final void downloadNextPdf() {

        if (fetchIndex >= recordList.size()) {
            currentIndex = -1;
            downloadNextItem();
            return;
        }

        String pdfUrl = HttpConfig.url_revord_export + recordList.get(fetchIndex).getId() + "?type=file_pdf";
        OkHttpManager.getInstance().getRequest(pdfUrl, new BaseCallBack<RemoteUrls>() {
            @Override
            public void onSuccess(RemoteUrls data) {

                // The entry is added before the thread switch, so pendingPdfs already holds it
                // when the next request starts.
                if (data != null) {
                    pendingPdfs.add(data);
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Either step past a kept record or drop the one without data. After a
                        // drop, fetchIndex already points at the next record.
                        if (data != null) {
                            fetchIndex++;
                        } else {
                            recordList.remove(fetchIndex);
                        }
                        downloadNextPdf();
                    }
                });
            }

            @Override
            public void onFailure(String message) {
                // A failed request aborts the whole batch and closes the screen instead of
                // skipping that record.
                dismissLoading();
                showToast(message);
                finish();
            }

            @Override
            public void onResponse(Response response) {
            }
        });
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);

        // The three mode buttons only change shareMode and the shown indicator; nothing is shared
        // until the share button.
        if (v.getId() == R.id.btn_share_all) {
            shareMode = 0;
            updateShareButtons();

        } else if (v.getId() == R.id.btn_share_audio) {
            shareMode = 1;
            updateShareButtons();

        } else if (v.getId() == R.id.btn_share_pdf) {
            shareMode = 2;
            updateShareButtons();

        } else if (v.getId() == R.id.btn_share) {

            // A single local recording is shared as a WAV whatever the mode.
            if(shareType == 0){
                FileShareUtils.shareWav(activityContext,localRecord.getPath());
            }else if(shareType == 1){//远程单个文稿/音频一起分享
                Log.i(tag,"audioPath--"+audioPath);
                Log.i(tag,"pdfPath--"+pdfPath);
                if(shareMode == 0){
                    // Both downloads must have finished, since a path stays empty while its
                    // download runs or after it fails.
                    if(TextUtils.isEmpty(pdfPath) || TextUtils.isEmpty(audioPath)){
                        showToast(getString(R.string.view_tv_share_size_6));
                        return;
                    }
                    boolean result = false;
                    // The zip name joins the record name and update time with spaces and colons
                    // turned into hyphens; for example, name "Call A" and time "10:30" give
                    // "Call-A-10-30.zip". An existing zip of that name is reused instead of
                    // rebuilt.
                    String zipDir = getDownloadDirectory()+"/zipFile/";
                    String wavName = selectedRecord.getName();
                    wavName = wavName.replace(" ","-").replace(":","-");
                    wavName = wavName+"-"+selectedRecord.getUpdateTime().replace(" ","-").replace(":","-")+".zip";
                    File f = new File(zipDir+wavName);
                    if(f.exists()){
                        result = true;
                    }else{
                        result = ZipUtils.zipFilePair(pdfPath,audioPath,zipDir,wavName);
                    }
                    // If zipping returns false, nothing is shared and no message is shown.
                    if(result){
                        FileShareUtils.shareZip(activityContext,zipDir+wavName);
                    }
                }else if(shareMode == 1){//音频
                    if(TextUtils.isEmpty(audioPath)){
                        showToast(getString(R.string.view_tv_share_size_7));
                        return;
                    }
                    FileShareUtils.shareWav(activityContext,audioPath);
                }else if(shareMode == 2){//文稿
                    if(TextUtils.isEmpty(pdfPath)){
                        showToast(getString(R.string.view_tv_share_size_7));
                        return;
                    }
                    FileShareUtils.sharePdf(activityContext,pdfPath);
                }
            }else if(shareType == 2){//本地文稿/音频多个一起分享
                // The zip is named by the current time in milliseconds, so each press builds a new
                // archive of all selected local recordings.
                boolean result = false;
                String zipDir = getDownloadDirectory()+"/zipFile/";
                String wavName = System.currentTimeMillis()+".zip";
                File f = new File(zipDir+wavName);
                String[] arrPath = new String[localRecordList.size()];
                for(int i=0;i<arrPath.length;i++){
                    arrPath[i] = localRecordList.get(i).getPath();
                }
                if(f.exists()){
                    result = true;
                }else{
                    result = ZipUtils.zipFiles(arrPath,zipDir,wavName);
                }
                if(result){
                    FileShareUtils.shareZip(activityContext,zipDir+wavName);
                }
            }else if(shareType == 3){//远程多个文稿分享
               // Every mode here reads audioFiles, which is complete only after downloadNextItem
               // has passed the last entry of pendingPdfs.
               if(shareMode == 0){
                   //分享全部，压缩包已存在时不再重复压缩
                   String zipDir = getDownloadDirectory()+"/zipFile/";

                   String[] arrPath = new String[audioFiles.size()];
                   for(int i=0;i<audioFiles.size();i++){

                       // The per-record zip is named from recordList.get(i), which relies on
                       // audioFiles and recordList sharing indexes.
                       String wavName2 = recordList.get(i).getName();
                       wavName2  =wavName2.replace(" ","-").replace(":","-");
                       wavName2 = wavName2+"-"+recordList.get(i).getUpdateTime().replace(" ","-").replace(":","-")+".zip";
                       File f2 = new File(zipDir+wavName2);
                       if(!f2.exists()){
                           // A record's PDF and audio go into their own zip, built only when it is
                           // missing. Its path is then collected for the outer archive.
                           ZipUtils.zipFilePair(audioFiles.get(i).getPdfPath(),audioFiles.get(i).getAudioPath(),zipDir,wavName2);
                       }

                       arrPath[i] =f2.getAbsolutePath() ;
                   }
                   Log.i(tag,"zipFiles--"+Arrays.toString(arrPath));

                   // The outer archive is named by the current time, so it normally does not exist
                   // yet and gets built. A false result from zipFiles stops the share.
                   String zipFileName = System.currentTimeMillis()+"_all.zip";
                   File f3 = new File(zipDir+zipFileName);
                   if(!f3.exists()){
                       if(!ZipUtils.zipFiles(arrPath,zipDir,zipFileName)){
                           return;
                       }
                   }

                   FileShareUtils.shareZip(activityContext,zipDir+zipFileName);

               }else if(shareMode == 1){//分享全部音频
                   String zipDir = getDownloadDirectory()+"/zipFile/";
                   // Audio-only mode puts every collected audio path into one timestamp-named
                   // archive.
                   String wavFileName = System.currentTimeMillis()+"_audio.zip";
                   File f1 = new File(zipDir+wavFileName);

                   String[] arrPath = new String[audioFiles.size()];
                   for(int i=0;i<arrPath.length;i++){
                       arrPath[i] =audioFiles.get(i).getAudioPath() ;
                   }
                   if(!f1.exists()){
                       if(!ZipUtils.zipFiles(arrPath,zipDir,wavFileName)){
                           return;
                       }
                   }

                   FileShareUtils.shareZip(activityContext,zipDir+wavFileName);

               }else if(shareMode == 2){//分享全部文稿
                   String zipDir = getDownloadDirectory()+"/zipFile/";

                   // Transcript-only mode does the same with every collected PDF path.
                   String zipFileName = System.currentTimeMillis()+"_pdf.zip";
                   File f2 = new File(zipDir+zipFileName);

                   String[] arrPath = new String[audioFiles.size()];
                   for(int i=0;i<arrPath.length;i++){
                       arrPath[i] =audioFiles.get(i).getPdfPath() ;
                   }
                   if(!f2.exists()){
                       if(!ZipUtils.zipFiles(arrPath,zipDir,zipFileName)){
                           return;
                       }
                   }

                   FileShareUtils.shareZip(activityContext,zipDir+zipFileName);

               }
            }

        }
    }

    /**
     * Drives the second phase for type 3: it moves to the next pending export and downloads its
     * PDF. Past the last entry it only dismisses the loading dialog, which is when sharing all
     * records becomes possible. Each finished item calls this again, so items download strictly
     * one after another.
     */
    public final void downloadNextItem() {
        currentIndex++;
        if (currentIndex >= pendingPdfs.size()) {
            dismissLoading();
            return;
        }
        downloadPdfItem(pendingPdfs.get(currentIndex));
    }

    /**
     * Downloads the audio for recordList[currentIndex] into the downLoadFile directory under the
     * name-time .wav name, or reuses a file already there. It then stores the path on the item,
     * appends the item to audioFiles and continues with the next item. currentIndex must not
     * change until this finishes, because the file name is computed from it.
     */
    public final void downloadAudioItem(String url,ShareItem item) {

        String wavName = recordList.get(currentIndex).getName().replace(" ","-").replace(":","-")
                +"-"+recordList.get(currentIndex).getUpdateTime().replace(" ","-").replace(":","-")+".wav";
        String downloadDir = getDownloadDirectory()+"/downLoadFile/";
        File file = new File(downloadDir+wavName);
        if(file.exists()){
            item.setAudioPath(downloadDir+wavName);
            audioFiles.add(item);
            downloadNextItem();
            return;
        }

        HttpUtil.downloadFile(url, downloadDir, wavName, new HttpUtil.OnDownloadProgress() {
            @Override
            public void onProgressChange(int percent) {
                // Only 100 counts as done, and the item is added and the chain continued on the UI
                // thread. A negative value means the download failed and closes the screen.
                if(percent == 100){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            item.setAudioPath(downloadDir+wavName);
                            audioFiles.add(item);
                            downloadNextItem();
                        }
                    });

                }else if(percent < 0){
                    dismissLoading();
                    showToast(getString(R.string.view_tv_share_size_5));
                    finish();
                }
            }
        });

    }

    /**
     * First step for one type 3 record: fetches its PDF from data.pdfUrl or reuses a file already
     * downloaded. The audio then comes from the local recording store when a path is stored for
     * the record id, or is downloaded from data.audioUrl. Either way the item reaches audioFiles
     * only once both paths are set.
     */
    public final void downloadPdfItem(RemoteUrls data) {

        ShareItem item = new ShareItem();

        String dowmLoadUrl  = data.pdfUrl;

        String pdfName = recordList.get(currentIndex).getName().replace(" ","-").replace(":","-")
                +"-"+recordList.get(currentIndex).getUpdateTime().replace(" ","-").replace(":","-")+".pdf";
        String downloadDir = getDownloadDirectory()+"/downLoadFile/";
        File file = new File(downloadDir+pdfName);
        if(file.exists()){
            item.setPdfPath(downloadDir+pdfName);
            String audioLocalPath = AppStorageManager.getInstance().getRecordPath(recordList.get(currentIndex).getId());
            if(TextUtils.isEmpty(audioLocalPath)){
                String downloadAudioUrl = data.audioUrl;
                downloadAudioItem(downloadAudioUrl,item);
            }else{
                item.setAudioPath(audioLocalPath);
                audioFiles.add(item);
                downloadNextItem();
            }
            return;
        }

        HttpUtil.downloadFile(dowmLoadUrl, downloadDir, pdfName, new HttpUtil.OnDownloadProgress() {

            @Override
            public void onProgressChange(int percent) {

                if(percent == 100){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            item.setPdfPath(downloadDir+pdfName);
                            String audioLocalPath = AppStorageManager.getInstance().getRecordPath(recordList.get(currentIndex).getId());

                            if(TextUtils.isEmpty(audioLocalPath)){
                                String downloadAudioUrl = data.audioUrl;
                                downloadAudioItem(downloadAudioUrl,item);
                            }else{
                                item.setAudioPath(audioLocalPath);
                                audioFiles.add(item);
                                downloadNextItem();
                            }
                        }
                    });

                }else if(percent < 0){
                    dismissLoading();
                    showToast("下载失败");
                    finish();
                }
            }
        });

    }

    /**
     * Audio step for type 1: sets audioPath once the .wav file is in place and dismisses the
     * loading dialog. On failure audioPath stays empty, so the share button later reports the
     * missing file.
     */
    public final void downloadAudioFile(String url) {

        String wavName = selectedRecord.getName().replace(" ","-").replace(":","-")
                +"-"+selectedRecord.getUpdateTime().replace(" ","-").replace(":","-")+".wav";
        String downloadDir = getDownloadDirectory()+"/downLoadFile/";
        File file = new File(downloadDir+wavName);
        if(file.exists()){
               audioPath=downloadDir+wavName;
               dismissLoading();
            return;
        }

        HttpUtil.downloadFile(url, downloadDir, wavName, new HttpUtil.OnDownloadProgress() {
            @Override
            public void onProgressChange(int percent) {
                if(percent == 100){
                    // The dialog is dismissed before the path is set on the UI thread, so a press
                    // in between still finds audioPath empty.
                    dismissLoading();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            audioPath=downloadDir+wavName;
                        }
                    });
                }else if(percent < 0){
                    dismissLoading();
                    showToast(getString(R.string.view_tv_share_size_8));
                }
            }
        });

    }

    /**
     * PDF step for type 1, matching downloadPdfItem for the single record: it sets pdfPath, then
     * takes audioPath from the local store or hands over to downloadAudioFile. Unlike the batch
     * path, a failure only shows a toast and keeps the screen open.
     */
    public final void downloadPdfFile(RemoteUrls data) {

        String dowmLoadUrl  = data.pdfUrl;
        String pdfName = selectedRecord.getName().replace(" ","-").replace(":","-")
                +"-"+selectedRecord.getUpdateTime().replace(" ","-").replace(":","-")+".pdf";
        String downloadDir = getDownloadDirectory()+"/downLoadFile/";
        File file = new File(downloadDir+pdfName);
        if(file.exists()){
            pdfPath=downloadDir+pdfName;
            audioPath = AppStorageManager.getInstance().getRecordPath(selectedRecord.getId());
            if(TextUtils.isEmpty(audioPath)){
                String downloadAudioUrl = data.audioUrl;
                downloadAudioFile(downloadAudioUrl);
            }else{
                dismissLoading();
            }
            return;
        }

        HttpUtil.downloadFile(dowmLoadUrl, downloadDir, pdfName, new HttpUtil.OnDownloadProgress() {

            @Override
            public void onProgressChange(int percent) {

                if(percent == 100){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pdfPath=downloadDir+pdfName;
                            audioPath = AppStorageManager.getInstance().getRecordPath(selectedRecord.getId());
                            if(TextUtils.isEmpty(audioPath)){
                                String downloadAudioUrl = data.audioUrl;
                                downloadAudioFile(downloadAudioUrl);
                            }else{
                                dismissLoading();
                            }
                        }
                    });

                }else if(percent < 0){
                    dismissLoading();
                    showToast(getString(R.string.view_tv_share_size_8));
                }
            }
        });

    }



    /**
     * Base directory for downloads and zips. It is the app's external files directory when
     * external storage is mounted and that directory is available, otherwise internal files. With
     * no context it is "", so derived paths start at "/".
     */
    public final String getDownloadDirectory(){
        if (activityContext == null) {
            return "";
        }
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File externalFilesDir = activityContext.getExternalFilesDir(null);
            if (externalFilesDir != null) {
                return externalFilesDir.getAbsolutePath();
            }
        }
        return activityContext.getFilesDir().getAbsolutePath();
    }

    /**
     * Shows the one indicator view matching shareMode 0, 1 or 2; other values leave all three as
     * they are.
     */
    public final void updateShareButtons() {

        switch (shareMode) {
            case 0:
                binding.qrImage.setVisibility(View.VISIBLE);
                binding.linkImage.setVisibility(View.GONE);
                binding.closeIcon.setVisibility(View.GONE);
                break;

            case 1:
                binding.qrImage.setVisibility(View.GONE);
                binding.linkImage.setVisibility(View.VISIBLE);
                binding.closeIcon.setVisibility(View.GONE);
                break;

            case 2:
                binding.qrImage.setVisibility(View.GONE);
                binding.linkImage.setVisibility(View.GONE);
                binding.closeIcon.setVisibility(View.VISIBLE);
                break;
        }
    }


}
