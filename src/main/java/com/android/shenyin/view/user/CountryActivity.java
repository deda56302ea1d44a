/*
 * Lists countries fetched from the server and lets the user pick one in two modes set by the
 * "type" extra. Mode 0 records the pick in AppState (index and bean) and closes, and
 * CodeLoginActivity reads it on resume. Mode 1 preselects the country whose id came in the
 * "countryId" extra, sends the pick to the server, and updates the stored user profile on success.
 * The adapter's rows and countryList share one order, so a clicked position indexes straight into
 * the list.
 */
package com.android.shenyin.view.user;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import app.adapter.LanguageListAdapter;

import com.android.shenyin.R;
import com.android.shenyin.base.BaseActivity;
import com.android.shenyin.entity.CountryBean;
import com.android.shenyin.entity.UserInfo;
import com.android.shenyin.http.BaseCallBack;
import com.android.shenyin.http.HttpConfig;
import com.android.shenyin.http.OkHttpManager;

import app.binding.CountryListBinding;

import app.util2.AppState;
import util.AppStorageManager;
import app.util2.JsonUtils;

import java.util.ArrayList;

import okhttp3.Response;

public class CountryActivity extends BaseActivity {

    public CountryListBinding binding;
    /**
     * Null until the request succeeds; it is set in the callback before the adapter is filled on
     * the UI thread.
     */
    public ArrayList<CountryBean> countryList;
    public LanguageListAdapter adapter;
    //0-国家选择 1-修改用户国家
    public int mode;
    /**
     * Stays empty in mode 0, so no id match is tried there.
     */
    public String selectedCountryId = "";

    @Override
    public void initViews() {
        binding = (CountryListBinding) inflateBinding(R.layout.activity_country);
        mode = getIntent().getIntExtra("type", 0);
        updateTitleBar(getString(R.string.view_tv_country_1), true);
        adapter = new LanguageListAdapter(this);
        binding.countryList.setAdapter(adapter);
        if (mode == 0) {
            adapter.setSelectedPosition(AppState.selectedIndex);
        } else {
            selectedCountryId = getIntent().getStringExtra("countryId");
        }
        OkHttpManager.getInstance().getRequest(HttpConfig.url_getcountry, new BaseCallBack<ArrayList<CountryBean>>() {


            @Override
            public void onFailure(String error) {
                showToast(getString(R.string.view_tv_country_2));
            }

            @Override
            public void onSuccess(ArrayList<CountryBean> response) {
                Log.i(tag, "getcountry--" + JsonUtils.toJson(response));
                countryList = response;
                ArrayList<String> languages = new ArrayList<>();
                int index = 0;
                for (int i = 0; i < response.size(); i++) {
                    CountryBean countryBean = response.get(i);
                    languages.add(countryBean.getName());
                    // Keeps the last matching position; with no match, index stays 0 and the first
                    // country is highlighted. For example, id "7" at position 3 gives 3.
                    if (!TextUtils.isEmpty(selectedCountryId)) {
                        if (selectedCountryId.equals(countryBean.getId())) {
                            index = i;
                        }
                    }


                }
                final int selected = index;
                runOnUiThread(() -> {
                    // Mode 0 already set its selection from AppState.selectedIndex before the
                    // request.
                    if (mode != 0) {
                        adapter.setSelectedPosition(selected);
                    }
                    adapter.setLanguages(languages);
                });
            }

            @Override
            public void onResponse(Response response) {

            }
        });
        binding.countryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Mode 0 finishes at once, and the caller's onResume then reads the new
                // defaultCountry.
                if (mode == 0) {
                    adapter.setSelectedPosition(position);
                    AppState.selectedIndex = position;
                    AppState.defaultCountry = countryList.get(position);
                    finish();
                } else {
                    updateCountryOnServer(countryList.get(position));
                }

            }
        });
    }

    public final void updateCountryOnServer(CountryBean countryBean) {
        // The id goes in the query string with an empty body, and the activity closes whether the
        // update fails or succeeds.
        OkHttpManager.getInstance().putRequest(HttpConfig.url_updata_userinfo + "?countyId=" + countryBean.getId(),
                "", new BaseCallBack<String>() {


                    @Override
                    public void onFailure(String error) {
                        showToast(getString(R.string.view_tv_country_3) + error);
                        finish();
                    }

                    @Override
                    public void onSuccess(String response) {
                        showToast(getString(R.string.view_tv_country_4));
                        // Only the stored copy's country id and name change; the rest of the
                        // profile is written back as it was read.
                        UserInfo userInfo = AppStorageManager.getInstance().getUserInfo();
                        userInfo.setCountryId(countryBean.getId());
                        userInfo.setCountryName(countryBean.getName());
                        AppStorageManager.getInstance().saveUserInfo(userInfo);
                        finish();
                    }

                    @Override
                    public void onResponse(Response response) {

                    }
                });
    }
}
