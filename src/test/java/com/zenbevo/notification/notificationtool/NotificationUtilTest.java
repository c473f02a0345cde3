/*
 * Robolectric tests of NotificationUtil. JSON payloads are posted and read back from the shadow
 * NotificationManager. A tap is replayed by starting NotificationClickActivity with a button's
 * saved PendingIntent intent. The default payload has a title, text, a main action carrying
 * event=egg, and two buttons, one for the game and one for a web page. The tests check labels,
 * what a tap opens, the data later sent to Unity, and the layouts of native and custom payloads.
 */
package com.zenbevo.notification.notificationtool;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.zenbevo.notification.notificationtool.View.NotificationClickActivity;
import com.zenbevo.xinstar.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationUtilTest {
    /**
     * One action block serves as the main action and the first button; its only data is event=egg.
     * The second button's block holds 1 and a web address.
     */
    private static final String ACTION = "\"動作\":{\"動作\":0,\"APP參數\":\"event=egg\",\"GET參數\":\"\",\"POST參數\":\"\"}";
    private static final String DEFAULT = "{\"IsCustom\":false,\"通知圖示\":\"\",\"通知標題\":\"Golden egg\",\"圖檔\":\"\","
            + "\"標題\":\"Egg\",\"內容\":\"Tap fast\"," + ACTION + ",\"按鈕\":[{\"標題\":\"Open game\"," + ACTION + "},"
            + "{\"標題\":\"Open web\",\"動作\":{\"動作\":1,\"APP參數\":\"\",\"GET參數\":\"https://www.example.com/\",\"POST參數\":\"\"}}]}";
    private Activity activity;
    private NotificationManager manager;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(UnityPlayerActivity.class);
        manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Joins title, text and each action's label with slashes, e.g. Golden egg/Tap fast/Open
     * game/Open web.
     */
    private static String describe(Notification n) {
        StringBuilder text = new StringBuilder(n.extras.getCharSequence(Notification.EXTRA_TITLE) + "/"
                + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        if (n.actions != null)
            for (Notification.Action a : n.actions) text.append("/").append(a.title);
        return text.toString();
    }

    @Test
    public void clickOnPostedNotificationReachesUnity() {
        NotificationUtil.showNotyfication(activity, DEFAULT);
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Golden egg/Tap fast/Open game/Open web", describe(posted));

        Intent click = shadowOf(posted.actions[0].actionIntent).getSavedIntent();
        Robolectric.buildActivity(NotificationClickActivity.class, click).setup();
        // The tap must remove the posted notification and start the app's launch activity.
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
        assertEquals(activity.getPackageManager().getLaunchIntentForPackage("com.britera.glo").getComponent(),
                shadowOf(activity).getNextStartedActivity().getComponent());

        PrintStream out = System.out;
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        // The expected UnitySendMessage lines are read from System.out; finally restores the
        // stream even if a call throws.
        System.setOut(new PrintStream(sent, true));
        try {
            NotificationUtil.callAndroidOpenComplete(activity);
            NotificationUtil.callAndroidOpenComplete(activity);
        } finally {
            System.setOut(out);
        }
        // The first call sends the tapped button's data after 0_. The second call sends only 0_,
        // so the data is handed over once.
        assertEquals("UnitySendMessage SendData.OnAccessToken(0_event=egg)\nUnitySendMessage SendData.OnAccessToken(0_)\n",
                sent.toString().replace("\r", ""));
    }

    @Test
    public void webButtonOpensItsLink() {
        NotificationUtil.showNotyfication(activity, DEFAULT);
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        // Replays a tap on the second button, the one holding the web link.
        Robolectric.buildActivity(NotificationClickActivity.class, shadowOf(posted.actions[1].actionIntent).getSavedIntent()).setup();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://www.example.com/", web.getDataString());
    }

    @Test
    public void nativeAndCustomPayloadsArePosted() {
        // IsCustom and IsNative arrive as strings here, and the payload must still be posted with
        // the native layout.
        NotificationUtil.showNotyfication(activity, "{\"IsCustom\":\"false\",\"IsNative\":\"true\",\"通知標題\":\"\","
                + "\"標題\":\"Native\",\"內容\":\"Text\",\"通知圖示\":\"data:image/png;base64,iVBORw0KGgo=\"}");
        // custom wins over native
        NotificationUtil.showNotyfication(activity, "{\"IsCustom\":true,\"IsNative\":true,\"BigView\":null,\"SmallView\":{\"Bg\":\"null\","
                + "\"Text\":[{\"Type\":\"1\",\"Size\":\"14\",\"Color\":\"#000000\",\"Content\":\"Free\",\"X\":\"0\",\"Y\":\"0\",\"width\":\"100\",\"height\":\"20\"},"
                + "{\"Type\":\"0\",\"Size\":\"12\",\"Content\":\"Body\",\"X\":\"0\",\"Y\":\"20\",\"width\":\"100\",\"height\":\"20\"}],"
                + "\"Image\":null,\"Button\":[{\"Size\":\"12\",\"Content\":\"Play\",\"X\":\"100\",\"Y\":\"0\",\"width\":\"50\",\"height\":\"40\","
                + "\"Action\":{\"ActionType\":0,\"APPData\":\"free\"}}]}}");
        // Both payloads are posted in order. The custom one is labelled from its small view's
        // texts and button.
        List<Notification> all = shadowOf(manager).getAllNotifications();
        assertEquals("Native/Text", describe(all.get(0)));
        assertEquals(R.layout.notification_native, all.get(0).contentView.getLayoutId());
        assertEquals("Free/Body/Play", describe(all.get(1)));
        assertEquals(R.layout.notification_free, all.get(1).contentView.getLayoutId());
    }
}
