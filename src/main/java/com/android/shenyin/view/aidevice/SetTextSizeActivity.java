/*
 * Lets the user pick one of three text size levels. The saved AppState level seeds selectedSize,
 * and each click changes selectedSize and redraws the check marks through updateTextSizeView. Only
 * the confirm click writes selectedSize back to AppState.textSizeLevel and closes the screen.
 */
package com.android.shenyin.view.aidevice;

import android.view.View;

import com.android.shenyin.R;
import com.android.shenyin.base.BaseActivity;

import app.binding.TextSizeBinding;

import app.util2.AppState;

public class SetTextSizeActivity extends BaseActivity {

    public TextSizeBinding binding;

    /**
     * Pending choice from 1 to 3. It is kept apart from AppState.textSizeLevel so that leaving
     * without confirming discards it.
     */
    public int selectedSize;

    @Override
    public void initViews() {
        binding = (TextSizeBinding) inflateBinding(R.layout.activity_set_text_size);

        updateTitleBar(getString(R.string.view_tv_set_txt_size_1), true);

        binding.sizeSmallLayout.setOnClickListener(this);
        binding.sizeMediumLayout.setOnClickListener(this);
        binding.sizeLargeLayout.setOnClickListener(this);
        binding.previewText.setOnClickListener(this);

        // Seeding from the saved level makes the matching check mark show on entry; a value
        // outside 1 to 3 leaves all three check marks as inflated.
        selectedSize = AppState.textSizeLevel;
        updateTextSizeView();
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_1) {
            selectedSize = 1;
            updateTextSizeView();
       } else if (v.getId() == R.id.btn_2) {
            selectedSize = 2;
            updateTextSizeView();
        } else if (v.getId() == R.id.btn_3) {
            selectedSize = 3;
            updateTextSizeView();
        } else if (v.getId() == R.id.btn_set) {
           // This is the only place the choice is saved, so the global level changes only after
           // confirming.
           AppState.textSizeLevel = selectedSize;
           finish();
        }
    }


    public final void updateTextSizeView() {
        // Exactly one check mark is visible for levels 1, 2 and 3. Any other value matches no case
        // and leaves visibility untouched.
        switch (selectedSize) {
            case 1:
                binding.checkSmall.setVisibility(View.VISIBLE);
                binding.checkMedium.setVisibility(View.GONE);
                binding.checkLarge.setVisibility(View.GONE);

                break;
            case 2:

                binding.checkSmall.setVisibility(View.GONE);
                binding.checkMedium.setVisibility(View.VISIBLE);
                binding.checkLarge.setVisibility(View.GONE);
                break;
            case 3:

                binding.checkSmall.setVisibility(View.GONE);
                binding.checkMedium.setVisibility(View.GONE);
                binding.checkLarge.setVisibility(View.VISIBLE);
                break;
        }
    }

}
