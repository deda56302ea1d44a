/*
 * Maps layout resources to their data-binding classes for the androidx data binding runtime.
 * LAYOUT_CODES first turns a layout resource id into a dense local id from 1 to 65. getDataBinder
 * then splits that range into blocks of fifty and passes the local id to one of two switch
 * helpers. Each helper checks the root view's tag against the expected "layout/<name>_0" string
 * before building the binding. getLayoutId runs the other way, from tag string back to resource
 * id, through InnerLayoutIdLookup. The static tables are filled once when the class loads and are
 * only read afterwards, so every layout must appear in all three tables and in a switch.
 */
package com.android.shenyin;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.binding.ActivityAboutBindingImpl;
import app.binding.ActivityEqualizerBindingImpl;
import app.binding.MusicPlayerBindingImpl;
import app.binding.ActivityVerifyCodeBindingImpl;
import app.binding.TypeSelectBinding;
import app.binding.DeviceListBinding;
import app.binding.AccountCodeBinding;
import app.binding.WebBinding;
import app.binding.FeedbackListBinding;
import app.binding.LoginBindingImpl;
import app.binding.AvatarBindingImpl;
import app.binding.ChatBindingImpl;
import app.binding.FindDeviceBindingImpl;
import app.binding.OtaBindingImpl;
import app.binding.SetCountryBindingImpl;
import app.binding.RolesListBindingImpl;
import app.binding.BaseActivityBindingImpl;
import app.binding.ForgetPwdBindingImpl;
import app.binding.PdfBindingImpl;
import app.binding.SetHomeBgBindingImpl;
import app.binding.TextTranslateBindingImpl;
import app.binding.ActivityVoiceTranslationBindingImpl;
import app.binding.ActivityCetranslateBindingImpl;
import app.binding.ActivityHelpBindingImpl;
import app.binding.ActivityPermissionBindingImpl;
import app.binding.ActivitySetLanguageBindingImpl;
import app.binding.ActivityUserBindingImpl;
import app.binding.ActivityHistoricalRecordsBindingImpl;
import app.binding.ActivityRecordBindingImpl;
import app.binding.ActivitySetNickNameBindingImpl;
import app.binding.ActivityUserInfoBindingImpl;
import app.binding.VoiceWaveBinding;
import app.binding.CodeLoginLinearBinding;
import app.binding.CalendarBinding;
import app.binding.RecordDetailBindingImpl;
import app.binding.PasswordBindingImpl;
import app.binding.ConnectChoiceBindingImpl;
import app.binding.LoginBindingImpl2;
import app.binding.SearchHistoryBindingImpl;
import app.binding.GenderSelectBindingImpl;
import app.binding.HomeBindingImpl;
import app.binding.DeviceItemBindingImpl;
import app.binding.RegisterFormBindingImpl;
import app.binding.ThreeItemBindingImpl;
import app.binding.CountryListBindingImpl;
import app.binding.LoginManagerBindingImpl;
import app.binding.RevokeAgreeBindingImpl;
import app.binding.ChatActivityBindingImpl;
import app.binding.MineFragmentBindingImpl;
import app.binding.ToolsFragmentBindingImpl;
import app.binding.DeviceInfoBindingImpl;
import app.binding.MainActivityBindingImpl;
import app.binding.SearchDeviceBindingImpl;
import app.binding.ShareBindingImpl;
import app.binding.MoreSetBindingImpl;
import app.binding.SelectPhotoBindingImpl;
import app.binding.SiTranslateBindingImpl;
import app.binding.FragmentSleepBinding;
import app.binding.ActivityDeviceInstructionsBinding;
import app.binding.DeviceSearchBindingImpl;
import app.binding.QaBindingImpl;
import app.binding.SettingsBinding;
import binding.SplashBindingImpl;
import binding.SubtitleBindingImpl;
import binding.PermissionDialogBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Registered with the data binding runtime as a DataBinderMapper. It holds no instance state:
 * every lookup goes through the static tables below, so any instance gives the same answers.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids run from 1 to 65 with no gaps and no repeats. They must stay above zero, because
   * getDataBinder reads a 0 from LAYOUT_CODES as "layout not handled here". The value also picks
   * the dispatch block: ids 1 to 50 go to the first helper and 51 to 65 to the second.
   */
  public static final int LAYOUT_ACTIVITYABOUT = 1;

  public static final int LAYOUT_ACTIVITYAGREEMENT = 2;

  public static final int LAYOUT_ACTIVITYAICHAT = 3;

  public static final int LAYOUT_ACTIVITYBASE = 4;

  public static final int LAYOUT_ACTIVITYCARECORD = 5;

  public static final int LAYOUT_ACTIVITYCETRANSLATE = 6;

  public static final int LAYOUT_ACTIVITYCHATTRANSLATE = 7;

  public static final int LAYOUT_ACTIVITYCODELOGIN = 8;

  public static final int LAYOUT_ACTIVITYCONNECTCHOSE = 9;

  public static final int LAYOUT_ACTIVITYCOUNTRY = 10;

  public static final int LAYOUT_ACTIVITYDEVICEAI = 11;

  public static final int LAYOUT_ACTIVITYDEVICEINFO = 12;

  public static final int LAYOUT_ACTIVITYDEVICEINSTRUCTIONS = 13;

  public static final int LAYOUT_ACTIVITYEFFECTDIY = 14;

  public static final int LAYOUT_ACTIVITYFEEDBACK = 15;

  public static final int LAYOUT_ACTIVITYFEEDBACKRECODER = 16;

  public static final int LAYOUT_ACTIVITYFINDDEVICE = 17;

  public static final int LAYOUT_ACTIVITYFORGETPWD = 18;

  public static final int LAYOUT_ACTIVITYHELP = 19;

  public static final int LAYOUT_ACTIVITYHISTORICALRECORDS = 20;

  public static final int LAYOUT_ACTIVITYLIMIT = 21;

  public static final int LAYOUT_ACTIVITYLOGIN = 22;

  public static final int LAYOUT_ACTIVITYLOGININFO = 23;

  public static final int LAYOUT_ACTIVITYLOGINMANAGER = 24;

  public static final int LAYOUT_ACTIVITYMAIN = 25;

  public static final int LAYOUT_ACTIVITYMORESET = 26;

  public static final int LAYOUT_ACTIVITYMUSICPLAY = 27;

  public static final int LAYOUT_ACTIVITYMYDEVICELIST = 28;

  public static final int LAYOUT_ACTIVITYNOTLOGGED = 29;

  public static final int LAYOUT_ACTIVITYOTA = 30;

  public static final int LAYOUT_ACTIVITYPDF = 31;

  public static final int LAYOUT_ACTIVITYPERMISSIONMANGER = 32;

  public static final int LAYOUT_ACTIVITYRECORD = 33;

  public static final int LAYOUT_ACTIVITYRECORDDETAIL = 34;

  public static final int LAYOUT_ACTIVITYRECORDSEACH = 35;

  public static final int LAYOUT_ACTIVITYREGIEST = 36;

  public static final int LAYOUT_ACTIVITYREVOKEAGREE = 37;

  public static final int LAYOUT_ACTIVITYSEACHDEVICE = 38;

  public static final int LAYOUT_ACTIVITYSELECTPHOTO = 39;

  public static final int LAYOUT_ACTIVITYSETACCOUNT = 40;

  public static final int LAYOUT_ACTIVITYSETACCOUNT2 = 41;

  public static final int LAYOUT_ACTIVITYSETAVATER = 42;

  public static final int LAYOUT_ACTIVITYSETCONTURY = 43;

  public static final int LAYOUT_ACTIVITYSETHOMEBG = 44;

  public static final int LAYOUT_ACTIVITYSETLANGUAGE = 45;

  public static final int LAYOUT_ACTIVITYSETNICKNAME = 46;

  public static final int LAYOUT_ACTIVITYSETPWD = 47;

  public static final int LAYOUT_ACTIVITYSETSEX = 48;

  public static final int LAYOUT_ACTIVITYSETTEXTSIZE = 49;

  /**
   * Last id of the first block: (50 - 1) / 50 = 0, so it is still handled by
   * getDataBinderForFirstGroup.
   */
  public static final int LAYOUT_ACTIVITYSETACTIVITY = 50;

  /**
   * First id of the second block: (51 - 1) / 50 = 1, so it and every later id go to
   * getDataBinderForSecondGroup.
   */
  public static final int LAYOUT_ACTIVITYSHARE = 51;

  public static final int LAYOUT_ACTIVITYSITRANSLATE = 52;

  public static final int LAYOUT_ACTIVITYSPLASH = 53;

  public static final int LAYOUT_ACTIVITYSUBSET = 54;

  public static final int LAYOUT_ACTIVITYSUBTITLE = 55;

  public static final int LAYOUT_ACTIVITYSWITCHROLES = 56;

  public static final int LAYOUT_ACTIVITYTEXTTRANSLATE = 57;

  public static final int LAYOUT_ACTIVITYUSER = 58;

  public static final int LAYOUT_ACTIVITYUSERINFO = 59;

  public static final int LAYOUT_DIALOGPERMISSIN = 60;

  public static final int LAYOUT_FRAGMENTHOME = 61;

  public static final int LAYOUT_FRAGMENTKF = 62;

  public static final int LAYOUT_FRAGMENTMINE = 63;

  public static final int LAYOUT_FRAGMENTMODEL = 64;

  /**
   * Highest local id. It equals the table capacities of 65 below, so one new layout means a new
   * constant, a LAYOUT_CODES entry, a switch case and an InnerLayoutIdLookup entry.
   */
  public static final int LAYOUT_FRAGMENTSLEEP = 65;

  /**
   * Keyed by R.layout resource id, valued by the local ids above. SparseIntArray.get returns 0 for
   * a missing key, which getDataBinder treats as "no binding for this layout". The capacity of 65
   * only sizes the array up front; it does not cap the number of entries.
   */
  public static final SparseIntArray LAYOUT_CODES = new SparseIntArray(65);

  static {
    // Each put pairs one layout resource with its local constant. A layout left out here gets a
    // null binding from getDataBinder even if a switch case exists for it. A resource id entered
    // twice keeps only the later local id.
    LAYOUT_CODES.put(R.layout.activity_about, LAYOUT_ACTIVITYABOUT);
    LAYOUT_CODES.put(R.layout.activity_agreement, LAYOUT_ACTIVITYAGREEMENT);
    LAYOUT_CODES.put(R.layout.activity_ai_chat, LAYOUT_ACTIVITYAICHAT);
    LAYOUT_CODES.put(R.layout.activity_base, LAYOUT_ACTIVITYBASE);
    LAYOUT_CODES.put(R.layout.activity_ca_record, LAYOUT_ACTIVITYCARECORD);
    LAYOUT_CODES.put(R.layout.activity_cetranslate, LAYOUT_ACTIVITYCETRANSLATE);
    LAYOUT_CODES.put(R.layout.activity_chat_translate, LAYOUT_ACTIVITYCHATTRANSLATE);
    LAYOUT_CODES.put(R.layout.activity_code_login, LAYOUT_ACTIVITYCODELOGIN);
    LAYOUT_CODES.put(R.layout.activity_connect_chose, LAYOUT_ACTIVITYCONNECTCHOSE);
    LAYOUT_CODES.put(R.layout.activity_country, LAYOUT_ACTIVITYCOUNTRY);
    LAYOUT_CODES.put(R.layout.activity_device_ai, LAYOUT_ACTIVITYDEVICEAI);
    LAYOUT_CODES.put(R.layout.activity_device_info, LAYOUT_ACTIVITYDEVICEINFO);
    LAYOUT_CODES.put(R.layout.activity_device_instructions, LAYOUT_ACTIVITYDEVICEINSTRUCTIONS);
    LAYOUT_CODES.put(R.layout.activity_effect_diy, LAYOUT_ACTIVITYEFFECTDIY);
    LAYOUT_CODES.put(R.layout.activity_feed_back, LAYOUT_ACTIVITYFEEDBACK);
    LAYOUT_CODES.put(R.layout.activity_feedback_recoder, LAYOUT_ACTIVITYFEEDBACKRECODER);
    LAYOUT_CODES.put(R.layout.activity_find_device, LAYOUT_ACTIVITYFINDDEVICE);
    LAYOUT_CODES.put(R.layout.activity_for_get_pwd, LAYOUT_ACTIVITYFORGETPWD);
    LAYOUT_CODES.put(R.layout.activity_help, LAYOUT_ACTIVITYHELP);
    LAYOUT_CODES.put(R.layout.activity_historical_records, LAYOUT_ACTIVITYHISTORICALRECORDS);
    LAYOUT_CODES.put(R.layout.activity_limit, LAYOUT_ACTIVITYLIMIT);
    LAYOUT_CODES.put(R.layout.activity_login, LAYOUT_ACTIVITYLOGIN);
    LAYOUT_CODES.put(R.layout.activity_login_info, LAYOUT_ACTIVITYLOGININFO);
    LAYOUT_CODES.put(R.layout.activity_login_manager, LAYOUT_ACTIVITYLOGINMANAGER);
    LAYOUT_CODES.put(R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    LAYOUT_CODES.put(R.layout.activity_more_set, LAYOUT_ACTIVITYMORESET);
    LAYOUT_CODES.put(R.layout.activity_music_play, LAYOUT_ACTIVITYMUSICPLAY);
    LAYOUT_CODES.put(R.layout.activity_my_device_list, LAYOUT_ACTIVITYMYDEVICELIST);
    LAYOUT_CODES.put(R.layout.activity_not_logged, LAYOUT_ACTIVITYNOTLOGGED);
    LAYOUT_CODES.put(R.layout.activity_ota, LAYOUT_ACTIVITYOTA);
    LAYOUT_CODES.put(R.layout.activity_pdf, LAYOUT_ACTIVITYPDF);
    LAYOUT_CODES.put(R.layout.activity_permission_manger, LAYOUT_ACTIVITYPERMISSIONMANGER);
    LAYOUT_CODES.put(R.layout.activity_record, LAYOUT_ACTIVITYRECORD);
    LAYOUT_CODES.put(R.layout.activity_record_detail, LAYOUT_ACTIVITYRECORDDETAIL);
    LAYOUT_CODES.put(R.layout.activity_record_seach, LAYOUT_ACTIVITYRECORDSEACH);
    LAYOUT_CODES.put(R.layout.activity_regiest, LAYOUT_ACTIVITYREGIEST);
    LAYOUT_CODES.put(R.layout.activity_revoke_agree, LAYOUT_ACTIVITYREVOKEAGREE);
    LAYOUT_CODES.put(R.layout.activity_seach_device, LAYOUT_ACTIVITYSEACHDEVICE);
    LAYOUT_CODES.put(R.layout.activity_select_photo, LAYOUT_ACTIVITYSELECTPHOTO);
    LAYOUT_CODES.put(R.layout.activity_set_account, LAYOUT_ACTIVITYSETACCOUNT);
    LAYOUT_CODES.put(R.layout.activity_set_account2, LAYOUT_ACTIVITYSETACCOUNT2);
    LAYOUT_CODES.put(R.layout.activity_set_avater, LAYOUT_ACTIVITYSETAVATER);
    LAYOUT_CODES.put(R.layout.activity_set_contury, LAYOUT_ACTIVITYSETCONTURY);
    LAYOUT_CODES.put(R.layout.activity_set_home_bg, LAYOUT_ACTIVITYSETHOMEBG);
    LAYOUT_CODES.put(R.layout.activity_set_language, LAYOUT_ACTIVITYSETLANGUAGE);
    LAYOUT_CODES.put(R.layout.activity_set_nick_name, LAYOUT_ACTIVITYSETNICKNAME);
    LAYOUT_CODES.put(R.layout.activity_set_pwd, LAYOUT_ACTIVITYSETPWD);
    LAYOUT_CODES.put(R.layout.activity_set_sex, LAYOUT_ACTIVITYSETSEX);
    LAYOUT_CODES.put(R.layout.activity_set_text_size, LAYOUT_ACTIVITYSETTEXTSIZE);
    LAYOUT_CODES.put(R.layout.activity_setactivity, LAYOUT_ACTIVITYSETACTIVITY);
    LAYOUT_CODES.put(R.layout.activity_share, LAYOUT_ACTIVITYSHARE);
    LAYOUT_CODES.put(R.layout.activity_sitranslate, LAYOUT_ACTIVITYSITRANSLATE);
    LAYOUT_CODES.put(R.layout.activity_splash, LAYOUT_ACTIVITYSPLASH);
    LAYOUT_CODES.put(R.layout.activity_sub_set, LAYOUT_ACTIVITYSUBSET);
    LAYOUT_CODES.put(R.layout.activity_subtitle, LAYOUT_ACTIVITYSUBTITLE);
    LAYOUT_CODES.put(R.layout.activity_switch_roles, LAYOUT_ACTIVITYSWITCHROLES);
    LAYOUT_CODES.put(R.layout.activity_text_translate, LAYOUT_ACTIVITYTEXTTRANSLATE);
    LAYOUT_CODES.put(R.layout.activity_user, LAYOUT_ACTIVITYUSER);
    LAYOUT_CODES.put(R.layout.activity_user_info, LAYOUT_ACTIVITYUSERINFO);
    LAYOUT_CODES.put(R.layout.dialog_permissin, LAYOUT_DIALOGPERMISSIN);
    LAYOUT_CODES.put(R.layout.fragment_home, LAYOUT_FRAGMENTHOME);
    LAYOUT_CODES.put(R.layout.fragment_kf, LAYOUT_FRAGMENTKF);
    LAYOUT_CODES.put(R.layout.fragment_mine, LAYOUT_FRAGMENTMINE);
    LAYOUT_CODES.put(R.layout.fragment_model, LAYOUT_FRAGMENTMODEL);
    LAYOUT_CODES.put(R.layout.fragment_sleep, LAYOUT_FRAGMENTSLEEP);
  }

  /**
   * Finds the local id for the layout, checks that the inflated root view carries a tag, and hands
   * off to the helper for that id's block. Example: a layout mapped to 27 gives (27 - 1) / 50 = 0
   * and goes to the first helper. A layout mapped to 61 gives 60 / 50 = 1 and goes to the second.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A resource id not in the table comes back as 0, so the whole body is skipped and the method
    // returns null without touching the view.
    int localizedLayoutId = LAYOUT_CODES.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only for known layouts. It is needed because the helpers compare it
      // against the exact "layout/<name>_0" string for that layout.
      final Object tag = view.getTag();
      if(tag == null) {
        // A known layout whose root view has no tag fails here with a RuntimeException rather than
        // returning null.
        throw new RuntimeException("view must have a tag");
      }
      // Layout ids are dispatched in groups of 50
      int group = (localizedLayoutId - 1) / 50;
      // Group 0 covers local ids 1 to 50, which is every case in getDataBinderForFirstGroup.
      if (group == 0) {
        return getDataBinderForFirstGroup(component, view, localizedLayoutId, tag);
      }
      // Group 1 covers local ids 51 to 100. Only 51 to 65 exist, and all fifteen have cases in
      // getDataBinderForSecondGroup.
      if (group == 1) {
        return getDataBinderForSecondGroup(component, view, localizedLayoutId, tag);
      }
    }
    // Reached for unknown layouts. For a known layout it is not reached, since every local id
    // falls into group 0 or 1.
    return null;
  }

  /**
   * Handles local ids 1 to 50, one case per layout. Each case compares the tag with a string
   * literal via equals, so a null or non-String tag fails the test the same way a wrong string
   * does. When the tag matches, it builds the binding with the given component and root view. When
   * it does not, it throws IllegalArgumentException, naming the layout and the tag it got. Binding
   * class names often differ from layout names, so a case can only be found by its layout
   * constant.
   */
  public final ViewDataBinding getDataBinderForFirstGroup(DataBindingComponent component, View view, int localizedLayoutId, Object tag) {
    switch(localizedLayoutId) {
      case  LAYOUT_ACTIVITYABOUT: {
        if ("layout/activity_about_0".equals(tag)) {
          return new ActivityAboutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_about is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYAGREEMENT: {
        if ("layout/activity_agreement_0".equals(tag)) {
          // activity_agreement is bound by WebBinding. A search for a class named after the layout
          // will not find this pairing.
          return new WebBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_agreement is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYAICHAT: {
        if ("layout/activity_ai_chat_0".equals(tag)) {
          return new ChatBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_ai_chat is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYBASE: {
        if ("layout/activity_base_0".equals(tag)) {
          return new BaseActivityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_base is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYCARECORD: {
        if ("layout/activity_ca_record_0".equals(tag)) {
          // activity_ca_record is bound by ActivityVoiceTranslationBindingImpl, not a class named
          // after the layout.
          return new ActivityVoiceTranslationBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_ca_record is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYCETRANSLATE: {
        if ("layout/activity_cetranslate_0".equals(tag)) {
          return new ActivityCetranslateBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_cetranslate is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYCHATTRANSLATE: {
        if ("layout/activity_chat_translate_0".equals(tag)) {
          // activity_chat_translate maps to VoiceWaveBinding, so changes to that layout's
          // variables land in this class.
          return new VoiceWaveBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_chat_translate is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYCODELOGIN: {
        if ("layout/activity_code_login_0".equals(tag)) {
          return new CodeLoginLinearBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_code_login is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYCONNECTCHOSE: {
        if ("layout/activity_connect_chose_0".equals(tag)) {
          return new ConnectChoiceBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_connect_chose is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYCOUNTRY: {
        if ("layout/activity_country_0".equals(tag)) {
          return new CountryListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_country is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYDEVICEAI: {
        if ("layout/activity_device_ai_0".equals(tag)) {
          // activity_device_ai is bound by ToolsFragmentBindingImpl, even though the layout name
          // starts with activity.
          return new ToolsFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_device_ai is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYDEVICEINFO: {
        if ("layout/activity_device_info_0".equals(tag)) {
          return new DeviceInfoBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_device_info is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYDEVICEINSTRUCTIONS: {
        if ("layout/activity_device_instructions_0".equals(tag)) {
          return new ActivityDeviceInstructionsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_device_instructions is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYEFFECTDIY: {
        if ("layout/activity_effect_diy_0".equals(tag)) {
          return new ActivityEqualizerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_effect_diy is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYFEEDBACK: {
        if ("layout/activity_feed_back_0".equals(tag)) {
          return new TypeSelectBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_feed_back is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYFEEDBACKRECODER: {
        if ("layout/activity_feedback_recoder_0".equals(tag)) {
          return new FeedbackListBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_feedback_recoder is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYFINDDEVICE: {
        if ("layout/activity_find_device_0".equals(tag)) {
          return new FindDeviceBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_find_device is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYFORGETPWD: {
        if ("layout/activity_for_get_pwd_0".equals(tag)) {
          return new ForgetPwdBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_for_get_pwd is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYHELP: {
        if ("layout/activity_help_0".equals(tag)) {
          return new ActivityHelpBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_help is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYHISTORICALRECORDS: {
        if ("layout/activity_historical_records_0".equals(tag)) {
          return new ActivityHistoricalRecordsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_historical_records is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYLIMIT: {
        if ("layout/activity_limit_0".equals(tag)) {
          // activity_limit is bound by CalendarBinding. The names share nothing, so this case is
          // the only link between them.
          return new CalendarBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_limit is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYLOGIN: {
        if ("layout/activity_login_0".equals(tag)) {
          // activity_login uses LoginBindingImpl2. LoginBindingImpl belongs to activity_not_logged
          // further down, so the two must not be swapped.
          return new LoginBindingImpl2(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_login is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYLOGININFO: {
        if ("layout/activity_login_info_0".equals(tag)) {
          // activity_login_info is bound by DeviceItemBindingImpl, not a login-named class.
          return new DeviceItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_login_info is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYLOGINMANAGER: {
        if ("layout/activity_login_manager_0".equals(tag)) {
          return new LoginManagerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_login_manager is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYMAIN: {
        if ("layout/activity_main_0".equals(tag)) {
          return new MainActivityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYMORESET: {
        if ("layout/activity_more_set_0".equals(tag)) {
          return new MoreSetBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_more_set is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYMUSICPLAY: {
        if ("layout/activity_music_play_0".equals(tag)) {
          return new MusicPlayerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_music_play is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYMYDEVICELIST: {
        if ("layout/activity_my_device_list_0".equals(tag)) {
          return new DeviceListBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_my_device_list is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYNOTLOGGED: {
        if ("layout/activity_not_logged_0".equals(tag)) {
          // activity_not_logged is the layout bound by LoginBindingImpl; activity_login uses
          // LoginBindingImpl2 instead.
          return new LoginBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_not_logged is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYOTA: {
        if ("layout/activity_ota_0".equals(tag)) {
          return new OtaBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_ota is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYPDF: {
        if ("layout/activity_pdf_0".equals(tag)) {
          return new PdfBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_pdf is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYPERMISSIONMANGER: {
        if ("layout/activity_permission_manger_0".equals(tag)) {
          return new ActivityPermissionBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_permission_manger is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYRECORD: {
        if ("layout/activity_record_0".equals(tag)) {
          return new ActivityRecordBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_record is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYRECORDDETAIL: {
        if ("layout/activity_record_detail_0".equals(tag)) {
          return new RecordDetailBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_record_detail is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYRECORDSEACH: {
        if ("layout/activity_record_seach_0".equals(tag)) {
          return new SearchHistoryBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_record_seach is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYREGIEST: {
        if ("layout/activity_regiest_0".equals(tag)) {
          return new RegisterFormBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_regiest is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYREVOKEAGREE: {
        if ("layout/activity_revoke_agree_0".equals(tag)) {
          return new RevokeAgreeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_revoke_agree is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSEACHDEVICE: {
        if ("layout/activity_seach_device_0".equals(tag)) {
          return new SearchDeviceBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_seach_device is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSELECTPHOTO: {
        if ("layout/activity_select_photo_0".equals(tag)) {
          return new SelectPhotoBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_select_photo is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSETACCOUNT: {
        if ("layout/activity_set_account_0".equals(tag)) {
          // activity_set_account and activity_set_account2 are two separate layouts with different
          // bindings: AccountCodeBinding here and ActivityVerifyCodeBindingImpl in the next case.
          return new AccountCodeBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_set_account is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSETACCOUNT2: {
        if ("layout/activity_set_account2_0".equals(tag)) {
          return new ActivityVerifyCodeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_set_account2 is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSETAVATER: {
        if ("layout/activity_set_avater_0".equals(tag)) {
          return new AvatarBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_set_avater is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSETCONTURY: {
        if ("layout/activity_set_contury_0".equals(tag)) {
          return new SetCountryBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_set_contury is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSETHOMEBG: {
        if ("layout/activity_set_home_bg_0".equals(tag)) {
          return new SetHomeBgBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_set_home_bg is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSETLANGUAGE: {
        if ("layout/activity_set_language_0".equals(tag)) {
          return new ActivitySetLanguageBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_set_language is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSETNICKNAME: {
        if ("layout/activity_set_nick_name_0".equals(tag)) {
          return new ActivitySetNickNameBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_set_nick_name is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSETPWD: {
        if ("layout/activity_set_pwd_0".equals(tag)) {
          return new PasswordBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_set_pwd is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSETSEX: {
        if ("layout/activity_set_sex_0".equals(tag)) {
          return new GenderSelectBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_set_sex is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSETTEXTSIZE: {
        if ("layout/activity_set_text_size_0".equals(tag)) {
          // activity_set_text_size is bound by ThreeItemBindingImpl, a name unrelated to the
          // layout.
          return new ThreeItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_set_text_size is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSETACTIVITY: {
        if ("layout/activity_setactivity_0".equals(tag)) {
          // activity_setactivity is bound by ChatActivityBindingImpl. It is a different layout
          // from activity_ai_chat, which uses ChatBindingImpl.
          return new ChatActivityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_setactivity is invalid. Received: " + tag);
      }
    }
    // Returned only when a caller passes an id outside 1 to 50. getDataBinder never does that,
    // since every id in its group 0 has a case above.
    return null;
  }

  /**
   * Handles local ids 51 to 65 in the same way as the first helper. A matching tag builds the
   * binding, and any other tag, including null or a non-String, throws IllegalArgumentException.
   * Splitting the dispatch across two methods keeps each switch to at most fifty cases. Adding a
   * layout numbered 66 or higher means adding its case here, as long as it stays below 101.
   */
  public final ViewDataBinding getDataBinderForSecondGroup(DataBindingComponent component, View view, int localizedLayoutId, Object tag) {
    switch(localizedLayoutId) {
      case  LAYOUT_ACTIVITYSHARE: {
        if ("layout/activity_share_0".equals(tag)) {
          return new ShareBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_share is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSITRANSLATE: {
        if ("layout/activity_sitranslate_0".equals(tag)) {
          return new SiTranslateBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_sitranslate is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSPLASH: {
        if ("layout/activity_splash_0".equals(tag)) {
          // activity_splash is bound by SplashBindingImpl from the binding package rather than
          // app.binding. The same holds for activity_subtitle and dialog_permissin below.
          return new SplashBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_splash is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSUBSET: {
        if ("layout/activity_sub_set_0".equals(tag)) {
          // activity_sub_set maps to SettingsBinding, not a class named after the layout.
          return new SettingsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_sub_set is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSUBTITLE: {
        if ("layout/activity_subtitle_0".equals(tag)) {
          return new SubtitleBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_subtitle is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSWITCHROLES: {
        if ("layout/activity_switch_roles_0".equals(tag)) {
          return new RolesListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_switch_roles is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYTEXTTRANSLATE: {
        if ("layout/activity_text_translate_0".equals(tag)) {
          return new TextTranslateBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_text_translate is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYUSER: {
        if ("layout/activity_user_0".equals(tag)) {
          return new ActivityUserBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_user is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYUSERINFO: {
        if ("layout/activity_user_info_0".equals(tag)) {
          return new ActivityUserInfoBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_user_info is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGPERMISSIN: {
        if ("layout/dialog_permissin_0".equals(tag)) {
          return new PermissionDialogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_permissin is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTHOME: {
        if ("layout/fragment_home_0".equals(tag)) {
          return new HomeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_home is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTKF: {
        if ("layout/fragment_kf_0".equals(tag)) {
          // fragment_kf is bound by QaBindingImpl. The short layout name gives no hint of this
          // pairing.
          return new QaBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_kf is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTMINE: {
        if ("layout/fragment_mine_0".equals(tag)) {
          return new MineFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_mine is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTMODEL: {
        if ("layout/fragment_model_0".equals(tag)) {
          // fragment_model is bound by DeviceSearchBindingImpl. That is a different class from
          // SearchDeviceBindingImpl, which serves activity_seach_device.
          return new DeviceSearchBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_model is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSLEEP: {
        if ("layout/fragment_sleep_0".equals(tag)) {
          return new FragmentSleepBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_sleep is invalid. Received: " + tag);
      }
    }
    // Returned only for ids outside 51 to 65. getDataBinder passes only ids from 51 to 65 here,
    // and each of them has a case above.
    return null;
  }

  /**
   * The multi-root variant gives back null when the array is null or empty. For a known layout it
   * still requires a tag on the first view and throws if that tag is missing. None of the layouts
   * here has a case in this method, so whenever it does not throw it returns null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    // Same lookup as the single-view variant: 0 means the layout is not listed, and the tag check
    // is skipped.
    int localizedLayoutId = LAYOUT_CODES.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is examined; later entries in the array are not read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Reverse lookup from a root-view tag to its layout resource id. A null tag and a tag not in
   * InnerLayoutIdLookup both give 0. Callers therefore cannot tell an unknown tag from a null one.
   * Example: "layout/activity_main_0" returns R.layout.activity_main, while
   * "layout/activity_main_1" returns 0 because only the _0 suffix is registered.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // HashMap.get returns null for a missing key. The check stops that null from being unboxed
    // into an int, which would throw NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Turns a binding-resource id into its name through InnerBrLookup. Only id 0 is registered
   * ("_all"), so every other id gives null, as SparseArray.get does for a missing key.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Returns one extra mapper, the base-adapters mapper from androidx.databinding.library. The data
   * binding runtime can then query it for bindings this class does not list. A new list is built
   * on every call, sized for that single entry.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holds the id-to-name table read by convertBrIdToString. It is filled once when the nested
   * class loads.
   */
  public static class InnerBrLookup {
    /**
     * Capacity 1 matches the single entry put below; SparseArray grows if more are added.
     */
    public static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      // Id 0 maps to "_all", the only id that convertBrIdToString can turn into a name.
      sKeys.put(0, "_all");
    }
  }

  /**
   * Holds the tag-to-resource table used by getLayoutId. Its keys are the same "layout/<name>_0"
   * strings that the switch helpers accept. A layout renamed in one place but not the other gets a
   * resource id from getLayoutId but an IllegalArgumentException from getDataBinder.
   */
  public static class InnerLayoutIdLookup {
    /**
     * Sized at 65 for the 65 layouts. HashMap resizes by load factor, so the capacity is only a
     * starting size, not a limit.
     */
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(65);

    static {
      // Each entry must agree with both LAYOUT_CODES and the matching switch case. For example,
      // "layout/activity_about_0" here, R.layout.activity_about in LAYOUT_CODES and the tag
      // checked in the LAYOUT_ACTIVITYABOUT case all name the same layout.
      sKeys.put("layout/activity_about_0", R.layout.activity_about);
      sKeys.put("layout/activity_agreement_0", R.layout.activity_agreement);
      sKeys.put("layout/activity_ai_chat_0", R.layout.activity_ai_chat);
      sKeys.put("layout/activity_base_0", R.layout.activity_base);
      sKeys.put("layout/activity_ca_record_0", R.layout.activity_ca_record);
      sKeys.put("layout/activity_cetranslate_0", R.layout.activity_cetranslate);
      sKeys.put("layout/activity_chat_translate_0", R.layout.activity_chat_translate);
      sKeys.put("layout/activity_code_login_0", R.layout.activity_code_login);
      sKeys.put("layout/activity_connect_chose_0", R.layout.activity_connect_chose);
      sKeys.put("layout/activity_country_0", R.layout.activity_country);
      sKeys.put("layout/activity_device_ai_0", R.layout.activity_device_ai);
      sKeys.put("layout/activity_device_info_0", R.layout.activity_device_info);
      sKeys.put("layout/activity_device_instructions_0", R.layout.activity_device_instructions);
      sKeys.put("layout/activity_effect_diy_0", R.layout.activity_effect_diy);
      sKeys.put("layout/activity_feed_back_0", R.layout.activity_feed_back);
      sKeys.put("layout/activity_feedback_recoder_0", R.layout.activity_feedback_recoder);
      sKeys.put("layout/activity_find_device_0", R.layout.activity_find_device);
      sKeys.put("layout/activity_for_get_pwd_0", R.layout.activity_for_get_pwd);
      sKeys.put("layout/activity_help_0", R.layout.activity_help);
      sKeys.put("layout/activity_historical_records_0", R.layout.activity_historical_records);
      sKeys.put("layout/activity_limit_0", R.layout.activity_limit);
      sKeys.put("layout/activity_login_0", R.layout.activity_login);
      sKeys.put("layout/activity_login_info_0", R.layout.activity_login_info);
      sKeys.put("layout/activity_login_manager_0", R.layout.activity_login_manager);
      sKeys.put("layout/activity_main_0", R.layout.activity_main);
      sKeys.put("layout/activity_more_set_0", R.layout.activity_more_set);
      sKeys.put("layout/activity_music_play_0", R.layout.activity_music_play);
      sKeys.put("layout/activity_my_device_list_0", R.layout.activity_my_device_list);
      sKeys.put("layout/activity_not_logged_0", R.layout.activity_not_logged);
      sKeys.put("layout/activity_ota_0", R.layout.activity_ota);
      sKeys.put("layout/activity_pdf_0", R.layout.activity_pdf);
      sKeys.put("layout/activity_permission_manger_0", R.layout.activity_permission_manger);
      sKeys.put("layout/activity_record_0", R.layout.activity_record);
      sKeys.put("layout/activity_record_detail_0", R.layout.activity_record_detail);
      sKeys.put("layout/activity_record_seach_0", R.layout.activity_record_seach);
      sKeys.put("layout/activity_regiest_0", R.layout.activity_regiest);
      sKeys.put("layout/activity_revoke_agree_0", R.layout.activity_revoke_agree);
      sKeys.put("layout/activity_seach_device_0", R.layout.activity_seach_device);
      sKeys.put("layout/activity_select_photo_0", R.layout.activity_select_photo);
      sKeys.put("layout/activity_set_account_0", R.layout.activity_set_account);
      sKeys.put("layout/activity_set_account2_0", R.layout.activity_set_account2);
      sKeys.put("layout/activity_set_avater_0", R.layout.activity_set_avater);
      sKeys.put("layout/activity_set_contury_0", R.layout.activity_set_contury);
      sKeys.put("layout/activity_set_home_bg_0", R.layout.activity_set_home_bg);
      sKeys.put("layout/activity_set_language_0", R.layout.activity_set_language);
      sKeys.put("layout/activity_set_nick_name_0", R.layout.activity_set_nick_name);
      sKeys.put("layout/activity_set_pwd_0", R.layout.activity_set_pwd);
      sKeys.put("layout/activity_set_sex_0", R.layout.activity_set_sex);
      sKeys.put("layout/activity_set_text_size_0", R.layout.activity_set_text_size);
      sKeys.put("layout/activity_setactivity_0", R.layout.activity_setactivity);
      sKeys.put("layout/activity_share_0", R.layout.activity_share);
      sKeys.put("layout/activity_sitranslate_0", R.layout.activity_sitranslate);
      sKeys.put("layout/activity_splash_0", R.layout.activity_splash);
      sKeys.put("layout/activity_sub_set_0", R.layout.activity_sub_set);
      sKeys.put("layout/activity_subtitle_0", R.layout.activity_subtitle);
      sKeys.put("layout/activity_switch_roles_0", R.layout.activity_switch_roles);
      sKeys.put("layout/activity_text_translate_0", R.layout.activity_text_translate);
      sKeys.put("layout/activity_user_0", R.layout.activity_user);
      sKeys.put("layout/activity_user_info_0", R.layout.activity_user_info);
      sKeys.put("layout/dialog_permissin_0", R.layout.dialog_permissin);
      sKeys.put("layout/fragment_home_0", R.layout.fragment_home);
      sKeys.put("layout/fragment_kf_0", R.layout.fragment_kf);
      sKeys.put("layout/fragment_mine_0", R.layout.fragment_mine);
      sKeys.put("layout/fragment_model_0", R.layout.fragment_model);
      sKeys.put("layout/fragment_sleep_0", R.layout.fragment_sleep);
    }
  }
}
