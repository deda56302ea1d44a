/*
 * Lists products with a debounced name search and, when one is tapped, fetches its manual as a PDF
 * and opens it in PdfActivity. getProductList fills the shared products list and the adapter, and
 * item clicks index that same list, so a tapped position refers to the last loaded results. A tap
 * first asks the server for the chosen product's manual in the language at
 * AppState.languageCodes[AppState.retryCount]. It then opens a file already saved under
 * resolveDownloadDir()/downLoadFile/, or downloads it there while showing the progress in the
 * loading text.
 */
package com.android.shenyin.view.user;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.NonNull;

import app.adapter.DeviceListAdapter;
import app.binding.DeviceInstructionsBinding;
import app.util2.AppState;

import com.android.shenyin.R;
import com.android.shenyin.base.BaseActivity;
import com.android.shenyin.http.BaseCallBack;
import com.android.shenyin.http.HttpConfig;
import com.android.shenyin.http.HttpUtil;
import com.android.shenyin.http.OkHttpManager;
import com.android.shenyin.http.entity.ProductBean;

import java.io.File;
import java.util.ArrayList;

import okhttp3.Response;

/**
 * 设备说明书
 */
public class DeviceInstructionsActivity extends BaseActivity {

    public DeviceInstructionsBinding deviceInstructionsBinding;
    public DeviceListAdapter adapter;
    public ArrayList<ProductBean> products;

    /**
     * Search text read by getProductList; it starts empty, so the first load sends an empty name
     * parameter.
     */
    public String keyword = "";
    /**
     * The what code of the debounce message passed between onTextChanged and searchHandler.
     */
    public final int SEARCH_MESSAGE = 101;
    
    @Override
    public void initViews() {
        deviceInstructionsBinding = (DeviceInstructionsBinding) inflateBinding(R.layout.activity_device_instructions);
        String title = getString(R.string.view_tv_device_instruction_1);
        updateTitleBar(title, true);

        adapter = new DeviceListAdapter(this);
        deviceInstructionsBinding.listView.setAdapter(adapter);
        // Initial load with the empty keyword; later loads come from searchHandler.
        getProductList();

        deviceInstructionsBinding.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showLoading(getString(R.string.view_tv_device_instruction_2));
                // Captured as final so the callbacks below still refer to the tapped product even
                // if a later search replaces products before the reply arrives.
                final ProductBean product = products.get(position);
                OkHttpManager.getInstance().getRequest(HttpConfig.url_prod_book_file + "?productId=" + products.get(position).getId() +
                        "&languageCode=" + AppState.languageCodes[AppState.retryCount], new BaseCallBack<String>() {
                    @Override
                    public void onResponse(Response response) {

                    }

                    @Override
                    public void onSuccess(String s) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Spaces in the product name become underscores and the language
                                // code is appended, so a product named Smart Cam with code en
                                // gives Smart_Cam_en.pdf. This same name is both the cache check
                                // and the download target.
                                String name = product.getName().replace(" ", "_") + "_" + AppState.languageCodes[AppState.retryCount] + ".pdf";
                                String filePath = resolveDownloadDir() + "/downLoadFile/";
                                File file = new File(filePath + name);
                                // An existing file is opened without downloading, so a manual is
                                // downloaded once per product name and language while the file
                                // stays on disk.
                                if (file.exists()) {
                                    dismissLoading();
                                    Intent i = new Intent(activityContext, PdfActivity.class);
                                    i.putExtra("path", file.getAbsolutePath());
                                    startActivity(i);
                                } else {
                                    HttpUtil.downloadFile(s, filePath, name, new HttpUtil.OnDownloadProgress() {
                                        @Override
                                        public void onProgressChange(int progress) {
                                            // Progress 100 means done and opens the file, and a
                                            // negative value means failure. Any other value, say
                                            // 42, relabels the loading text as the loading string
                                            // followed by 42%.
                                            if (progress == 100) {
                                                dismissLoading();
                                                Intent i = new Intent(activityContext, PdfActivity.class);
                                                i.putExtra("path", file.getAbsolutePath());
                                                startActivity(i);
                                            } else if (progress < 0) {
                                                dismissLoading();
                                                showToast(getString(R.string.view_tv_device_instruction_4));
                                            } else {
                                                showLoading(getString(R.string.view_tv_device_instruction_2)+ progress + "%");
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(String err) {
                        dismissLoading();
                        showToast(getString(R.string.view_tv_device_instruction_3) + err);
                    }
                });
            }
        });

        deviceInstructionsBinding.editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Removing the pending message before queuing a new one debounces typing. With
                // keys at 0 ms and 300 ms, only the message due at 1100 ms survives, and it
                // searches the full text typed.
                searchHandler.removeMessages(SEARCH_MESSAGE);
                keyword = s.toString();
                searchHandler.sendEmptyMessageDelayed(SEARCH_MESSAGE, 800);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Uses the app-specific external files directory when external storage is mounted and that
     * directory is available, and the internal files directory otherwise. It returns an empty
     * string when there is no activity context.
     */
    public final String resolveDownloadDir() {
        if (activityContext == null) {
            return "";
        }
        
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File file = activityContext.getExternalFilesDir(null);
            if (file != null) {
                return file.getAbsolutePath();
            }
        }
        return activityContext.getFilesDir().getAbsolutePath();
    }

    /**
     * Built with the no-argument constructor, so messages are handled on the looper of the thread
     * that creates the activity.
     */
    public Handler searchHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == SEARCH_MESSAGE) {
                getProductList();
            }
        }
    };

    public final void getProductList() {
        // The keyword is URI-encoded for the name parameter. Failures are ignored, which leaves
        // the previous list in place.
        OkHttpManager.getInstance().getRequest(HttpConfig.url_product_list + "?name=" + Uri.encode(keyword), new BaseCallBack<ArrayList<ProductBean>> () {
            @Override
            public void onResponse(Response response) {

            }

            @Override
            public void onSuccess(ArrayList<ProductBean> productBeans) {
                // products is assigned before the adapter update is posted to the UI thread, so
                // click handlers index the new list from this point on.
                products = productBeans;
                runOnUiThread(() -> adapter.setProducts(products));
            }

            @Override
            public void onFailure(String err) {

            }
        });
    }
}
