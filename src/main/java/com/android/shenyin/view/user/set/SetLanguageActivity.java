/*
 * Shows three language options, marks the saved or detected choice, and on a new pick saves its
 * list position and restarts the app from SplashActivity behind a two-second loading dialog. What
 * is stored under key_app_language is the position, not a language code; languageCodes maps
 * positions to codes only for first-run detection.
 */
package com.android.shenyin.view.user.set;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import app.adapter.LanguageListAdapter;

import com.android.shenyin.R;
import com.android.shenyin.base.BaseActivity;
import com.android.shenyin.view.SplashActivity;

import app.binding.ActivitySetLanguageBinding;

import util.AppStorageManager;
import app.util2.LanguageUtils;

import java.util.ArrayList;

public class SetLanguageActivity extends BaseActivity {

    public ActivitySetLanguageBinding languageBinding;
    public LanguageListAdapter adapter;
    public int selectedIndex;
    /**
     * Indexed by list position. Positions 0 and 1 both hold "zh" and the loop below keeps the last
     * match, so a "zh" system language selects 1, while "en" selects 2.
     */
    public String[] languageCodes = {"zh", "zh", "en"};


    @Override  public void initViews() {
        languageBinding = (ActivitySetLanguageBinding) inflateBinding(R.layout.activity_set_language);
        updateTitleBar(getString(R.string.view_tv_set_lan_1),true);

        // -1 means no choice has been saved yet, so the system language decides.
        selectedIndex = AppStorageManager.getInstance().getInt("key_app_language", -1);
        if (selectedIndex == -1) {
            // 读取系统语言
            String systemLanguage = LanguageUtils.detectSystemLanguage();

            for (int i = 0; i < languageCodes.length; i++) {
                if (languageCodes[i].equals(systemLanguage)) {
                    selectedIndex = i;
                }
            }
            // No code matched, e.g. a system language of "fr", so position 0 is used.
            if(selectedIndex == -1) {
                selectedIndex = 0;
            }
        }

        adapter = new LanguageListAdapter(this);
        languageBinding.languageList.setAdapter(adapter);
        ArrayList<String> languages = new ArrayList<>();
        // These labels take positions 0 to 2, the same positions used by languageCodes and stored
        // under key_app_language.
        languages.add(getString(R.string.view_tv_set_lan_2));
        languages.add(getString(R.string.view_tv_set_lan_3));
        languages.add(getString(R.string.view_tv_set_lan_4));

        adapter.setLanguages(languages);

        adapter.setSelectedPosition(selectedIndex);


        languageBinding.languageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the language that was selected when the screen opened does nothing.
                if(selectedIndex  == position) return;
                // 更新选择
                adapter.setSelectedPosition(position);
                AppStorageManager.getInstance().saveInt("key_app_language", position);
                Log.i(tag, "languageList--" + position);
                showLoading(getString(R.string.view_tv_about_9));
                // After 2000 ms SplashActivity starts with NEW_TASK and CLEAR_TASK, which removes
                // every activity in the current task, so the app restarts from the splash screen
                // with no transition animation.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        Intent intent = new Intent(activityContext, SplashActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        overridePendingTransition(0, 0);
                        finish();
                    }
                },2000);


            }
        });

    }

}
