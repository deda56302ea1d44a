/*
 * Plays one song passed in the launching intent, with its cover shown as a circle and as a rounded
 * background. It asks the server for the song's file using its fileId and treats the returned
 * string as the download URL. If an mp3 with the derived name already exists in app storage it is
 * played directly; otherwise it is downloaded there first. Playback goes through the shared
 * SingletonMediaPlayer, looping. The player listener drives the play/stop icon, progress bar and
 * time labels, and user drags on the bar seek the player.
 */
package com.android.shenyin.view.device;

import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;

import com.android.shenyin.R;
import com.android.shenyin.base.BaseActivity;
import com.android.shenyin.entity.MusicBean;
import com.android.shenyin.http.BaseCallBack;
import com.android.shenyin.http.HttpConfig;
import com.android.shenyin.http.HttpUtil;
import com.android.shenyin.http.OkHttpManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import app.binding.MusicPlayBinding;

import app.util2.SingletonMediaPlayer;
import app.util2.UiUtils;

import java.io.File;

import okhttp3.Response;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class MusicPlayActivity extends BaseActivity {

    private MusicPlayBinding musicPlayBinding;

    private MusicBean.ListBean currentSong;
    private String className;

    @Override
    public void initViews() {
        musicPlayBinding = (MusicPlayBinding)inflateBinding(R.layout.activity_music_play);
        // Requires a MusicBean.ListBean under "data"; className is passed to the player along with
        // the song.
        currentSong = (MusicBean.ListBean)getIntent().getSerializableExtra("data");
        className = getIntent().getStringExtra("className");

        updateTitleBar("", false);

        RequestOptions options = new RequestOptions();
        options = RequestOptions.circleCropTransform();

        // Foreground cover is cropped to a circle.
        Glide.with(activityContext).load(currentSong.getCover()).apply(options).into(musicPlayBinding.ivCover);

        // Background cover uses a 60-pixel corner radius with no margin, and Glide caches it on
        // disk.
        options = new RequestOptions()
                .transform(new RoundedCornersTransformation(60, 0))
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(activityContext).load(currentSong.getCover()).apply(options).into(musicPlayBinding.ivCoverBg);

        musicPlayBinding.tvMusicName.setText(currentSong.getName());

        musicPlayBinding.btnStartStop.setOnClickListener(this);

        // The loading view stays up until one of the paths below dismisses it: cached file found,
        // download reaching 100, download failure, or request failure.
        showLoading(getString(R.string.view_tv_music_play_1));
        OkHttpManager.getInstance().getRequest(HttpConfig.url_music_file + currentSong.getFileId(), new BaseCallBack<String>() {
            @Override
            public void onSuccess(String data) {
                Log.i(tag, "music_file--"+data);

                // Only spaces are replaced. Example: class "Relax" and name "Ocean Waves" give
                // Relax_Ocean_Waves.mp3, so the same song reuses its earlier download.
                String fileName = currentSong.getClassName()+"_"+currentSong.getName().replace(" ", "_")+".mp3";
                String dirPath = resolveStorageDir() + "/musicFile/";
                File file = new File(dirPath+fileName);
                if (file.exists()){
                    dismissLoading();
                    // Player calls are posted to the UI thread because this response callback may
                    // run elsewhere.
                    runOnUiThread(() -> {
                        SingletonMediaPlayer.getInstance(activityContext).playFileLooping(dirPath+fileName, true);
                        SingletonMediaPlayer.getInstance(activityContext).setCurrentMusic(currentSong, className);
                    });
                }else{
                    // The file is written under dirPath with fileName, the same path the existence
                    // check above tests, so a finished download is found on the next visit.
                    HttpUtil.downloadFile(data, dirPath, fileName, new HttpUtil.OnDownloadProgress() {
                        @Override
                        public void onProgressChange(int progress) {
                            // Only 100 (done) and negative values (failure) are acted on;
                            // intermediate percentages are ignored.
                            if (progress == 100){
                                dismissLoading();
                                runOnUiThread(() -> {
                                    SingletonMediaPlayer.getInstance(activityContext).playFileLooping(dirPath+fileName, true);
                                    SingletonMediaPlayer.getInstance(activityContext).setCurrentMusic(currentSong, className);
                                });
                            } else if (progress < 0) {
                                dismissLoading();
                                showToast(getString(R.string.view_tv_music_play_3));
                            }
                        }
                    });
                }


            }

            @Override
            public void onFailure(String msg) {
                showToast(getString(R.string.view_tv_music_play_2)+msg);
                dismissLoading();
            }

            @Override
            public void onResponse(Response response) {

            }
        });

        SingletonMediaPlayer.getInstance(activityContext).setListener(new SingletonMediaPlayer.PlayerListener() {
            @Override
            public void onStateChanged(SingletonMediaPlayer.PlayerState state) {
                // Any state other than PLAYING shows the play icon.
                if (state == SingletonMediaPlayer.PlayerState.PLAYING){
                    musicPlayBinding.btnStartStop.setImageResource(R.drawable.ic_music_stop);
                }else {
                    musicPlayBinding.btnStartStop.setImageResource(R.drawable.ic_play);
                }
            }

            @Override
            public void onProgress(int progress, int max, int percentage) {
                // The bar holds a 0..100 percentage; progress and max are formatted as times for
                // the labels.
                musicPlayBinding.seekProgress.setProgress(percentage);
                musicPlayBinding.tvCurrentTime.setText(UiUtils.formatDuration(progress));
                musicPlayBinding.tvTotalTime.setText(UiUtils.formatDuration(max));
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(String message) {
                showToast(getString(R.string.view_tv_music_play_4)+message);
            }
        });


        musicPlayBinding.seekProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // b is true only for user drags, so the listener's own setProgress updates never
                // cause a seek. Example: i = 25 with a duration of 240000 seeks to 0.25 × 240000 =
                // 60000, in the units getDuration uses.
                if (b){
                    double position = i / 100.0;
                    Log.i("onProgressChanged", "-position-" + position);

                    double seekTime = position * currentSong.getDuration();
                    Log.i("onProgressChanged", "---" + seekTime);

                    SingletonMediaPlayer.getInstance(activityContext).seekTo((int)seekTime);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_start_stop){
            // Toggles on the shared player's state: PLAYING pauses, any other state calls play().
            if (SingletonMediaPlayer.getInstance(activityContext).getState() == SingletonMediaPlayer.PlayerState.PLAYING)
                SingletonMediaPlayer.getInstance(activityContext).pause();
            else SingletonMediaPlayer.getInstance(activityContext).play();

        }
    }

    /**
     * Returns the base directory for downloaded music, or an empty string when there is no
     * context.
     */
    private String resolveStorageDir() {
        if (activityContext == null) {
            return "";
        }

        // 优先方案：使用应用专属外部目录（无需额外权限）
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File externalDir = activityContext.getExternalFilesDir(null);
            // getExternalFilesDir can return null even when storage reports mounted, in which case
            // the internal directory below is used.
            if (externalDir != null) {
                return externalDir.getAbsolutePath();
            }
        }

        // 备用方案：应用内部存储目录
        return activityContext.getFilesDir().getAbsolutePath();
    }
}
