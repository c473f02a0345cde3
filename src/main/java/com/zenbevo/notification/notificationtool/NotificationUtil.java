/*
 * Sends a notification described by a JSON string to one of three NotificationUITool builders, and
 * relays click data back to Unity. showNotyfication checks the custom flag first and the native
 * flag second, then passes the same string to the matching parser. The JSON is therefore parsed
 * once for each flag checked and once more for its data. callAndroidOpenComplete reads stored
 * click data from the Custom_notification preferences, sends it to Unity and clears the app entry.
 */
package com.zenbevo.notification.notificationtool;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;
import com.zenbevo.notification.notificationtool.Util.JsonParserTool;
import com.zenbevo.notification.notificationtool.Util.SampleJson;
import com.zenbevo.notification.notificationtool.View.NotificationUITool;

public class NotificationUtil {

    /**
     * When both flags are true the custom layout wins; a JSON with neither flag set goes to
     * showDefault.
     */
    public static void showNotyfication(Context context, String strJson) {
        //如果是自訂介面的資料
        if (JsonParserTool.parserIsCustomData(strJson).getM_Custom())
            showFreeCustom(context, strJson);
        //是否為原生，還是unity通知
        else if (JsonParserTool.parserIsNativeData(strJson).getM_isNative())
            showNative(context, strJson);

        else
            showDefault(context, strJson);
    }

    /**
     * 取得Json並設定並且調用原生通知
     *
     * @param json 傳進來的Json
     */
    public static void showNative(Context context, String json) {
        NotificationUITool.setNativeNotification(context, JsonParserTool.parserData(json));
    }

    public static void showDefault(Context context, String json) {
        NotificationUITool.setNotification(context, JsonParserTool.parserData(json));
    }

    /**
     * 取得自訂介面的資料並調用通知
     *
     * @param json 传入的Json格式
     */
    public static void showFreeCustom(Context context, String json) {
        NotificationUITool.setFreeCustom(context, JsonParserTool.parserFreeUiData(json));
    }

    /**
     * 展示Toast
     *
     * @param strData 顯示的文字
     */
    public static void showToast(Context context, String strData) {
        // Toast.makeText needs a thread with a Looper, so this is normally called on the UI
        // thread.
        Toast.makeText(context, strData, Toast.LENGTH_SHORT).show();
    }

    /**
     * 通知UNITY遊戲跳對應的頁面
     */
    public static void callAndroidOpenComplete(Context context) {
        Log.d(NotificationUITool.strLogTag,
                "UNITY端在背景消失，要傳資料過去的話，需要等unity通知我開好了才能傳過去" +
                        "\n現在已經開好了");
        SharedPreferences sp = context.getSharedPreferences("Custom_notification", Context.MODE_PRIVATE);

        // The payload joins click_type and app with an underscore: for example, 2 and shop give
        // 2_shop, and with nothing stored it is -1_.
        UnityPlayer.UnitySendMessage("SendData", "OnAccessToken", sp.getString("click_type", "-1") + "_" + sp.getString("app",""));
        // commit writes synchronously, so the cleared app value is saved before the method returns
        // and a later call sends an empty app part.
        sp.edit().putString("app","").commit();
    }

    /**
     * 用來判斷要取哪一模範Json
     *
     * @param isNative      true=自訂介面樣式/false=帶按鈕的樣式
     * @param isBigTemplate true=原生包要大張的樣式/false是沒有大張的樣式
     */
    public static String getJsonSample(boolean isNative, boolean isBigTemplate) {
        if (isNative) {
            if (isBigTemplate)
                return SampleJson.m_strSampleFreeUI;
            else
                return SampleJson.m_strSampleFreeUINoBig;
        }
        // Any call with isNative false returns the button sample, whatever isBigTemplate is.
        return SampleJson.m_strSampleJsonHaveBtn;
    }


    /**
     * 測試用的取爆炸的終極武器
     */
    public static void getCrash()
    {
        TextView nullTv=null;

        String strNull="";
        //對null呼叫會拋出NullPointerException
        nullTv.setText(strNull);
    }
}
