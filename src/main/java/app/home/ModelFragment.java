/*
 * Lets the user pick one of six EQ modes for the connected Bluetooth device and mirrors the
 * device's state. A mode card updates selectedModel, shows only the matching highlight image and
 * sends the mode to the SDK as a zero-based EQ index; the sixth card also opens EffectDiyActivity.
 * EventBus messages arrive on the main thread while the fragment is registered, from onCreateView
 * until onDestroy. They refresh the device image and, on connection changes, the title, the
 * divider and the mode read back from the device.
 */
package app.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.android.shenyin.R;
import com.android.shenyin.api.AiApiMananger;
import com.android.shenyin.api.callback.OnGetEqModelCallback;
import com.android.shenyin.ble.BleManager;
import com.android.shenyin.view.device.EffectDiyActivity;
import com.android.shenyin.view.device.FindDeviceActivity;
import com.bumptech.glide.Glide;

import app.binding.ModelFragmentBinding;

import app.event.EventMessage;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ModelFragment extends Fragment implements View.OnClickListener {

    public ModelFragmentBinding binding;

    /**
     * Highlight images in mode order. Index i belongs to mode i + 1, so mode 1 shows imagePhoto
     * and mode 6 shows imageCenter. The list is filled in onCreateView.
     */
    public ArrayList<ImageView> modelViews = new ArrayList<>();

    public static ModelFragment newInstance() {
        return new ModelFragment();
    }
    public String TAG = "ModelFragment";
    /**
     * One-based mode number, set to 1 through 6 by the cards. updateModelViews converts it to a
     * zero-based index.
     */
    public int selectedModel = 1;

    /**
     * Shows the highlight at index selectedModel - 1 and hides the rest, so a value outside 1..6
     * hides them all. The mode is sent to the device only when isSetEQ is true, so a mode just
     * read from the device is not written back.
     */
    public final void updateModelViews(boolean isSetEQ) {
        for (int i = 0; i < modelViews.size(); i++) {

            if (selectedModel - 1 == i) {
                modelViews.get(i).setVisibility(View.VISIBLE);
            } else {
                modelViews.get(i).setVisibility(View.GONE);
            }
        }

        if (!isSetEQ) {
            return;
        }

        AiApiMananger.getInstance().getSdkApi().setEQ(selectedModel - 1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(EventMessage msg) {
        // Only these two message strings are handled, and any other message leaves the views
        // untouched.
        switch (msg.getMessage()) {
            case "refresh_connect_deviceimg":
                if (!TextUtils.isEmpty(BleManager.getInstance().getCurrentBleDevice().getDeviceImg())) {
                    Glide.with(getActivity()).load(BleManager.getInstance().getCurrentBleDevice().getDeviceImg()).into(binding.imageHead);
                }
                break;
            case "connect_state_change":
                Log.i(TAG, "CONNECTSTATE_CHANGE--" + msg.getContent());
                // Any content other than "4" shows the divider. "4" takes the branch that fills in
                // the device details and hides the divider.
                if (!msg.getContent().equals("4")) {
                    binding.divider.setVisibility(View.VISIBLE);
                } else {
                    String mac = BleManager.getInstance().getCurrentBleDevice().getBleAddress();
                    String[] split = mac.split(":");
                    String var = "";
                    // Joins the last two MAC groups, so AA:BB:CC:DD:EE:FF gives EEFF. An address
                    // without six groups leaves the result empty.
                    if (split.length == 6) {
                        var = split[4] + split[5];
                    }

                    binding.titleText.setText(BleManager.getInstance().getCurrentBleDevice().getBleName());

                    if (!TextUtils.isEmpty(BleManager.getInstance().getCurrentBleDevice().getDeviceImg())) {
                         Glide.with(getActivity()).load(BleManager.getInstance().getCurrentBleDevice().getDeviceImg()).into(binding.imageHead);
                    }

                    binding.divider.setVisibility(View.GONE);

                    // Reads the device's current mode. The callback stores it and refreshes the
                    // highlights on the UI thread with isSetEQ false, and skips the refresh if the
                    // fragment has been detached.
                    AiApiMananger.getInstance().getSdkApi().getEQ(new OnGetEqModelCallback() {
                        @Override
                        public void onEQModel(int Model) {
                            selectedModel = Model;
                            final Activity activity = getActivity();
                            if (activity == null) {
                                return;
                            }
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    updateModelViews(false);
                                }
                            });
                        }
                    });

                }
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_model, container, false);

        // Guarded because onCreateView can run again for the same fragment when its view is
        // recreated, while unregistering waits for onDestroy.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        binding.cardTop.setOnClickListener(modelClickListener);
        binding.cardLeft.setOnClickListener(modelClickListener);
        binding.cardRight.setOnClickListener(modelClickListener);
        binding.cardBottom.setOnClickListener(modelClickListener);
        binding.cardCenter.setOnClickListener(modelClickListener);
        binding.cardExtra.setOnClickListener(modelClickListener);
        binding.rootLayout.setOnClickListener(this);

        // Cleared first so that a recreated view leaves no images from the old binding in the
        // list. The order of the adds fixes which image belongs to each mode.
        modelViews.clear();
        modelViews.add(binding.imagePhoto);
        modelViews.add(binding.imageRight);
        modelViews.add(binding.imageLeft);
        modelViews.add(binding.imageTop);
        modelViews.add(binding.imageBottom);
        modelViews.add(binding.imageCenter);

        // Setting a listener makes the divider clickable, so taps on it are consumed instead of
        // reaching the views beneath.
        binding.divider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });


        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    /**
     * Rejects the tap with a toast when no device is connected, or when the device's connect model
     * is 0. Otherwise it maps the card's id to a mode and applies it. An id that matches none of
     * the six keeps the previous mode but still resends it through updateModelViews(true).
     */
    public View.OnClickListener modelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            if (BleManager.getInstance().getCurrentBleDevice() != null && BleManager.getInstance().getCurrentBleDevice().isConnected()) {
                if (BleManager.getInstance().getCurrentBleDevice().getConnectModel() == 0) {
                    Toast.makeText(getContext(), getString(R.string.view_tv_model_2), Toast.LENGTH_SHORT).show();
                    return;
                }
            } else {
                Toast.makeText(getContext(), getString(R.string.view_tv_model_1), Toast.LENGTH_SHORT).show();
                return;
            }

            if (view.getId() == R.id.btn_model_1) {
                selectedModel = 1;
            } else if (view.getId() == R.id.btn_model_2) {
                selectedModel = 2;
            } else if (view.getId() == R.id.btn_model_3) {
                selectedModel = 3;
            } else if (view.getId() == R.id.btn_model_4) {
                selectedModel = 4;
            } else if (view.getId() == R.id.btn_model_5) {
                selectedModel = 5;
            } else if (view.getId() == R.id.btn_model_6) {
                selectedModel = 6;
                // 自定义
                startActivity(new Intent(getContext(), EffectDiyActivity.class));
            }

            updateModelViews(true);

        }
    };

    /**
     * Only btn_find_device is acted on, and only while a device is connected; other ids are
     * ignored.
     */
    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.btn_find_device) {
            if (BleManager.getInstance().getCurrentBleDevice() != null && BleManager.getInstance().getCurrentBleDevice().isConnected()) {
                startActivity(new Intent(getContext(), FindDeviceActivity.class));
            } else {
                Toast.makeText(getContext(), getString(R.string.view_tv_model_1), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
