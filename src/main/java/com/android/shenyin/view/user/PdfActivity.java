/*
 * Shows a local PDF file chosen by the launching screen. The "type" extra picks the title bar text
 * and the "path" extra names the file on disk. initViews sets the title first and then calls
 * showPdf, which either loads the file into the PDF view or shows a toast when the file is absent.
 */
package com.android.shenyin.view.user;

import com.android.shenyin.R;
import com.android.shenyin.base.BaseActivity;

import app.binding.PdfBinding;

import java.io.File;

public class PdfActivity extends BaseActivity {
    public PdfBinding binding;

    @Override
    public void initViews() {
        binding = (PdfBinding) inflateBinding(R.layout.activity_pdf);
        int type = getIntent().getIntExtra("type", -1);
        // Types 0 to 3 each select their own title string; any other value, including the default
        // -1 when no extra was sent, falls through to the generic PDF title.
        if(type==0){
            updateTitleBar(getString(R.string.txt_about_4),true);
        }else if(type==1){
            updateTitleBar(getString(R.string.txt_about_3),true);
        }else if(type==2){
            updateTitleBar(getString(R.string.txt_about_6),true);
        }else if(type==3){
            updateTitleBar(getString(R.string.txt_about_7),true);
        }else{
            updateTitleBar(getString(R.string.view_tv_pdf_1),true);
        }
        showPdf(getIntent().getStringExtra("path"));
    }

    public final void showPdf(String path){
        File file = new File(path);
        // A missing file ends here with a toast, so the viewer is never asked to load a
        // nonexistent path and stays empty.
        if(!file.exists()){
            showToast(getString(R.string.view_tv_pdf_2));
            return;
        }
        // Pages scroll vertically, double tap is enabled, and the document opens on its first page
        // (index 0).
        binding.pdfView.fromFile(file)
                .enableSwipe(true)
                .swipeHorizontal(false)
                .enableDoubletap(true)
                .defaultPage(0)
                .load();
    }
}
