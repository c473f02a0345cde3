/*
 * JsonParserTool reads both kinds into this one class. NotificationUITool draws the title,
 * content, icon and picture from it. Every click, on the body or on a button, carries an Action to
 * NotificationClickActivity. Fields missing from the JSON stay null or false.
 */
package com.zenbevo.notification.notificationtool.Model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A default or native notification payload (see Util/SampleJson). The flags may come as JSON
 * booleans or as the strings "true" / "false".
 */
public class NotificationData {
    @SerializedName("IsCustom") private boolean m_Custom;
    @SerializedName("IsNative") private boolean m_isNative;
    /**
     * The icon and the picture are each a data: URI or an http(s) link; the string "null" counts
     * as none.
     */
    @SerializedName("通知圖示") private String m_strIcon;
    /**
     * Used as the notification title when not empty; otherwise the title field below is used.
     */
    @SerializedName("通知標題") private String m_strNotifyTitle;
    @SerializedName("圖檔") private String m_strImage;
    @SerializedName("標題") private String m_strTitle;
    @SerializedName("內容") private String m_strContent;
    @SerializedName("動作") private Action m_Action;
    @SerializedName("按鈕") private List<Button> m_Buttons;

    public boolean getM_Custom() { return m_Custom; }
    public boolean getM_isNative() { return m_isNative; }
    public String getM_strIcon() { return m_strIcon; }
    public String getM_strNotifyTitle() { return m_strNotifyTitle; }
    public String getM_strImage() { return m_strImage; }
    public String getM_strTitle() { return m_strTitle; }
    public String getM_strContent() { return m_strContent; }
    public Action getM_Action() { return m_Action; }
    public List<Button> getM_Buttons() { return m_Buttons; }

    /** What a click does: 0 opens the app with APP data, 1 opens the GET link in a browser. */
    public static class Action {
        /**
         * Gson accepts either key for each of these fields. A type other than 0 or 1, or type 1
         * with an empty GET link, opens nothing on click.
         */
        @SerializedName(value = "動作", alternate = "ActionType") private int m_iType;
        @SerializedName(value = "APP參數", alternate = "APPData") private String m_strApp;
        @SerializedName(value = "GET參數", alternate = "WebGET") private String m_strGet;

        public int getM_iType() { return m_iType; }
        public String getM_strApp() { return m_strApp; }
        public String getM_strGet() { return m_strGet; }
    }

    public static class Button {
        @SerializedName("標題") private String m_strTitle;
        @SerializedName("動作") private Action m_Action;

        public String getM_strTitle() { return m_strTitle; }
        public Action getM_Action() { return m_Action; }
    }
}
