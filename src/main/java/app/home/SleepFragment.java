/*
 * Shows the sleep-music screen: a horizontal strip of categories from the server, the selected
 * category's tracks, and a mini player bar that mirrors the shared SingletonMediaPlayer.
 * onCreateView builds both adapters, requests the categories and then loads the first category's
 * tracks. Clicking a category marks it selected and reloads the track list. Network callbacks post
 * their view updates through the Activity, EventBus play-state and progress events redraw the bar,
 * and the bar's buttons toggle or reset the shared player. The EventBus registration lasts from
 * onCreateView to onDestroyView.
 */
package app.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapter.MusicAdapter;
import app.adapter.MusicClassAdapter;
import app.binding.SleepBinding;
import app.event.EventMessage;
import app.util2.SingletonMediaPlayer;
import app.util2.UiUtils;

import com.android.shenyin.R;
import com.android.shenyin.entity.MucisClass;
import com.android.shenyin.entity.MusicBean;
import com.android.shenyin.http.BaseCallBack;
import com.android.shenyin.http.HttpConfig;
import com.android.shenyin.http.OkHttpManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

import okhttp3.Response;

/**
 * 助眠音乐：分类标签、所选分类的音乐列表（点击进入 MusicPlayActivity），
 * 以及跟随 SingletonMediaPlayer 事件的迷你播放条。
 */
public class SleepFragment extends Fragment implements View.OnClickListener {

    public SleepBinding binding;
    public MusicClassAdapter classAdapter;
    public MusicAdapter musicAdapter;
    /**
     * Filled by the category request. The click handler indexes into it by adapter position, so it
     * must be set before a category can be clicked.
     */
    public ArrayList<MucisClass> classes;

    public static SleepFragment newInstance() {
        return new SleepFragment();
    }

    /**
     * 加载分类下的音乐
     */
    public final void loadMusicList(MucisClass bean) {
        // The request URL is the list endpoint with the category id appended. The category's name
        // is handed to the adapter together with its tracks.
        OkHttpManager.getInstance().getRequest(HttpConfig.url_music_list + bean.getId(), new BaseCallBack<MusicBean>() {
            @Override
            public void onSuccess(MusicBean musicBean) {
                // The response can arrive after the fragment has left its Activity. With no
                // Activity the result is dropped instead of being posted.
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null body or a null list leaves the previously shown tracks in place.
                        if (musicBean != null && musicBean.getList() != null) {
                            musicAdapter.updateMusic(musicBean.getList(), bean.getName());
                        }
                    }
                });
            }

            @Override
            public void onFailure(String msg) {
                showFailure(msg);
            }

            @Override
            public void onResponse(Response response) {

            }
        });
    }

    public final void showFailure(String msg) {
        if (getActivity() == null) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The toast reads the localized prefix followed by whatever message the HTTP layer
                // reported.
                Toast.makeText(getContext(), getString(R.string.txt_sleep_1) + msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 迷你播放条：没有正在播放的音乐时隐藏
     */
    public final void showPlayer() {
        SingletonMediaPlayer player = SingletonMediaPlayer.getInstance(getContext());
        MusicBean.ListBean music = player.getCurrentMusic();
        // With no current track, for example right after a reset, the bar is hidden and nothing
        // else is updated.
        if (music == null) {
            binding.containerLayout.setVisibility(View.GONE);
            return;
        }
        binding.containerLayout.setVisibility(View.VISIBLE);
        binding.firstText.setText(music.getName());
        binding.secondText.setText(UiUtils.formatDuration(player.progressMs));
        // While playing, the button shows the stop icon, meaning a tap pauses. In any other state
        // it shows the play icon.
        binding.thirdImage.setImageResource(player.getState() == SingletonMediaPlayer.PlayerState.PLAYING
                ? R.drawable.ic_home_music_stop : R.drawable.ic_home_music_play);
        int duration = player.getDurationSafe();
        // The ring shows progress as a fraction of the duration. For example, 30000 ms into a
        // 120000 ms track gives 0.25. A duration of 0 or less shows 0 instead of dividing by zero.
        binding.progressCircle.setPercent(duration > 0 ? (float) player.progressMs / duration : 0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(EventMessage message) {
        // Runs on the main thread, so it can touch views directly. Only play-state and progress
        // messages redraw the bar; any other message is ignored.
        if (EventMessage.MUSIC_PLAY_STATE_CHANGE.equals(message.getMessage())
                || EventMessage.MUSIC_PLAY_PROGRESS_CHANGE.equals(message.getMessage())) {
            showPlayer();
        }
    }

    @Override
    public void onClick(View view) {
        SingletonMediaPlayer player = SingletonMediaPlayer.getInstance(getContext());
        if (view.getId() == R.id.btn_start_stop) {
            // Play and pause do not redraw here. The bar is updated by the play-state event the
            // player raises.
            if (player.getState() == SingletonMediaPlayer.PlayerState.PLAYING) {
                player.pause();
            } else {
                player.play();
            }
        } else if (view.getId() == R.id.btn_close_music) {
            // Closing resets the shared player and redraws at once, which hides the bar because no
            // current track remains.
            player.reset();
            showPlayer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the bar whenever the screen returns, since another screen may have changed or
        // stopped the track in the meantime.
        showPlayer();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_sleep, container, false);

        classAdapter = new MusicClassAdapter(getContext());
        // Categories scroll horizontally, while tracks use the default vertical layout.
        binding.firstRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        binding.firstRecycler.setAdapter(classAdapter);

        musicAdapter = new MusicAdapter(getContext(), new ArrayList<>());
        binding.secondRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        binding.secondRecycler.setAdapter(musicAdapter);

        OkHttpManager.getInstance().getRequest(HttpConfig.url_music_category, new BaseCallBack<ArrayList<MucisClass>>() {
            @Override
            public void onSuccess(ArrayList<MucisClass> result) {
                // Stored for the click handler, which maps an adapter position back to a category.
                classes = result;
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        classAdapter.setClasses(result);
                    }
                });
                // 默认加载第一个分类
                if (result != null && result.size() > 0) {
                    // Called on the network callback's thread rather than the UI thread.
                    // loadMusicList posts its own view update, so no hop is needed here.
                    loadMusicList(result.get(0));
                }
            }

            @Override
            public void onFailure(String msg) {
                showFailure(msg);
            }

            @Override
            public void onResponse(Response response) {

            }
        });

        classAdapter.setClickListener(position -> {
            // The selection highlight moves immediately, before the new tracks arrive.
            classAdapter.setSelectedPosition(position);
            loadMusicList(classes.get(position));
        });

        binding.thirdImage.setOnClickListener(this);
        binding.fourthImage.setOnClickListener(this);
        // Paired with the unregister in onDestroyView, so events reach the fragment only while its
        // view exists. Registering twice without that unregister makes EventBus throw.
        EventBus.getDefault().register(this);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
