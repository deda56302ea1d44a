/*
 * Reads the current gender code from the launching intent and shows a tick beside the matching
 * choice. A tap stores the new code, redraws the ticks and sends the code to the server.
 * showChecked reads only the gender field, so both places that set gender call it straight
 * afterwards.
 */
package com.android.shenyin.view.user.set;

import android.view.View;

import com.android.shenyin.R;
import com.android.shenyin.base.BaseActivity;
import com.android.shenyin.http.BaseCallBack;
import com.android.shenyin.http.HttpConfig;
import com.android.shenyin.http.OkHttpManager;

import app.binding.SexBinding;

import okhttp3.Response;

/**
 * 设置性别。gender 与个人信息页的显示一致："1" 男、"0" 女、"2" 保密。
 * 选中后提交服务器，成功即关闭，个人信息页在 onResume 里重新拉取用户信息。
 */
public class SetSexActivity extends BaseActivity {
    public SexBinding sexBinding;
    public String gender;

    @Override
    public void initViews() {
        sexBinding = (SexBinding) inflateBinding(R.layout.activity_set_sex);
        updateTitleBar(getString(R.string.view_tv_set_sex_3), true);
        // A missing extra leaves gender null, and showChecked then hides all three ticks.
        gender = getIntent().getStringExtra("gender");
        showChecked();
        sexBinding.btnChoseMan.setOnClickListener(this);
        sexBinding.btnChoseWm.setOnClickListener(this);
        sexBinding.btnChoseBm.setOnClickListener(this);
    }

    public final void showChecked() {
        // INVISIBLE rather than GONE keeps each tick's space, so the rows do not shift when the
        // choice changes.
        sexBinding.img1.setVisibility("1".equals(gender) ? View.VISIBLE : View.INVISIBLE);
        sexBinding.img2.setVisibility("0".equals(gender) ? View.VISIBLE : View.INVISIBLE);
        sexBinding.img3.setVisibility("2".equals(gender) ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first for every click; ids other than the three buttons leave
        // gender unchanged.
        super.onClick(v);
        if (v.getId() == R.id.btn_chose_man) {
            updateGender("1");
        } else if (v.getId() == R.id.btn_chose_wm) {
            updateGender("0");
        } else if (v.getId() == R.id.btn_chose_bm) {
            updateGender("2");
        }
    }

    public final void updateGender(String value) {
        gender = value;
        showChecked();
        // The code travels as a query parameter with an empty body, and the tick has already moved
        // before this request is answered.
        OkHttpManager.getInstance().putRequest(HttpConfig.url_updata_userinfo + "?gender=" + value, "", new BaseCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                showToast(getString(R.string.view_tv_set_name_4));
                finish();
            }

            @Override
            public void onFailure(String message) {
                // The server's message is appended after the resource text.
                showToast(getString(R.string.view_tv_set_name_3) + message);
            }

            @Override
            public void onResponse(Response response) {

            }
        });
    }
}
