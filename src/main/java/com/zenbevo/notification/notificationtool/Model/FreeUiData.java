/*
 * Gson fills these classes from the keys named in @SerializedName. Keys missing from the JSON
 * leave lists and strings null and numbers 0, so NotificationUITool checks each list before use.
 * BigView, when present, also supplies the title, text and buttons of the plain notification;
 * otherwise SmallView does.
 */
package com.zenbevo.notification.notificationtool.Model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A free-custom payload (see Util/SampleJson): a small and an optional big view, each a
 * background with texts, images and buttons placed at X/Y with a width and height in pixels.
 */
public class FreeUiData {
    @SerializedName("BigView") private ViewData m_BigView;
    @SerializedName("SmallView") private ViewData m_SmallView;

    public ViewData getM_BigView() { return m_BigView; }
    public ViewData getM_SmallView() { return m_SmallView; }

    public static class ViewData {
        /**
         * Drawn stretched over the whole picture; loaded as a data: URI or an http(s) link, like
         * every image here.
         */
        @SerializedName("Bg") private String m_strBg;
        @SerializedName("Text") private List<Text> m_Texts;
        @SerializedName("Image") private List<Image> m_Images;
        @SerializedName("Button") private List<Button> m_Buttons;

        public String getM_strBg() { return m_strBg; }
        public List<Text> getM_Texts() { return m_Texts; }
        public List<Image> getM_Images() { return m_Images; }
        public List<Button> getM_Buttons() { return m_Buttons; }
    }

    public static class Box {
        /**
         * A view's picture is sized to the furthest X + width and Y + height among its boxes. For
         * example, a box at X 20 with width 300 makes the picture at least 320 wide.
         */
        @SerializedName("X") private int m_iX;
        @SerializedName("Y") private int m_iY;
        @SerializedName("width") private int m_iWidth;
        @SerializedName("height") private int m_iHeight;

        public int getM_iX() { return m_iX; }
        public int getM_iY() { return m_iY; }
        public int getM_iWidth() { return m_iWidth; }
        public int getM_iHeight() { return m_iHeight; }
    }

    /** Type 1 is the title, 0 the content. */
    public static class Text extends Box {
        @SerializedName("Type") private int m_iType;
        /**
         * In sp; converted to pixels for the display when drawn.
         */
        @SerializedName("Size") private float m_fSize;
        /**
         * Parsed by Color.parseColor, e.g. "#FF0000"; empty means black.
         */
        @SerializedName("Color") private String m_strColor;
        @SerializedName("Content") private String m_strContent;

        public int getM_iType() { return m_iType; }
        public float getM_fSize() { return m_fSize; }
        public String getM_strColor() { return m_strColor; }
        public String getM_strContent() { return m_strContent; }
    }

    public static class Image extends Box {
        @SerializedName("url") private String m_strUrl;

        public String getM_strUrl() { return m_strUrl; }
    }

    public static class Button extends Box {
        @SerializedName("Size") private float m_fSize;
        @SerializedName("Content") private String m_strContent;
        /**
         * Uses the same form as a notification action, so the keys of NotificationData.Action
         * apply. It sets what the button's notification action does, not the box drawn in the
         * picture.
         */
        @SerializedName("Action") private NotificationData.Action m_Action;

        public float getM_fSize() { return m_fSize; }
        public String getM_strContent() { return m_strContent; }
        public NotificationData.Action getM_Action() { return m_Action; }
    }
}
