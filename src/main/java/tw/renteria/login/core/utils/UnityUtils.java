/*
 * Delivers login-status JSON to Unity. Each message is posted to the main thread, passed to the
 * weakly held Subscriber if it is still alive, and also sent with UnitySendMessage to the fixed
 * MessageReceiver object and onMessage method.
 */
package tw.renteria.login.core.utils;

import android.os.Handler;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import java.lang.ref.WeakReference;

import tw.renteria.login.Subscriber;

public class UnityUtils {
    private static Handler uiHandler;
    private static final String GAME_OBJECT = "MessageReceiver";
    private static final String METHOD = "onMessage";
    /**
     * Weak, and replaced on every addSubscribe, so only the latest live subscriber receives
     * messages.
     */
    private static WeakReference<Subscriber> subscriber;

    static {
        uiHandler = new Handler(Looper.getMainLooper());
    }

    public static void addSubscribe(Subscriber args) {
        subscriber = new WeakReference<Subscriber>(args);
    }

    private static Subscriber subscriber() {
        if (subscriber != null) {
            return subscriber.get();
        }
        return null;
    }

    public static void sendLoginStatus(String json) {
        callUnityFunction(json);
    }

    private static void callUnityFunction(final String result) {
        // Always posted, even from the main thread, so delivery is asynchronous and follows
        // posting order.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                Subscriber current = subscriber();
                if (current != null) {
                    current.onMessage(METHOD, result);
                }
                // Sent to Unity whether or not a subscriber exists.
                UnityPlayer.UnitySendMessage(GAME_OBJECT, METHOD, result);
            }
        });
    }
}
