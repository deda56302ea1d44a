/*
 * Shows a bottom-anchored popup where the user picks a pair of languages, one for a left slot and
 * one for a right slot, from lists that come from string resources or from a language list in the
 * BLE feature configuration. A constructor loads the names and types, builds the item lists,
 * resolves the starting indices and then calls setupView, which inflates the layout, wires every
 * click handler and shows the popup at once. The mode field decides which side the list edits, and
 * the handlers share leftIndex, rightIndex and the two item lists. Without buttons, each change is
 * reported to the listener at once; with buttons, only the confirm button reports the pair.
 */
package app.popup;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import app.adapter.LanguageListAdapter;

import language.LanguageTypeConverter;
import app.subtitle.LanguageMapper;

import com.android.shenyin.R;
import com.android.shenyin.ble.BleManager;
import com.pellanex.sdk.core.feature.TcFeatureConfig;
import com.garnevo.sdk.req.LanguageType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

public class LanguageChoosePopup extends PopupWindow {
    public interface SelectionListener {
        /**
         * side is the mode that was active when the change happened, where 1 is the left slot and
         * 2 the right slot; the swap handler also passes 1 and 2 explicitly.
         */
        void onLanguageChanged(int side, int position, String text, LanguageType language);
        void onLanguagesConfirmed(int leftPosition, String leftText, LanguageType leftLang, int rightPosition, String rightText, LanguageType rightLang);
    }

    /**
     * View passed to showAtLocation; only its window token matters for placement.
     */
    private View anchor;
    private Activity activity;
    /**
     * Always this; setupView configures and shows the popup through this reference, so it must be
     * set before setupView runs.
     */
    private LanguageChoosePopup popup;
    private LanguageListAdapter adapter;

    /**
     * Display names for the left list, copied from leftNameArray so that position i here matches
     * leftTypes[i].
     */
    private ArrayList<String> leftItems;
    private ArrayList<String> rightItems;

    /**
     * Index into leftItems and leftTypes of the chosen left language, or -1 when none is chosen;
     * the swap and click handlers read it as an index.
     */
    private int leftIndex;
    private int rightIndex;
    /**
     * 1 means the list edits the left slot, 2 the right slot, and 3 edits only the right slot with
     * the swap rows hidden and the text views left inert.
     */
    private int mode;
    /**
     * Controls whether reverseLayout2, the row holding the swap button, is visible; only the first
     * constructor sets it to true.
     */
    private boolean reverseEnabled;
    /**
     * When true, the button row is shown, per-item listener calls are suppressed and only the
     * confirm button reports the choice.
     */
    private boolean showButtons;
    /**
     * When true, the popup height is derived from the display width rather than the display
     * height; see setupView.
     */
    private boolean fullWidth;
    private int defaultIndex;
    private SelectionListener listener;

    private TextView leftText;
    private TextView rightText;
    private LinearLayout reverseLayout2;
    private LinearLayout reverseLayout;

    private String[] leftNameArray;
    /**
     * Parallel to leftNameArray; loadLanguages may replace both arrays, so they must be replaced
     * and compacted together to keep indices aligned.
     */
    private LanguageType[] leftTypes;
    private String[] rightNameArray;
    private LanguageType[] rightTypes;


    /**
     * Sets reverseEnabled, showButtons, fullWidth and defaultIndex from the caller, then loads
     * languages before resolving the two LanguageType arguments to list indices. If a type is not
     * in the loaded list, its index stays -1 and its text view keeps the layout's default text.
     */
    public LanguageChoosePopup(Activity context, View anchor, LanguageType leftLang, LanguageType rightLang, int mode, boolean showButtons, int defaultSelectedIndex, boolean fullScreen) {
        // Field defaults, overwritten below by the caller's values.
        this.mode = 0;
        this.showButtons = false;
        this.reverseEnabled = false;
        this.defaultIndex = -1;
        this.fullWidth = false;

        // Built-in type table, used as is only when loadLanguages finds no feature language list;
        // its order must match the order of R.array.txt_lantype.
        leftTypes = new LanguageType[]{
                LanguageType.ZH_CN,
                LanguageType.EN_US,
                LanguageType.JA_JP,
                LanguageType.KO_KR,
                LanguageType.FR_FR,
                LanguageType.ES_MX,
                LanguageType.PT_BR,
                LanguageType.ID_ID,
                LanguageType.RU,
                LanguageType.MS_MY,
                LanguageType.DE_DE,
                LanguageType.FIL_PH,
                LanguageType.TH_TH,
                LanguageType.AR_SA,
                LanguageType.VI,
                LanguageType.DA,
                LanguageType.EL,
                LanguageType.FI,
                LanguageType.HE,
                LanguageType.HI,
                LanguageType.IT,
                LanguageType.NL,
                LanguageType.NO,
                LanguageType.PL,
                LanguageType.SV,
                LanguageType.SW,
                LanguageType.TR
        };
        rightTypes = new LanguageType[]{
                LanguageType.ZH_CN,
                LanguageType.EN_US,
                LanguageType.JA_JP,
                LanguageType.KO_KR,
                LanguageType.FR_FR,
                LanguageType.ES_MX,
                LanguageType.PT_BR,
                LanguageType.ID_ID,
                LanguageType.RU_RU,
                LanguageType.MS_MY,
                LanguageType.DE_DE,
                LanguageType.FIL_PH,
                LanguageType.TH_TH,
                LanguageType.AR_SA,
                LanguageType.VI,
                LanguageType.DA,
                LanguageType.EL,
                LanguageType.FI,
                LanguageType.HE,
                LanguageType.HI,
                LanguageType.IT,
                LanguageType.NL,
                LanguageType.NO,
                LanguageType.PL,
                LanguageType.SV,
                LanguageType.SW,
                LanguageType.TR
        };
        this.activity = context;
        this.popup = this;
        this.reverseEnabled = true;
        this.fullWidth = fullScreen;
        this.anchor = anchor;
        this.showButtons = showButtons;
        this.defaultIndex = defaultSelectedIndex;
        // Must run before the item lists are built, because it may replace the name and type
        // arrays built above.
        this.loadLanguages();
        // Set after loading but before setupView, which reads mode to choose the list and the
        // highlighted slot.
        this.mode = mode;

        // Both sides get independent copies of the name arrays, so later list contents do not
        // depend on the arrays.
        this.leftItems = new ArrayList(this.leftNameArray.length);
        Collections.addAll(this.leftItems, this.leftNameArray);
        this.rightItems = new ArrayList(this.rightNameArray.length);
        Collections.addAll(this.rightItems, this.rightNameArray);

        this.leftIndex = -1;
        int i;
        // Linear scan by identity with no early exit, so if a type appeared twice the last
        // position would win; for example, EN_US in the built-in table gives leftIndex 1.
        for(i = 0; i < this.leftTypes.length; ++i) {
            if (this.leftTypes[i] == leftLang) {
                this.leftIndex = i;
            }
        }

        this.rightIndex = -1;
        for(i = 0; i < this.rightTypes.length; ++i) {
            if (this.rightTypes[i] == rightLang) {
                this.rightIndex = i;
            }
        }

        this.setupView();
    }

    /**
     * Takes list positions directly instead of types, so the caller must know the loaded order;
     * reverseEnabled, showButtons and fullWidth keep their defaults, so the swap row is hidden and
     * changes are reported immediately.
     */
    public LanguageChoosePopup(Activity context, View anchor, int leftLang, int rightLang, int mode) {
        this.mode = 0;
        this.showButtons = false;
        this.reverseEnabled = false;
        this.defaultIndex = -1;
        this.fullWidth = false;

        leftTypes = new LanguageType[]{
                LanguageType.ZH_CN,
                LanguageType.EN_US,
                LanguageType.JA_JP,
                LanguageType.KO_KR,
                LanguageType.FR_FR,
                LanguageType.ES_MX,
                LanguageType.PT_BR,
                LanguageType.ID_ID,
                LanguageType.RU,
                LanguageType.MS_MY,
                LanguageType.DE_DE,
                LanguageType.FIL_PH,
                LanguageType.TH_TH,
                LanguageType.AR_SA,
                LanguageType.VI,
                LanguageType.DA,
                LanguageType.EL,
                LanguageType.FI,
                LanguageType.HE,
                LanguageType.HI,
                LanguageType.IT,
                LanguageType.NL,
                LanguageType.NO,
                LanguageType.PL,
                LanguageType.SV,
                LanguageType.SW,
                LanguageType.TR
        };
        rightTypes = new LanguageType[]{
                LanguageType.ZH_CN,
                LanguageType.EN_US,
                LanguageType.JA_JP,
                LanguageType.KO_KR,
                LanguageType.FR_FR,
                LanguageType.ES_MX,
                LanguageType.PT_BR,
                LanguageType.ID_ID,
                LanguageType.RU_RU,
                LanguageType.MS_MY,
                LanguageType.DE_DE,
                LanguageType.FIL_PH,
                LanguageType.TH_TH,
                LanguageType.AR_SA,
                LanguageType.VI,
                LanguageType.DA,
                LanguageType.EL,
                LanguageType.FI,
                LanguageType.HE,
                LanguageType.HI,
                LanguageType.IT,
                LanguageType.NL,
                LanguageType.NO,
                LanguageType.PL,
                LanguageType.SV,
                LanguageType.SW,
                LanguageType.TR
        };
        this.activity = context;
        this.loadLanguages();
        this.popup = this;
        this.anchor = anchor;
        this.mode = mode;

        this.leftItems = new ArrayList(this.leftNameArray.length);
        Collections.addAll(this.leftItems, this.leftNameArray);
        this.rightItems = new ArrayList(this.rightNameArray.length);
        Collections.addAll(this.rightItems, this.rightNameArray);
        // Used as given with no range check; setupView calls leftItems.get on any value other than
        // -1.
        this.leftIndex = leftLang;
        this.rightIndex = rightLang;
        this.setupView();
    }

    /**
     * Same as the first constructor but with the defaults for showButtons, reverseEnabled and
     * fullWidth, so each item click is reported at once and the swap row is hidden.
     */
    public LanguageChoosePopup(Activity context, View anchor, LanguageType leftLang, LanguageType rightLang, int mode) {
        this.mode = 0;
        this.showButtons = false;
        this.reverseEnabled = false;
        this.defaultIndex = -1;
        this.fullWidth = false;

        leftTypes = new LanguageType[]{
                LanguageType.ZH_CN,
                LanguageType.EN_US,
                LanguageType.JA_JP,
                LanguageType.KO_KR,
                LanguageType.FR_FR,
                LanguageType.ES_MX,
                LanguageType.PT_BR,
                LanguageType.ID_ID,
                LanguageType.RU,
                LanguageType.MS_MY,
                LanguageType.DE_DE,
                LanguageType.FIL_PH,
                LanguageType.TH_TH,
                LanguageType.AR_SA,
                LanguageType.VI,
                LanguageType.DA,
                LanguageType.EL,
                LanguageType.FI,
                LanguageType.HE,
                LanguageType.HI,
                LanguageType.IT,
                LanguageType.NL,
                LanguageType.NO,
                LanguageType.PL,
                LanguageType.SV,
                LanguageType.SW,
                LanguageType.TR
        };
        rightTypes = new LanguageType[]{
                LanguageType.ZH_CN,
                LanguageType.EN_US,
                LanguageType.JA_JP,
                LanguageType.KO_KR,
                LanguageType.FR_FR,
                LanguageType.ES_MX,
                LanguageType.PT_BR,
                LanguageType.ID_ID,
                LanguageType.RU_RU,
                LanguageType.MS_MY,
                LanguageType.DE_DE,
                LanguageType.FIL_PH,
                LanguageType.TH_TH,
                LanguageType.AR_SA,
                LanguageType.VI,
                LanguageType.DA,
                LanguageType.EL,
                LanguageType.FI,
                LanguageType.HE,
                LanguageType.HI,
                LanguageType.IT,
                LanguageType.NL,
                LanguageType.NO,
                LanguageType.PL,
                LanguageType.SV,
                LanguageType.SW,
                LanguageType.TR
        };
        this.activity = context;
        this.anchor = anchor;
        this.loadLanguages();
        this.mode = mode;

        this.leftItems = new ArrayList(this.leftNameArray.length);
        Collections.addAll(this.leftItems, this.leftNameArray);
        this.rightItems = new ArrayList(this.rightNameArray.length);
        Collections.addAll(this.rightItems, this.rightNameArray);

        this.leftIndex = -1;

        int i;
        for(i = 0; i < this.leftTypes.length; ++i) {
            if (this.leftTypes[i] == leftLang) {
                this.leftIndex = i;
            }
        }

        this.rightIndex = -1;
        for(i = 0; i < this.rightTypes.length; ++i) {
            if (this.rightTypes[i] == rightLang) {
                this.rightIndex = i;
            }
        }

        // popup must be assigned before setupView, which calls setContentView and showAtLocation
        // on it.
        this.popup = this;
        this.setupView();
    }

    /**
     * Fills both sides from R.array.txt_lantype, then replaces all four arrays with the feature
     * language list when the BLE feature map holds a non-empty "feature_meeting_record" entry.
     * Afterwards, empty names and null types are removed so that each array has no gaps.
     */
    private void loadLanguages() {
        this.leftNameArray = this.activity.getResources().getStringArray(R.array.txt_lantype);
        this.rightNameArray = this.activity.getResources().getStringArray(R.array.txt_lantype);
        if (BleManager.getInstance().getFeatureMap() != null && BleManager.getInstance().getFeatureMap().containsKey("feature_meeting_record")) {
            // The value is cast to TcFeatureConfig; the code assumes this key always holds that
            // type.
            TcFeatureConfig subConfig = (TcFeatureConfig)BleManager.getInstance().getFeatureMap().get("feature_meeting_record");
            if (subConfig.getLanguageList() != null && subConfig.getLanguageList().size() > 0) {
                List<String> languageList = subConfig.getLanguageList();
                // Fresh arrays sized to the feature list; any code that gets no usable name leaves
                // a null in every array at its slot.
                this.leftTypes = new LanguageType[languageList.size()];
                this.leftNameArray = new String[languageList.size()];
                this.rightTypes = new LanguageType[languageList.size()];
                this.rightNameArray = new String[languageList.size()];

                for(int i = 0; i < languageList.size(); ++i) {
                    String name;
                    // "ru-RU" gets a fixed literal name instead of the mapper lookup; every other
                    // code goes through the SDK type parsed from the code string.
                    if (languageList.get(i).equals("ru-RU")) {
                        name = "俄文";
                    } else {
                        name = LanguageMapper.getInstance().getName(com.pellanex.sdk.req.LanguageType.fromString(languageList.get(i)));
                    }

                    // A code that maps to an empty name or "AUTO" is skipped; for example, a list
                    // of three codes whose second maps to "AUTO" yields arrays of length 3 with
                    // slot 1 null, which compact to length 2.
                    if (!TextUtils.isEmpty(name) && !name.equals("AUTO")) {
                        Log.d("SubConfig", "name=" + name);
                        this.leftNameArray[i] = name;
                        this.leftTypes[i] = LanguageTypeConverter.fromCode(languageList.get(i));
                        this.rightNameArray[i] = name;
                        this.rightTypes[i] = LanguageTypeConverter.fromCode(languageList.get(i));
                    }
                }
            }
        }

        // Drop the entries left empty by unsupported or unnamed languages
        ArrayList arrayList = new ArrayList(Arrays.asList(this.leftNameArray));
        // The name and type lists are filtered separately; they stay aligned only while a slot's
        // name and type are both set or both null.
        arrayList.removeIf((Predicate<String>) (value) -> {
            return TextUtils.isEmpty(value);
        });
        this.leftNameArray = (String[])arrayList.toArray(new String[0]);
        ArrayList arrayList1 = new ArrayList(Arrays.asList(this.leftTypes));
        arrayList1.removeIf((value) -> {
            return value == null;
        });
        this.leftTypes = (LanguageType[])arrayList1.toArray(new LanguageType[0]);
        ArrayList arrayList2 = new ArrayList(Arrays.asList(this.rightNameArray));
        arrayList2.removeIf((Predicate<String>) (value) -> {
            return TextUtils.isEmpty(value);
        });
        this.rightNameArray = (String[])arrayList2.toArray(new String[0]);
        ArrayList arrayList3 = new ArrayList(Arrays.asList(this.rightTypes));
        arrayList3.removeIf((value) -> {
            return value == null;
        });
        this.rightTypes = (LanguageType[])arrayList3.toArray(new LanguageType[0]);
    }

    /**
     * Setting the listener after construction is fine, because handlers read the field only when
     * clicked.
     */
    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Over 500 ms, slides each text view horizontally by the distance between the two views' x
     * positions, so they trade places on screen.
     */
    private void animateSwap() {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(new Animator[]{ObjectAnimator.ofFloat(this.leftText, "translationX", new float[]{this.rightText.getX() - this.leftText.getX()}), ObjectAnimator.ofFloat(this.rightText, "translationX", new float[]{this.leftText.getX() - this.rightText.getX()})});
        set.setDuration(500L);
        set.addListener(new Animator.AnimatorListener() {
            public void onAnimationStart(Animator animation) {
            }

            // At the end, the texts are swapped and both translations reset to 0, so the views
            // return to their layout positions while showing each other's text, matching the
            // indices that the swap handler already exchanged.
            public void onAnimationEnd(Animator animation) {
                String temp = LanguageChoosePopup.this.leftText.getText().toString();
                LanguageChoosePopup.this.leftText.setText(LanguageChoosePopup.this.rightText.getText());
                LanguageChoosePopup.this.rightText.setText(temp);
                LanguageChoosePopup.this.leftText.setTranslationX(0.0F);
                LanguageChoosePopup.this.rightText.setTranslationX(0.0F);
            }

            public void onAnimationCancel(Animator animation) {
            }

            public void onAnimationRepeat(Animator animation) {
            }
        });
        set.start();
    }

    /**
     * Points the shared adapter at the list for the current mode and highlights the selected row;
     * any other mode value leaves the adapter and the slot highlights untouched.
     */
    private void updateViewsForMode() {
        if (this.mode == 1) {
            this.adapter.setLanguages(this.leftItems);
            this.adapter.setSelectedPosition(this.leftIndex);
            // The selected state marks which slot the list is editing.
            this.leftText.setSelected(true);
            this.rightText.setSelected(false);
        } else if (this.mode == 2) {
            this.adapter.setLanguages(this.rightItems);
            this.adapter.setSelectedPosition(this.rightIndex);
            this.leftText.setSelected(false);
            this.rightText.setSelected(true);
        } else if (this.mode == 3) {
            // Mode 3 reuses the right list and hides both swap rows with View.GONE; setupView
            // later sets reverseLayout2's visibility again from reverseEnabled.
            this.adapter.setLanguages(this.rightItems);
            this.adapter.setSelectedPosition(this.rightIndex);
            this.reverseLayout.setVisibility(8);
            this.reverseLayout2.setVisibility(8);
        }

    }

    /**
     * Builds the whole UI and shows it; it runs last in every constructor because it needs the
     * item lists, indices and mode. Clicking a text view switches the mode, list clicks update one
     * side, the swap button exchanges both sides, and cancel or confirm dismiss the popup.
     */
    private void setupView() {
        View contentView = LayoutInflater.from(this.activity).inflate(R.layout.layout_si_language_chose, (ViewGroup)null);
        WindowManager wm = (WindowManager)this.activity.getSystemService(Context.WINDOW_SERVICE);
        // Immersive layout with navigation and status bars hidden
        contentView.setSystemUiVisibility(4614);
        ImageView cancelBtn = contentView.findViewById(R.id.btn_cancle);
        ListView listView = contentView.findViewById(R.id.lan_listview);
        ImageView reverseBtn = contentView.findViewById(R.id.btn_reverse);
        this.reverseLayout = contentView.findViewById(R.id.layout_reverse);
        this.reverseLayout2 = contentView.findViewById(R.id.layout_reverse2);
        LinearLayout buttonLayout = contentView.findViewById(R.id.layout_btn);
        TextView confirmBtn = contentView.findViewById(R.id.btn_check);
        TextView cancelTextBtn = contentView.findViewById(R.id.btn_tv_cancle);
        // Shows the button row only in confirm mode.
        buttonLayout.setVisibility(this.showButtons ? View.VISIBLE : View.GONE);
        this.leftText = contentView.findViewById(R.id.tv_1);
        this.rightText = contentView.findViewById(R.id.tv_2);
        this.adapter = new LanguageListAdapter(this.activity);
        listView.setAdapter(this.adapter);
        // Runs before reverseEnabled is applied, so the visibility set just below overrides mode
        // 3's hiding of reverseLayout2.
        this.updateViewsForMode();
        if (this.reverseEnabled) {
            this.reverseLayout2.setVisibility(View.VISIBLE);
        } else {
            this.reverseLayout2.setVisibility(View.GONE);
        }

        // Mode 3 gets neither preset texts nor slot click listeners, so the right list is the only
        // control there.
        if (this.mode != 3) {
            if (this.leftIndex != -1) {
                this.leftText.setText(this.leftItems.get(this.leftIndex));
            }
            if (this.rightIndex != -1) {
                this.rightText.setText(this.rightItems.get(this.rightIndex));
            }
            // Tapping a slot makes it the target of later list clicks and reloads the list for
            // that side.
            this.leftText.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    LanguageChoosePopup.this.mode = 1;
                    LanguageChoosePopup.this.updateViewsForMode();
                }
            });
            this.rightText.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    LanguageChoosePopup.this.mode = 2;
                    LanguageChoosePopup.this.updateViewsForMode();
                }
            });
        }

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                LanguageChoosePopup.this.dismiss();
            }
        });
        cancelTextBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                LanguageChoosePopup.this.dismiss();
            }
        });
        // Swap the two languages, if each one also exists in the other list
        reverseBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Finds the left position whose name equals the current right name, and the right
                // position whose name equals the current left name; comparison is by display text,
                // not by type. Example: left index 1 (EN_US) and right index 0 (ZH_CN) in the
                // built-in lists give tempLeft 0 and tempRight 1.
                int tempLeft = -1;

                int i;
                for(i = 0; i < LanguageChoosePopup.this.leftItems.size(); ++i) {
                    if ((LanguageChoosePopup.this.leftItems.get(i)).equals(LanguageChoosePopup.this.rightItems.get(LanguageChoosePopup.this.rightIndex))) {
                        tempLeft = i;
                    }
                }

                int tempRight = -1;

                for(i = 0; i < LanguageChoosePopup.this.rightItems.size(); ++i) {
                    if ((LanguageChoosePopup.this.rightItems.get(i)).equals(LanguageChoosePopup.this.leftItems.get(LanguageChoosePopup.this.leftIndex))) {
                        tempRight = i;
                    }
                }

                // If either name is missing from the other list, a toast is shown and nothing
                // changes.
                if (tempLeft == -1 || tempRight == -1) {
                    Toast.makeText(LanguageChoosePopup.this.activity, R.string.popu_tv_silanguage_8, Toast.LENGTH_SHORT).show();
                    return;
                }

                LanguageChoosePopup.this.rightIndex = tempRight;
                LanguageChoosePopup.this.leftIndex = tempLeft;
                // Highlights the new index for the side currently shown. Without buttons it
                // reports the other side first, then the active side, passing mode as the side
                // number.
                if (LanguageChoosePopup.this.mode == 1) {
                    LanguageChoosePopup.this.adapter.setSelectedPosition(LanguageChoosePopup.this.leftIndex);
                    if (LanguageChoosePopup.this.listener != null && !LanguageChoosePopup.this.showButtons) {
                        LanguageChoosePopup.this.listener.onLanguageChanged(2, LanguageChoosePopup.this.rightIndex, LanguageChoosePopup.this.rightItems.get(LanguageChoosePopup.this.rightIndex), LanguageChoosePopup.this.rightTypes[LanguageChoosePopup.this.rightIndex]);
                        LanguageChoosePopup.this.listener.onLanguageChanged(LanguageChoosePopup.this.mode, LanguageChoosePopup.this.leftIndex, LanguageChoosePopup.this.leftItems.get(LanguageChoosePopup.this.leftIndex), LanguageChoosePopup.this.leftTypes[LanguageChoosePopup.this.leftIndex]);
                    }
                } else {
                    LanguageChoosePopup.this.adapter.setSelectedPosition(LanguageChoosePopup.this.rightIndex);
                    if (LanguageChoosePopup.this.listener != null && !LanguageChoosePopup.this.showButtons) {
                        LanguageChoosePopup.this.listener.onLanguageChanged(1, LanguageChoosePopup.this.leftIndex, LanguageChoosePopup.this.leftItems.get(LanguageChoosePopup.this.leftIndex), LanguageChoosePopup.this.leftTypes[LanguageChoosePopup.this.leftIndex]);
                        LanguageChoosePopup.this.listener.onLanguageChanged(LanguageChoosePopup.this.mode, LanguageChoosePopup.this.rightIndex, LanguageChoosePopup.this.rightItems.get(LanguageChoosePopup.this.rightIndex), LanguageChoosePopup.this.rightTypes[LanguageChoosePopup.this.rightIndex]);
                    }
                }

                // The texts are swapped by the animation's end callback, not here.
                LanguageChoosePopup.this.animateSwap();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // position indexes the list shown for the mode: the left list in mode 1, the right
            // list otherwise.
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String itemText;
                LanguageType itemType;
                if (LanguageChoosePopup.this.mode == 1) {
                    itemText = LanguageChoosePopup.this.leftItems.get(position);
                    // Picking the left language equal to the current right one shows a toast and
                    // keeps the old choice; names are compared, so two types sharing one name
                    // count as equal.
                    if (itemText.equals(LanguageChoosePopup.this.rightItems.get(LanguageChoosePopup.this.rightIndex))) {
                        Toast.makeText(LanguageChoosePopup.this.activity, R.string.popu_tv_silanguage_9, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    itemType = LanguageChoosePopup.this.leftTypes[position];
                    LanguageChoosePopup.this.leftText.setText(itemText);
                    LanguageChoosePopup.this.leftIndex = position;
                } else {
                    itemText = LanguageChoosePopup.this.rightItems.get(position);
                    // Unlike the left branch, this check is skipped while no left language is
                    // chosen.
                    if (LanguageChoosePopup.this.leftIndex != -1 && itemText.equals(LanguageChoosePopup.this.leftItems.get(LanguageChoosePopup.this.leftIndex))) {
                        Toast.makeText(LanguageChoosePopup.this.activity, R.string.popu_tv_silanguage_10, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    itemType = LanguageChoosePopup.this.rightTypes[position];
                    LanguageChoosePopup.this.rightText.setText(itemText);
                    LanguageChoosePopup.this.rightIndex = position;
                }

                // Updates the highlight before the listener call, so the adapter reflects the
                // click even when the listener is missing or suppressed.
                LanguageChoosePopup.this.adapter.setSelectedPosition(position);
                if (LanguageChoosePopup.this.listener != null && !LanguageChoosePopup.this.showButtons) {
                    LanguageChoosePopup.this.listener.onLanguageChanged(LanguageChoosePopup.this.mode, position, itemText, itemType);
                }

            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The listener is called only in button mode with both sides chosen, but the popup is dismissed in every
                // case.
                if (LanguageChoosePopup.this.listener != null && LanguageChoosePopup.this.showButtons && LanguageChoosePopup.this.leftIndex != -1 && LanguageChoosePopup.this.rightIndex != -1) {
                    LanguageChoosePopup.this.listener.onLanguagesConfirmed(LanguageChoosePopup.this.leftIndex, LanguageChoosePopup.this.leftItems.get(LanguageChoosePopup.this.leftIndex), LanguageChoosePopup.this.leftTypes[LanguageChoosePopup.this.leftIndex], LanguageChoosePopup.this.rightIndex, LanguageChoosePopup.this.rightItems.get(LanguageChoosePopup.this.rightIndex), LanguageChoosePopup.this.rightTypes[LanguageChoosePopup.this.rightIndex]);
                }

                LanguageChoosePopup.this.dismiss();
            }
        });
        this.popup.setContentView(contentView);
        // 16 is SOFT_INPUT_ADJUST_RESIZE, and width -1 is MATCH_PARENT.
        this.popup.setSoftInputMode(16);
        this.popup.setWidth(-1);
        // Height is 70% of the display height, for example 1920 px gives 1344; in fullWidth mode
        // it becomes 90% of the display width instead, for example 1080 px gives 972.
        int height = (int)((double)wm.getDefaultDisplay().getHeight() * 0.7);
        if (this.fullWidth) {
            height = (int)((double)wm.getDefaultDisplay().getWidth() * 0.9);
        }

        this.popup.setHeight(height);
        this.popup.setAnimationStyle(R.style.pop_animation_bottom);
        // A transparent background drawable for the popup window.
        final ColorDrawable dw = new ColorDrawable(0);
        this.popup.setBackgroundDrawable(dw);
        // Dim the activity while the popup is shown
        final WindowManager.LayoutParams params = this.activity.getWindow().getAttributes();
        params.alpha = 0.5F;
        this.activity.getWindow().setAttributes(params);
        // Focusable, so the popup takes key events, including the back key handled below.
        this.popup.setFocusable(true);
        this.popup.setTouchable(true);
        // Gravity 80 is BOTTOM and 48 is TOP; in the second branch the height is also used as the
        // y offset from the top.
        if (height == -1) {
            this.popup.showAtLocation(this.anchor, 80, 0, 0);
        } else {
            this.popup.showAtLocation(this.anchor, 48, 0, height);
        }

        // Undoes the 0.5 dimming set above. It reuses the same params object, so it restores alpha
        // only and keeps any other attribute as it was when the popup opened.
        this.popup.setOnDismissListener(new OnDismissListener() {
            public void onDismiss() {
                params.alpha = 1.0F;
                LanguageChoosePopup.this.activity.getWindow().setAttributes(params);
            }
        });
        contentView.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Action 0 is ACTION_DOWN and key 4 is BACK; the case falls through to return
                // false, so the event is never consumed even after the popup is dismissed.
                switch(event.getAction()) {
                    case 0:
                        if (keyCode == 4) {
                            LanguageChoosePopup.this.popup.dismiss();
                            params.alpha = 1.0F;
                            LanguageChoosePopup.this.activity.getWindow().setAttributes(params);
                        }
                    default:
                        return false;
                }
            }
        });
    }

}
