/*
 * Shows the user's bound Bluetooth devices as a grid, loads them from the server on each resume,
 * and connects to, searches for or unbinds devices on user action. loadDeviceList fills deviceList
 * and the parallel bleDevices list in the same order, so one grid position indexes both; the
 * adapter's final cell starts a device search instead. EventBus messages on the main thread
 * refresh connection states, reload the list after a bind, or try an automatic connect when
 * Bluetooth turns on. Each connect or search passes permission checks first, and a missing
 * permission leads either to an explanation dialog that calls requestBlePermissions or to a toast.
 */
package app.home;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import app.adapter.DeviceListAdapter2;
import app.binding.HomeBinding;
import app.event.EventMessage;
import app.popup.PermissionDialog;
import util.AppStorageManager;
import app.util2.AppState;
import app.util2.JsonUtils;
import app.util2.ToastManager;

import cn.com.heaton.blelibrary.ble.Ble;
import cn.com.heaton.blelibrary.ble.utils.Utils;

import com.android.shenyin.R;
import com.android.shenyin.ble.BleManager;
import com.android.shenyin.ble.BleRssiDevice;
import com.android.shenyin.entity.UserInfo;
import com.android.shenyin.http.BaseCallBack;
import com.android.shenyin.http.HttpConfig;
import com.android.shenyin.http.OkHttpManager;
import com.android.shenyin.http.entity.DeviceBean;
import com.android.shenyin.http.entity.HomeBgBean;
import com.android.shenyin.view.aidevice.DeviceAiActivity;
import com.android.shenyin.view.connect.SeachDeviceActivity;
import com.android.shenyin.view.user.SetHomeBgActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends Fragment implements View.OnClickListener {
    /**
     * Created in onCreateView; the later methods touch its views, so they rely on the view having
     * been built.
     */
    public HomeBinding binding;
    /**
     * Built by loadDeviceList in deviceList order, or read from stored devices when the server
     * returns no list; it is null until the first load, and refreshConnectState and autoConnect
     * read it without a null test, so they must only run after a load has set it.
     */
    public List<BleRssiDevice> bleDevices;
    public DeviceListAdapter2 adapter;
    /**
     * Used only for the BLE support and Bluetooth enabled checks in connectDevice; the connection
     * itself goes through BleManager.
     */
    public Ble<BleRssiDevice> ble = Ble.getInstance();
    /**
     * Server list from the last successful load; grid taps pass deviceList.get(i) on to
     * DeviceAiActivity, and unbinds take the device id from it.
     */
    public ArrayList<DeviceBean> deviceList;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }
    /**
     * Request code for the location settings screen that is opened when GPS is off.
     */
    public final int locationRequestCode = 1001;


    /**
     * Registered in onCreateView and unregistered in onDestroy; MAIN thread mode lets each branch
     * touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(EventMessage message) {
        switch (message.getMessage()) {
            case "connect_state_change":
                refreshConnectState();
                break;
            case "ble_state_change":
                // With content "1", autoConnect is skipped only when the system would show a
                // rationale for scan or connect. It runs when both are granted, and also when
                // neither is granted and no rationale applies, provided bound devices are loaded.
                if (message.getContent().equals("1")) {
                    // 蓝牙已经开启
                    boolean scan = shouldShowRequestPermissionRationale(Manifest.permission.BLUETOOTH_SCAN);
                    boolean connect = shouldShowRequestPermissionRationale(Manifest.permission.BLUETOOTH_CONNECT);
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                        //有权限
                    } else if (scan || connect) {
                        //用户第一次可能已经拒绝权限了。或者权限获取失败
                        return;
                    }
                    // Needs more than one entry, the same threshold loadDeviceList uses before
                    // auto-connecting; with exactly one entry no connect is attempted.
                    if (bleDevices != null && bleDevices.size() > 1)
                        autoConnect();
                }
                break;
            case "bind_success":
                // A new binding changes the server list, so the whole list is reloaded rather than
                // the local lists being patched.
                loadDeviceList();

                break;
        }
    }

    /**
     * Stops with a toast when the phone lacks BLE or Bluetooth is off; otherwise it hands the
     * device to checkLocationAndConnect, which does the GPS and permission checks before
     * BleManager connects.
     */
    public final void connectDevice(BleRssiDevice data) {
        if (!ble.isSupportBle(getContext())) {
            Toast.makeText(getContext(), getString(R.string.view_tv_home_6), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!ble.isBleEnable()) {
            Toast.makeText(getContext(), getString(R.string.view_tv_home_7), Toast.LENGTH_SHORT).show();
            return;
        }
        checkLocationAndConnect(data);

    }


    /**
     * Picks the device last stored by AppStorageManager if its address appears in bleDevices, else
     * the first entry. Example: with bleDevices holding A and B and a stored B, B is connected;
     * with a stored C or nothing stored, A is. bleDevices must be non-null and non-empty.
     */
    public final void autoConnect() {

        BleRssiDevice bleRssiDevice=AppStorageManager.getInstance().getLastDevice();
        BleRssiDevice matchdevice=null;
        boolean isAutoConect=false;
        if (bleRssiDevice != null) {
            // 在列表中查找上次连接的设备，以最后一个匹配为准
            for(BleRssiDevice rdevice:bleDevices){
                if(rdevice.getBleAddress().equals(bleRssiDevice.getBleAddress())){
                    isAutoConect=true;
                    matchdevice=rdevice;
                }
            }
            if(isAutoConect) {
                connectDevice(matchdevice);
            } else {
                connectDevice(bleDevices.get(0));
            }
        } else {
            connectDevice(bleDevices.get(0));
        }
    }

    public final void checkLocationAndConnect(BleRssiDevice data) {


        int currentapiVersion = android.os.Build.VERSION.SDK_INT;

        // GPS off ends the attempt here: the dialog can only open the location settings, and the
        // device is not connected in this call.
        if (!Utils.isGpsOpen(getContext())) {
            PermissionDialog dialog = new PermissionDialog(getString(R.string.view_tv_home_8), getString(R.string.view_tv_home_9), new PermissionDialog.ResultCallback() {
                @Override
                public void onResult(boolean yes) {
                    if (yes) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, locationRequestCode);
                    }
                }
            });
            dialog.show(getChildFragmentManager(), "opengps");
            return;
        } else {
            //检查定位权限
            boolean needPermission = false;
            // Location permissions are checked on every API level because BLE scanning depends on
            // them before Android 12.
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                needPermission = true;
            }

            // From Android 12 (API 31) the runtime Bluetooth scan and connect permissions are
            // required as well; the location checks repeated here give the same answer as the ones
            // above.
            if (currentapiVersion >= Build.VERSION_CODES.S) {
                //有需要动态申请权限
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    needPermission = true;
                }
            }

            if (needPermission) {
                // The LocationRunning flag gates the explanation dialog: either answer clears it,
                // so later calls only show the permission2_1 toast until something sets the flag
                // again.
                boolean punish = AppStorageManager.getInstance().isEnabled("LocationRunning");
                if (punish) {
                    new PermissionDialog(getString(R.string.txt_more_set_2), getString(R.string.permission2), new PermissionDialog.ResultCallback() {
                        @Override
                        public void onResult(boolean yes) {
                            if (yes) {
                                AppStorageManager.getInstance().putBoolean("LocationRunning", false);
                                requestBlePermissions();
                            } else {
                                ToastManager.getInstance().showToast(getContext(), getString(R.string.view_tv_set_avater_3));
                                AppStorageManager.getInstance().putBoolean("LocationRunning", false);
                            }
                        }

                    }).show(getChildFragmentManager(), "dialog2");
                } else {
                    ToastManager.getInstance().showToast(getContext(), getString(R.string.permission2_1));
                }
            } else {
                // Every check has passed, so BleManager performs the connection.
                BleManager.getInstance().connect(data, true);
            }


        }


    }

    /**
     * Applies the same permission rules and LocationRunning dialog as checkLocationAndConnect but
     * opens SeachDeviceActivity instead of connecting, and it checks neither GPS nor Bluetooth
     * state first.
     */
    public final void startDeviceSearch() {
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        boolean needPermission = false;
        Log.i("requestPermission", "checkPremiss" + currentapiVersion);
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            needPermission = true;
        }


        //有需要动态申请权限
        if (currentapiVersion >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                needPermission = true;
            }
        }

        if (needPermission) {
            boolean punish = AppStorageManager.getInstance().isEnabled("LocationRunning");
            if (punish) {
                new PermissionDialog(getString(R.string.txt_more_set_2), getString(R.string.permission2), new PermissionDialog.ResultCallback() {
                    @Override
                    public void onResult(boolean yes) {
                        if (yes) {
                            AppStorageManager.getInstance().putBoolean("LocationRunning", false);
                            requestBlePermissions();
                        } else {
                            ToastManager.getInstance().showToast(getContext(), getString(R.string.view_tv_set_avater_3));
                            AppStorageManager.getInstance().putBoolean("LocationRunning", false);
                        }
                    }

                }).show(getChildFragmentManager(), "dialog2");
            } else {
                ToastManager.getInstance().showToast(getContext(), getString(R.string.permission2_1));
            }
        } else {
            // search Device
            startActivity(new Intent(getContext(), SeachDeviceActivity.class));
        }

    }


    @Override
    public void onClick(View v) {
        // Only the three ids tested here react; a click from any other view does nothing.
        if (v.getId() == R.id.btn_add_device || v.getId() == R.id.layout_home_add) {
            startDeviceSearch();
        } else if (v.getId() == R.id.btn_set_bg) {
            startActivity(new Intent(getContext(), SetHomeBgActivity.class));
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_home, container, false);
        // onCreateView can run again for the same fragment when its view is rebuilt, and EventBus
        // throws if an object registers twice, so registration is guarded; unregistering waits
        // until onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        Log.i("requestPermission", Build.VERSION.SDK_INT + "");

        // A fresh adapter is made each time the view is built; loadDeviceList, called from
        // onResume, fills it.
        adapter = new DeviceListAdapter2(getContext());
        binding.deviceGrid.setAdapter(adapter);
        binding.leftIcon.setOnClickListener(this);
        binding.rightIcon.setOnClickListener(this);
        binding.bottomLayout.setOnClickListener(this);
        binding.deviceGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The last position is the add cell, so it starts a search; any other position
                // indexes deviceList directly, which holds because loadDeviceList builds
                // bleDevices in deviceList order.
                if (i == adapter.getCount() - 1) {
                    startDeviceSearch();
                } else {
                    Intent intent = new Intent(getContext(), DeviceAiActivity.class);
                    intent.putExtra("device", (Serializable) deviceList.get(i));
                    startActivity(intent);
                }
            }
        });
        binding.deviceGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (i == adapter.getCount() - 1) {
                    // Returning false for the add cell leaves the long press unconsumed.
                    return false;
                }
                //提示是否解除绑定
                final BleRssiDevice device = bleDevices.get(i);

                // device and deviceBean are taken now and kept by the callbacks; the local removal
                // below still uses index i against the lists as they are when the server answers.
                DeviceBean deviceBean = deviceList.get(i);

                PermissionDialog permissionDialog = new PermissionDialog(getString(R.string.view_tv_home_1), getString(R.string.view_tv_home_2), new PermissionDialog.ResultCallback() {
                    @Override
                    public void onResult(boolean yes) {
                        if (!yes) return;

                        // Unbinds on the server by device id; the local lists change only after
                        // onSuccess.
                        OkHttpManager.getInstance().deleteRequest(HttpConfig.url_unbind_dev + "?deviceId=" + deviceBean.getDeviceId(), "", new BaseCallBack<String>() {

                            @Override
                            public void onSuccess(String t) {
                                // Network callbacks can arrive after the fragment is detached,
                                // when getActivity is null, so nothing is shown then; otherwise
                                // the UI work moves to the main thread.
                                if (getActivity() == null) return;
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A device that is connected, or in state "4" or "0", is
                                        // released through BleManager and the whole list is
                                        // reloaded; any other device is removed locally from
                                        // bleDevices and AppState.devices at index i.
                                        if (device.isConnected() || device.getConnectstate().equals("4")||device.getConnectstate().equals("0")) {
                                            //当前连接设备，先断开连接
                                            BleManager.getInstance().release();
                                            loadDeviceList();
                                        } else {
                                            bleDevices.remove(i);
                                            if (AppState.devices != null)
                                                AppState.devices.remove(i);
                                            adapter.setDevices(bleDevices);
                                        }
                                        // An adapter count of 1 means only the add cell remains,
                                        // so the empty-state layout replaces the grid.
                                        if (adapter.getCount() == 1) {
                                            binding.bottomLayout.setVisibility(View.VISIBLE);
                                            binding.deviceGrid.setVisibility(View.GONE);
                                        } else {
                                            binding.bottomLayout.setVisibility(View.GONE);
                                            binding.deviceGrid.setVisibility(View.VISIBLE);
                                        }
                                        Toast.makeText(getContext(), getString(R.string.view_tv_home_4), Toast.LENGTH_SHORT).show();

                                    }
                                });
                            }


                            @Override
                            public void onFailure(String message) {
                                if (getActivity() == null) return;
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The server's failure message is appended to the toast
                                        // text.
                                        Toast.makeText(getContext(), getString(R.string.view_tv_home_3) + message, Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }

                            @Override
                            public void onResponse(Response response) {
                            }

                        });
                    }
                });
                permissionDialog.show(getChildFragmentManager(), "tip");
                return true;
            }
        });


        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        // Unregisters in onDestroy rather than in onDestroyView, matching the guarded register in
        // onCreateView.
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onResume() {
        // Runs on every return to this screen, so the user name, background, avatar and device
        // list are refreshed each time.
        super.onResume();
        UserInfo userInfo = AppStorageManager.getInstance().getUserInfo();
        // getUserInfo is used without a null check, so a stored user is expected here.
        binding.emptyText.setText(userInfo.getUserName());

        //初始化主页的背景
        HomeBgBean bean = AppStorageManager.getInstance().getHomeBg();
        if (bean != null) {
            //设置背景
            Glide.with(getContext()).load(bean.getBgPath()).into(binding.menuIcon);
            if (!TextUtils.isEmpty(bean.getThemeColor())) {
                // The theme color must be in a form Color.parseColor accepts, such as #RRGGBB, or
                // that call throws IllegalArgumentException.
                binding.emptyText.setTextColor(Color.parseColor(bean.getThemeColor()));
                binding.titleText.setTextColor(Color.parseColor(bean.getThemeColor()));
                binding.leftIcon.setColorFilter(Color.parseColor(bean.getThemeColor()));
            }
        }

        boolean isdeploy = AppStorageManager.getInstance().getUserBoolean("key_first_show");
        // Until the notice is accepted, the list loads only after the user taps yes; declining
        // leaves the grid unfilled, and the notice shows again on the next resume.
        if (!isdeploy) {
            PermissionDialog permissionDialog = new PermissionDialog("用户须知", "首次使用请先开启手机蓝牙，搜索并配对设备。然后打开 APP，点击“添加设备”，找到对应产品完成连接，即可正常使用全部功能。",
                    new PermissionDialog.ResultCallback() {
                        @Override
                        public void onResult(boolean yes) {
                            if (yes) {

                                AppStorageManager.getInstance().putUserBoolean("key_first_show", true);
                                loadDeviceList();
                            }
                        }
                    });
            permissionDialog.show(getChildFragmentManager(), "first");
        } else {
            loadDeviceList();
        }

        if (!TextUtils.isEmpty(userInfo.getAvatar())) {
            RequestOptions options = new RequestOptions();
            options = RequestOptions.circleCropTransform();
            Glide.with(getContext()).load(userInfo.getAvatar()).apply(options).into(binding.searchIcon);
        }


    }

    /**
     * GETs the bound devices and rebuilds the grid from them. onFailure and onResponse are both
     * empty, so a failed request leaves the previous lists and grid unchanged.
     */
    public final void loadDeviceList() {
        OkHttpManager.getInstance().getRequest(HttpConfig.url_device_list, new BaseCallBack<ArrayList<DeviceBean>>() {


            @Override
            public void onSuccess(ArrayList<DeviceBean> t) {
                Log.i("device_list", JsonUtils.toJson(t));
                // These shared values are set before the detach check below, so they update even
                // when no view is left to refresh.
                deviceList = t;
                AppState.devices = t;
                // selectedMode receives the device count, e.g. 2 for two bound devices.
                if (t != null)
                    AppState.selectedMode = t.size();
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (t != null) {
                            bleDevices = new ArrayList<>();
                            for (DeviceBean bean : t) {
                                // Each entry starts from the server MAC and product name; the
                                // image and name are set again below for every entry.
                                BleRssiDevice bleRssiDevice = new BleRssiDevice(bean.getMac(), bean.getProductName());
                                // States are marked only while BleManager has a current,
                                // authenticated device: "4" for the entry with the same address
                                // and "3" for the rest; otherwise entries keep the state the
                                // constructor gives.
                                if (BleManager.getInstance().getCurrentBleDevice() != null && BleManager.getInstance().isAuthentication()) {
                                    if (BleManager.getInstance().getCurrentBleDevice().getBleAddress().equals(bean.getMac()))
                                        bleRssiDevice.setConnectstate("4");
                                    else {
                                        bleRssiDevice.setConnectstate("3");
                                    }
                                    // Fills in the current device's missing image from the server
                                    // and announces it with refresh_connect_deviceimg; a current
                                    // device that already has an image is left alone.
                                    if (TextUtils.isEmpty(BleManager.getInstance().getCurrentBleDevice().getDeviceImg()) && BleManager.getInstance().getCurrentBleDevice().getBleAddress().equals(bean.getMac())) {
                                        BleManager.getInstance().getCurrentBleDevice().setDeviceImg(bean.getImage());
                                        EventBus.getDefault().post(EventMessage.getInstance("refresh_connect_deviceimg"));
                                    }
                                }
                                bleRssiDevice.setDeviceImg(bean.getImage());
                                bleRssiDevice.setBleName(bean.getProductName());
                                Log.i("device_list", "bleRssiDevice=" + JsonUtils.toJson(bleRssiDevice));
                                bleDevices.add(bleRssiDevice);
                            }
                            adapter.setDevices(bleDevices);
                        } else {
                            // With no server list, falls back to the devices kept by
                            // AppStorageManager; if that is null too, the adapter keeps its
                            // previous contents.
                            bleDevices = AppStorageManager.getInstance().getMyDevices();
                            Log.e("refreshDeviceList33", "deviceList--" + JsonUtils.toJson(bleDevices));
                            if (bleDevices != null)
                                adapter.setDevices(bleDevices);
                        }


                        boolean scan = shouldShowRequestPermissionRationale(Manifest.permission.BLUETOOTH_SCAN);
                        boolean connect = shouldShowRequestPermissionRationale(Manifest.permission.BLUETOOTH_CONNECT);

                        // Auto-connect needs at least one bound device (bleDevices ends with the
                        // add cell the adapter appended) and no connected current device. If
                        // either Bluetooth permission would show a rationale, nothing happens
                        // here; in every other permission case autoConnect runs.
                        if ((bleDevices != null && bleDevices.size() > 1)
                                && (BleManager.getInstance().getCurrentBleDevice() == null || !BleManager.getInstance().getCurrentBleDevice().isConnected())) {
                            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED
                                    && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                                //有权限，允许自动连接
                                autoConnect();
                            } else if (scan || connect) {
                                //用户第一次可能已经拒绝权限了。或者权限获取失败
                            } else {//没权限
                                autoConnect();
                            }

                        }


                        // Same empty-state rule as after an unbind.
                        if (adapter.getCount() == 1) {
                            binding.bottomLayout.setVisibility(View.VISIBLE);
                            binding.deviceGrid.setVisibility(View.GONE);
                        } else {
                            binding.bottomLayout.setVisibility(View.GONE);
                            binding.deviceGrid.setVisibility(View.VISIBLE);
                        }
                        // The title counts devices without the add cell, e.g. an adapter count of
                        // 3 shows 2 followed by the view_tv_home_5 text.
                        binding.titleText.setText((adapter.getCount() - 1) + getString(R.string.view_tv_home_5));


                    }
                });
            }

            @Override
            public void onFailure(String message) {
            }

            @Override
            public void onResponse(Response response) {
            }


        });
    }

    /**
     * Copies state and model from BleManager's current device onto the entry with the same address
     * and marks the others "3", then pushes the list to the adapter. Does nothing when there is no
     * current device.
     */
    public final void refreshConnectState() {
        if (BleManager.getInstance().getCurrentBleDevice() == null) return;
        Log.i("refreshDeviceList", JsonUtils.toJson(bleDevices));
        for (int i = 0; i < bleDevices.size(); i++) {
            BleRssiDevice bleRssiDevice = bleDevices.get(i);
            if (bleRssiDevice.getBleAddress().equals(BleManager.getInstance().getCurrentBleDevice().getBleAddress())) {
                bleRssiDevice.setConnectstate(BleManager.getInstance().getCurrentBleDevice().getConnectstate());
                bleRssiDevice.setConnectModel(BleManager.getInstance().getCurrentBleDevice().getConnectModel());
                // The element is edited in place; setDevices below is what makes the adapter show
                // the change.
                bleDevices.set(i, bleRssiDevice);
            } else {
                bleRssiDevice.setConnectstate("3");
                bleDevices.set(i, bleRssiDevice);
            }
        }
        adapter.setDevices(bleDevices);
        if (adapter.getCount() == 1) {
            binding.bottomLayout.setVisibility(View.VISIBLE);
            binding.deviceGrid.setVisibility(View.GONE);
        } else {
            binding.bottomLayout.setVisibility(View.GONE);
            binding.deviceGrid.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Asks for Bluetooth scan, connect and advertise only on Android 12 and later, where they are
     * runtime permissions; older versions get the location and phone-state permissions alone. The
     * request goes through the activity with code 1002, so the result arrives in the activity's
     * onRequestPermissionsResult, not this fragment's.
     */
    public void requestBlePermissions() {
        List<String> mapplyPermissionslist = new ArrayList<>();
        // 动态申请  位置  蓝牙扫描 蓝牙连接权限
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        Log.i("requestPermission", currentapiVersion + "");
        if (currentapiVersion >= Build.VERSION_CODES.S) {
            mapplyPermissionslist.add(Manifest.permission.BLUETOOTH_SCAN);
            mapplyPermissionslist.add(Manifest.permission.BLUETOOTH_CONNECT);
            mapplyPermissionslist.add(Manifest.permission.BLUETOOTH_ADVERTISE);
            mapplyPermissionslist.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            mapplyPermissionslist.add(Manifest.permission.ACCESS_FINE_LOCATION);
            mapplyPermissionslist.add(Manifest.permission.READ_PHONE_STATE);
        } else {
            mapplyPermissionslist.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            mapplyPermissionslist.add(Manifest.permission.ACCESS_FINE_LOCATION);
            mapplyPermissionslist.add(Manifest.permission.READ_PHONE_STATE);
        }
        ActivityCompat.requestPermissions(getActivity(), mapplyPermissionslist.toArray(new String[0]), 1002);
    }
}
