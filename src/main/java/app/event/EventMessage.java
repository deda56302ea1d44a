/*
 * Event value made of a type string, normally one of the constants declared here, plus an optional
 * string payload. Instances come only from the two getInstance factories because both constructors
 * are private, and no setters exist, so neither field changes after creation.
 */
package app.event;

public class EventMessage {
    /**
     * Type keys to pass as messageType; they are plain strings, so getInstance accepts any other
     * string just as well.
     */
    public static final String CONNECTSTATE_CHANGE = "connect_state_change";
    public static final String EQ_MODEL_CHANGE = "eq_model_change";
    public static final String HOME_KEFU = "home_kefu";
    public static final String BLESTATE_CHANGE = "ble_state_change";
    public static final String BLESTATE_AUTHENTICATION = "ble_authentication";
    public static final String BLESTATE_AUTHENTICATION_FAIL = "ble_authentication_fail";
    public static final String REFRESH_CONNECTED_IMG = "refresh_connect_deviceimg";
    public static final String BIND_SUCCESS = "bind_success";
    public static final String SPORTING_DATA = "sporting_data";
    public static final String ON_APP_FOREGROUND = "on_app_foreground";
    public static final String ON_APP_BACK = "on_app_back";
    public static final String SUB_UPDATA_SHOWTYPE = "sub_updata_showtype";
    public static final String SUB_UPDATA_LAN = "sub_updata_lan";
    public static final String SUB_UPDATA_SOURCE= "sub_updata_source";
    public static final String MUSIC_PLAY_PROGRESS_CHANGE = "music_play_progress_change";
    public static final String MUSIC_PLAY_STATE_CHANGE = "music_play_state_change";
    public static final String SEACHRECORD_BY_DATE = "seach_record_by_date";


    private String message;
    /**
     * Stays null for events built with the one-argument getInstance.
     */
    private String content;

    private EventMessage(String messageType) {
        this.message = messageType;
    }

    public static EventMessage getInstance(String messageType) {
        return new EventMessage(messageType);
    }

    /**
     * Each call returns a new object; no instance is cached or shared despite the getInstance
     * name.
     */
    public static EventMessage getInstance(String messageType, String data) {
        return new EventMessage(messageType, data);
    }

    private EventMessage(String messageType, String content) {
        this.message = messageType;
        this.content = content;
    }

    public String getContent() {
        return content;
    }


    public String getMessage() {
        return message;
    }

}
