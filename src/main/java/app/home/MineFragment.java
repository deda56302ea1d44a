/*
 * Shows the user's profile page. When the view is created, it sizes the banner area from the
 * screen width, routes each menu row to onClick and starts the banner request. On each resume, it
 * refreshes the user name, avatar and storage usage from AppStorageManager and the server. Banner
 * taps arrive at handleBanner, which opens the banner URL and reports the click. Network results
 * reach the views through the activity's UI thread, after a check that the fragment is still
 * attached.
 */
package app.home;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.android.shenyin.R;
import com.android.shenyin.ble.BleManager;
import com.android.shenyin.entity.UserInfo;
import com.android.shenyin.http.BaseCallBack;
import com.android.shenyin.http.HttpConfig;
import com.android.shenyin.http.OkHttpManager;
import com.android.shenyin.http.entity.MineBanner;
import com.android.shenyin.view.aidevice.ServiceHistoricalRecordsActivity;
import com.android.shenyin.view.device.OtaActivity;
import com.android.shenyin.view.user.AboutActivity;
import com.android.shenyin.view.user.DeviceInstructionsActivity;
import com.android.shenyin.view.user.HelpActivity;
import com.android.shenyin.view.user.MyDeviceListActivity;
import com.android.shenyin.view.user.UserActivity;
import com.android.shenyin.view.user.set.MoreSetActivity;
import com.android.shenyin.view.user.set.SetLanguageActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import app.binding.MineFragmentBinding;

import app.util2.AppState;
import util.AppStorageManager;
import app.util2.FileSizeUtils;
import app.util2.UiUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

public class MineFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onCreateView and null before then, which setUserVisibleHint checks. BannerSetupTask
     * also reads it to fill binding.banner.
     */
    public MineFragmentBinding binding;

    public static MineFragment newInstance() {
        return new MineFragment();
    }

    public final void loadBanners() {


        OkHttpManager.getInstance().getRequest(HttpConfig.url_banner_list, new BannerCallback(this));

    }

    /**
     * Opens the banner's URL with an ACTION_VIEW intent so the system picks the handling app. It
     * then reports the click by appending the banner id to the click endpoint, and the report's
     * result is ignored.
     */
    public final void handleBanner(MineBanner banner) {

        String url = banner.getUrl();
        Log.i("goProduct", "url--" + url);


        // 使用Uri解析URL
        Uri uri = Uri.parse(url);

        String host = uri.getHost(); // 获取host
        String path = uri.getPath(); // 获取path

        Log.i("goProduct", "host--" + host);

        // Maps shopping hosts to app package names. The lookup uses the exact host, so a subdomain
        // that is not listed gives null.
        Map<String, String> map = new HashMap<>();
        map.put("taobao.com", "com.taobao.tao");
        map.put("tmall.com", "com.tmall.wireless");
        map.put("detail.tmall.com", "com.tmall.wireless");
        map.put("jd.com", "com.jingdong.app.mall");
        map.put("item.jd.com", "com.jingdong.app.mall");
        map.put("pinduoduo.com", "com.xunmeng.pinduoduo");

        String packageName = map.get(host);

        // 创建Intent
        Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent2);

        // 上传点击统计
        OkHttpManager.getInstance().getRequest(HttpConfig.url_banner_click + banner.getId(), new BaseCallBack<Double>() {
            @Override
            public void onSuccess(Double aDouble) {

            }

            @Override
            public void onFailure(String msg) {

            }

            @Override
            public void onResponse(Response response) {

            }

        });
    }

    /**
     * Returns the current window width in pixels. API 30 and later read the window bounds from
     * WindowMetrics, and older levels use the default Display width. The fragment must be
     * attached, since this reads its context or activity.
     */
    public int getScreenWidth() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // For API level 30 (Android 11) and above
            WindowMetrics windowMetrics = ((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE)).getCurrentWindowMetrics();
            return windowMetrics.getBounds().width();
        } else {
            // For previous API levels
            WindowManager wm = (WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            return display.getWidth();
        }
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_mine, container, false);

        // 计算目标高度
        int targetHeight = (int) ((getScreenWidth() - UiUtils.dpToPx(40.0F, getContext())) * 0.37F);

        // 获取当前布局参数
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) binding.layoutBannar.getLayoutParams();

        // 设置新的高度
        layoutParams.height = targetHeight;

        // 应用新的布局参数
        binding.layoutBannar.setLayoutParams(layoutParams);
        // Each view registered here goes to onClick, which dispatches on the view id.
        binding.btnLoginout.setOnClickListener(this);
        binding.layoutUser.setOnClickListener(this);
        binding.btnUserdeviceNum.setOnClickListener(this);
        binding.btnGoAbout.setOnClickListener(this);
        binding.btnGoHelp.setOnClickListener(this);
        binding.btnGoInstrucation.setOnClickListener(this);
        binding.btnGoMoreSet.setOnClickListener(this);
        binding.btnGoOta.setOnClickListener(this);
        binding.btnGoLanSet.setOnClickListener(this);
        binding.layoutStorage.setOnClickListener(this);
        // Covers a visibility hint that arrived before the binding existed, since
        // setUserVisibleHint skips the label while binding is null.
        if (getUserVisibleHint()) {
            binding.btnUserdeviceNum.setText(AppState.selectedMode + getString(R.string.view_tv_kf_4));
        }

        //banner load
        loadBanners();


        return binding.getRoot();
    }


    /**
     * Refreshes the profile and storage on every return to the page, so changes saved while away
     * show up. The avatar is only loaded when its URL is non-empty.
     */
    @Override
    public void onResume() {
        super.onResume();

        UserInfo userInfo = AppStorageManager.getInstance().getUserInfo();

        if (userInfo != null) {
            binding.tvUsername.setText(userInfo.getUserName());
            if (!TextUtils.isEmpty(userInfo.getAvatar())) {

                RequestOptions requestOptions = new RequestOptions();

                // circleCropTransform replaces the empty options, so the avatar is cropped to a
                // circle.
                requestOptions = RequestOptions.circleCropTransform();

                Glide.with(getContext()).load(userInfo.getAvatar()).apply(requestOptions).into(binding.imgAvater);
            }
        }

        //get store size
        OkHttpManager.getInstance().getRequest(HttpConfig.url_storage_size, new BaseCallBack<Long>() {
            @Override
            public void onSuccess(final Long size) {


                Log.i("url_storage_size", "" + size);

                final android.app.Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        binding.tvStorage.setText(FileSizeUtils.formatSize(size) + "/1GB");

                        // 1024 * 1024 * 1024 = 1,073,741,824 still fits in an int, so the product
                        // does not overflow before it is widened to long.
                        long totalSize = 1024 * 1024 * 1024;

                        // 计算 size 占总大小(1GB)的百分比
                        double percentageRemaining = ((double) size / totalSize) * 100;

                        // Truncates the percentage. For example, 268,435,456 bytes gives 25.0 and
                        // then 25, and 5,000,000 bytes gives about 0.47 and then 0.
                        int bi = (int) (percentageRemaining);

                        Log.i("url_storage_size", "bi--" + bi);

                        // Any usage under 1%, including zero, is raised to 1, so the bar shows at
                        // least 1.
                        if (bi < 1){
                            bi = 1;
                        }

                        binding.progressBar.setProgress(bi);
                    }
                });


            }

            @Override
            public void onFailure(String msg) {

            }

            @Override
            public void onResponse(Response response) {

            }
        });

    }

    /**
     * Opens the screen that matches the clicked view id. The OTA entry first requires BleManager
     * to report authentication and shows a toast otherwise. Ids that match nothing do nothing.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_go_about) {//关于
            startActivity(new Intent(getContext(), AboutActivity.class));
        } else if (view.getId() == R.id.layout_user) {//用户信息
            startActivity(new Intent(getContext(), UserActivity.class));
        } else if (view.getId() == R.id.btn_go_help) {//帮助
            startActivity(new Intent(getContext(), HelpActivity.class));
        } else if (view.getId() == R.id.btn_go_instrucation) {//说明书
            startActivity(new Intent(getContext(), DeviceInstructionsActivity.class));
        } else if (view.getId() == R.id.btn_go_ota) {//ota
            if (!BleManager.getInstance().isAuthentication()) {
                Toast.makeText(getContext(), getString(R.string.view_tv_kf_3), Toast.LENGTH_SHORT).show();
                return;
            }
            startActivity(new Intent(getContext(), OtaActivity.class));
        } else if (view.getId() == R.id.btn_go_more_set) {//更多设置
            startActivity(new Intent(getContext(), MoreSetActivity.class));
        } else if (view.getId() == R.id.btn_userdevice_num) {//我的设备
            startActivity(new Intent(getContext(), MyDeviceListActivity.class));
        } else if (view.getId() == R.id.layout_storage) {//服务记录
            startActivity(new Intent(getContext(), ServiceHistoricalRecordsActivity.class));
        } else if (view.getId() == R.id.btn_go_lan_set) {//语言切换
            startActivity(new Intent(getContext(), SetLanguageActivity.class));
        }
    }


    /**
     * Relabels the device-count button with AppState.selectedMode each time the page becomes
     * visible. Before onCreateView the binding is null, so onCreateView sets the label instead.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && binding != null) {
            binding.btnUserdeviceNum.setText(AppState.selectedMode + getString(R.string.view_tv_kf_4));
        }
    }
}
