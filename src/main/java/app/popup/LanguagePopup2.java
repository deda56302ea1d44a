/*
 * Shows a bottom sheet listing languages and reports the one the user taps. Display names come
 * from the txt_lantype string array, and the languages array gives the matching LanguageType at
 * the same index. The two must therefore stay in the same order, and the string array must not be
 * longer than the languages array. The constructor finds the index of the current language and
 * passes it to the adapter as the selected position. initView then fills the list, sizes the sheet
 * and shows it at once, dimming the activity window until it closes.
 */
package app.popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import app.adapter.LanguageListAdapter;

import com.android.shenyin.R;
import com.garnevo.sdk.req.LanguageType;

import java.util.ArrayList;
import java.util.Collections;

public class LanguagePopup2 extends PopupWindow {
    private Activity activity;
    private LanguagePopup2 self;
    private View anchorView;
    private OnLanguageSelectListener listener;
    private LanguageListAdapter adapter;
    private ArrayList<String> languageNameList;
    /**
     * Index into languages of the language passed to the constructor, or -1 when it is null or
     * absent from the array.
     */
    private int selectedIndex;

    // 本地语言数组，顺序与 txt_lantype 对应
    private LanguageType[] languages = {
            LanguageType.ZH_CN, LanguageType.EN_US,
            LanguageType.JA_JP, LanguageType.KO_KR,
            LanguageType.FR_FR, LanguageType.ES_MX,
            LanguageType.PT_BR, LanguageType.ID_ID,
            LanguageType.RU, LanguageType.MS_MY,
            LanguageType.DE_DE, LanguageType.FIL_PH,
            LanguageType.TH_TH, LanguageType.AR_SA,
            LanguageType.VI, LanguageType.DA,
            LanguageType.EL, LanguageType.FI,
            LanguageType.HE, LanguageType.HI,
            LanguageType.IT, LanguageType.NL,
            LanguageType.NO, LanguageType.PL,
            LanguageType.SV, LanguageType.SW,
            LanguageType.TR
    };
    private String[] languageNames;

    public LanguagePopup2(Activity activity, View anchorView, LanguageType selectedLanguage) {
        this.activity = activity;
        this.self = this;
        this.anchorView = anchorView;
        // 初始化列表
        languageNames = activity.getResources().getStringArray(R.array.txt_lantype);
        // 默认选中
        selectedIndex = -1;
        // A linear scan comparing enum constants with ==; when nothing matches, selectedIndex
        // stays -1.
        for (int i = 0; i < languages.length; i++) {
            if (languages[i] == selectedLanguage) {
                selectedIndex = i;
            }
        }
        initView();
    }

    public final void initView() {
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_popu_labguage_chose, null);
        WindowManager wm = (WindowManager) activity.getSystemService(activity.WINDOW_SERVICE);

        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        ImageView btnCancel = view.findViewById(R.id.btn_cancle);
        ListView listView = view.findViewById(R.id.lan_listview);

        // 初始化语言列表
        adapter = new LanguageListAdapter(activity);
        // Copies the names into a list sized to the array, because the adapter is given an
        // ArrayList.
        languageNameList = new ArrayList<>(languageNames.length);
        Collections.addAll(languageNameList, languageNames);
        listView.setAdapter(adapter);
        adapter.setLanguages(languageNameList);
        // A value of -1 is passed through unchanged when no language matched.
        adapter.setSelectedPosition(selectedIndex);

        // 列表点击
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes both arrays: tapping row 2 reports languages[2], JA_JP,
                // with the third name from txt_lantype. A name array longer than languages would
                // throw here for the extra rows.
                if (listener != null) {
                    listener.onLanguageSelected(languages[position], languageNames[position]);
                }
                // The sheet closes after the callback, whether or not a listener is set.
                dismiss();
            }
        });

        // 取消按钮
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // 弹窗样式
        self.setContentView(view);
        self.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        self.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Height is the display height in pixels minus 300, so a 2400-pixel display gives a
        // 2100-pixel sheet.
        self.setHeight(wm.getDefaultDisplay().getHeight() - 300);
        self.setAnimationStyle(R.style.pop_animation_bottom);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        self.setBackgroundDrawable(dw);
        // This one-element final array is shared with the dismiss and back-key listeners, which
        // set alpha back to 1.
        final WindowManager.LayoutParams[] lp = {this.activity.getWindow().getAttributes()};
        lp[0].alpha = 0.5f;
        this.activity.getWindow().setAttributes(lp[0]);
        self.setFocusable(true);
        self.setTouchable(true);
        self.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
        self.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                lp[0].alpha = 1f;
                activity.getWindow().setAttributes(lp[0]);
            }
        });

        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The back key closes the sheet and restores opacity without consuming the event.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    self.dismiss();
                    lp[0].alpha = 1f;
                    activity.getWindow().setAttributes(lp[0]);
                }
                return false;
            }
        });
    }

    public void setListener(OnLanguageSelectListener listener) {
        this.listener = listener;
    }

    // 回调接口
    public interface OnLanguageSelectListener {
        /**
         * Receives the chosen LanguageType and its display name from txt_lantype.
         */
        void onLanguageSelected(LanguageType type, String name);
    }
}
