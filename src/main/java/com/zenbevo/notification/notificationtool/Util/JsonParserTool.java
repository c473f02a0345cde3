/*
 * The two named parsers and parserData all read the same NotificationData class; only
 * parserFreeUiData reads the other layout. One Gson instance, made once, serves every call, and
 * each payload has its surrounding whitespace trimmed before Gson reads it.
 */
package com.zenbevo.notification.notificationtool.Util;

import com.google.gson.Gson;
import com.zenbevo.notification.notificationtool.Model.FreeUiData;
import com.zenbevo.notification.notificationtool.Model.NotificationData;

/**
 * Reads the notification payloads that NotificationUtil receives from the game.
 */
public class JsonParserTool {
    private static final Gson gson = new Gson();

    public static NotificationData parserIsCustomData(String json) {
        return parserData(json);
    }

    public static NotificationData parserIsNativeData(String json) {
        return parserData(json);
    }

    public static NotificationData parserData(String json) {
        return gson.fromJson(json.trim(), NotificationData.class);
    }

    public static FreeUiData parserFreeUiData(String json) {
        return gson.fromJson(json.trim(), FreeUiData.class);
    }
}
