/*
 * Each public method takes the next id, builds on one channel and posts under that id. Content and
 * button clicks become PendingIntents to NotificationClickActivity, with request codes derived
 * from the id. Images come from loadBitmap, which fetches http links on the calling thread, so a
 * post can wait on each image. The free-custom layout is drawn into one bitmap shown through a
 * single-image RemoteViews.
 */
package com.zenbevo.notification.notificationtool.View;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.zenbevo.notification.notificationtool.Model.FreeUiData;
import com.zenbevo.notification.notificationtool.Model.NotificationData;
import com.zenbevo.notification.notificationtool.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds and posts the notifications of NotificationUtil: the default template (title, text,
 * picture and buttons), the native layout, and the free-custom layout drawn from its payload.
 * Every click goes through NotificationClickActivity.
 */
public class NotificationUITool {
    public static String strLogTag = "NotificationTool";

    private static final String CHANNEL_ID = "notification";
    /**
     * Taken and incremented by each post, so notifications posted in one process don't replace
     * each other; the value also feeds the request codes in clickIntent.
     */
    private static int sNextId = 1;

    public static void setNotification(Context context, NotificationData data) {
        int id = sNextId++;
        NotificationCompat.Builder builder = createBuilder(context, data, id, loadBitmap(data.getM_strIcon()));
        Bitmap picture = loadBitmap(data.getM_strImage());
        // With a picture, the expanded form shows it under the title and content; without one, the
        // full content text is shown expanded.
        if (picture != null)
            builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(picture)
                    .setBigContentTitle(data.getM_strTitle()).setSummaryText(data.getM_strContent()));
        else
            builder.setStyle(new NotificationCompat.BigTextStyle()
                    .setBigContentTitle(data.getM_strTitle()).bigText(data.getM_strContent()));
        notify(context, id, builder);
    }

    public static void setNativeNotification(Context context, NotificationData data) {
        int id = sNextId++;
        Bitmap icon = loadBitmap(data.getM_strIcon());
        NotificationCompat.Builder builder = createBuilder(context, data, id, icon);
        Bitmap picture = loadBitmap(data.getM_strImage());
        // The collapsed layout never shows the picture; an expanded layout is set only when a
        // picture loaded.
        builder.setCustomContentView(nativeView(context, data, icon, null));
        if (picture != null)
            builder.setCustomBigContentView(nativeView(context, data, icon, picture));
        notify(context, id, builder);
    }

    public static void setFreeCustom(Context context, FreeUiData data) {
        int id = sNextId++;
        FreeUiData.ViewData small = data.getM_SmallView();
        FreeUiData.ViewData big = data.getM_BigView();
        // BigView is the preferred source of the title, text and buttons; SmallView is used only
        // when there is no BigView.
        FreeUiData.ViewData main = big != null ? big : small;
        NotificationCompat.Builder builder = baseBuilder(context);
        if (main != null && main.getM_Texts() != null) {
            for (FreeUiData.Text text : main.getM_Texts()) {
                // Each text overwrites the previous one of its kind, so the last type-1 text
                // becomes the title and the last other text becomes the content.
                if (text.getM_iType() == 1) builder.setContentTitle(text.getM_strContent());
                else builder.setContentText(text.getM_strContent());
            }
        }
        // No action is passed, so a click on the body opens the app with no APP data.
        builder.setContentIntent(clickIntent(context, null, id, 0));
        if (main != null && main.getM_Buttons() != null) {
            List<FreeUiData.Button> buttons = main.getM_Buttons();
            // Index i + 1 keeps each button's request code apart from the body's, which uses 0.
            for (int i = 0; i < buttons.size(); i++)
                builder.addAction(0, buttons.get(i).getM_strContent(),
                        clickIntent(context, buttons.get(i).getM_Action(), id, i + 1));
        }
        if (small != null)
            builder.setCustomContentView(freeView(context, small));
        if (big != null)
            builder.setCustomBigContentView(freeView(context, big));
        notify(context, id, builder);
    }

    private static NotificationCompat.Builder baseBuilder(Context context) {
        // Channels exist only from Android 8.0. Creating a channel that already exists doesn't
        // reset settings the user changed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = context.getSystemService(NotificationManager.class);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.notification_channel), NotificationManager.IMPORTANCE_DEFAULT));
        }
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.notification_icon)
                .setAutoCancel(true);
    }

    /** Title (the notification title, else the title), text, large icon, click and buttons. */
    private static NotificationCompat.Builder createBuilder(Context context, NotificationData data, int id, Bitmap icon) {
        // An empty notification title falls back to the title, e.g. "" and "Sale" give "Sale".
        String title = TextUtils.isEmpty(data.getM_strNotifyTitle()) ? data.getM_strTitle() : data.getM_strNotifyTitle();
        NotificationCompat.Builder builder = baseBuilder(context)
                .setContentTitle(title)
                .setContentText(data.getM_strContent())
                .setLargeIcon(icon)
                .setContentIntent(clickIntent(context, data.getM_Action(), id, 0));
        if (data.getM_Buttons() != null) {
            List<NotificationData.Button> buttons = data.getM_Buttons();
            for (int i = 0; i < buttons.size(); i++)
                builder.addAction(0, buttons.get(i).getM_strTitle(),
                        clickIntent(context, buttons.get(i).getM_Action(), id, i + 1));
        }
        return builder;
    }

    private static PendingIntent clickIntent(Context context, NotificationData.Action action, int id, int index) {
        Intent intent = NotificationClickActivity.createIntent(context, action, id);
        // The request code keeps the PendingIntents apart; otherwise FLAG_UPDATE_CURRENT would
        // overwrite the extras of an equal one. With id 3, the body's code is 48 and the second
        // button's is 50. Codes stay distinct up to 15 buttons. Apps targeting Android 12 and up
        // must pass FLAG_IMMUTABLE or FLAG_MUTABLE.
        return PendingIntent.getActivity(context, id * 16 + index, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private static RemoteViews nativeView(Context context, NotificationData data, Bitmap icon, Bitmap picture) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.notification_native);
        views.setTextViewText(R.id.native_title, data.getM_strTitle());
        views.setTextViewText(R.id.native_text, data.getM_strContent());
        // A missing bitmap hides its view, so the layout keeps no empty slot.
        if (icon != null) views.setImageViewBitmap(R.id.native_icon, icon);
        else views.setViewVisibility(R.id.native_icon, View.GONE);
        if (picture != null) views.setImageViewBitmap(R.id.native_image, picture);
        else views.setViewVisibility(R.id.native_image, View.GONE);
        return views;
    }

    /** Draws the view's background, images, texts and buttons at their places into one picture. */
    private static RemoteViews freeView(Context context, FreeUiData.ViewData view) {
        // The list holds images, then texts, then buttons, and boxes are drawn in that order, so
        // texts sit over images and buttons over both.
        List<FreeUiData.Box> boxes = new ArrayList<>();
        if (view.getM_Images() != null) boxes.addAll(view.getM_Images());
        if (view.getM_Texts() != null) boxes.addAll(view.getM_Texts());
        if (view.getM_Buttons() != null) boxes.addAll(view.getM_Buttons());
        // Starting at 1 keeps createBitmap from getting a 0 size when there are no boxes. For
        // boxes ending at (320, 90) and (200, 140), the picture is 320 by 140.
        int width = 1, height = 1;
        for (FreeUiData.Box box : boxes) {
            width = Math.max(width, box.getM_iX() + box.getM_iWidth());
            height = Math.max(height, box.getM_iY() + box.getM_iHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Bitmap bg = loadBitmap(view.getM_strBg());
        if (bg != null) canvas.drawBitmap(bg, null, new Rect(0, 0, width, height), paint);
        for (FreeUiData.Box box : boxes) {
            Rect rect = new Rect(box.getM_iX(), box.getM_iY(), box.getM_iX() + box.getM_iWidth(), box.getM_iY() + box.getM_iHeight());
            if (box instanceof FreeUiData.Image) {
                Bitmap image = loadBitmap(((FreeUiData.Image) box).getM_strUrl());
                if (image != null) canvas.drawBitmap(image, null, rect, paint);
            } else if (box instanceof FreeUiData.Text) {
                FreeUiData.Text text = (FreeUiData.Text) box;
                // The colour is set for each text, since the shared paint keeps the last colour
                // used.
                paint.setColor(TextUtils.isEmpty(text.getM_strColor()) ? Color.BLACK : Color.parseColor(text.getM_strColor()));
                drawText(context, canvas, paint, text.getM_strContent(), text.getM_fSize(), rect);
            } else {
                // Buttons are only drawn here, as a dark grey box with white text. They don't
                // react inside the picture; clicks come from the actions added in setFreeCustom.
                FreeUiData.Button button = (FreeUiData.Button) box;
                paint.setColor(Color.DKGRAY);
                canvas.drawRect(rect, paint);
                paint.setColor(Color.WHITE);
                drawText(context, canvas, paint, button.getM_strContent(), button.getM_fSize(), rect);
            }
        }
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.notification_free);
        // The whole view is this one bitmap, shown as an image.
        views.setImageViewBitmap(R.id.free_image, bitmap);
        return views;
    }

    private static void drawText(Context context, Canvas canvas, Paint paint, String text, float sizeSp, Rect rect) {
        if (text == null) return;
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sizeSp,
                context.getResources().getDisplayMetrics()));
        // paint.ascent() is negative, so subtracting it puts the top of the text at the box's top:
        // top 20 and ascent -30 give baseline 50. Text is neither wrapped nor clipped to the box.
        canvas.drawText(text, rect.left, rect.top - paint.ascent(), paint);
    }

    /** A data: URI with base64 content, or an http(s) link; null for anything else or a failure. */
    private static Bitmap loadBitmap(String url) {
        // The literal string "null" is treated like an empty one.
        if (TextUtils.isEmpty(url) || url.equals("null")) return null;
        try {
            if (url.startsWith("data:")) {
                // Everything after the first comma is decoded; with no comma, indexOf gives -1 and
                // the whole string is decoded. decodeByteArray gives null for bytes that aren't an
                // image.
                byte[] bytes = Base64.decode(url.substring(url.indexOf(',') + 1), Base64.DEFAULT);
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            }
            if (url.startsWith("http")) {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                // Connecting and each read fail after 5 seconds instead of waiting on a host that
                // doesn't answer.
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                try (InputStream in = connection.getInputStream()) {
                    return BitmapFactory.decodeStream(in);
                } finally {
                    connection.disconnect();
                }
            }
        } catch (Exception e) {
            // Any failure, including a network call made on the main thread, is logged and gives
            // null, so the notification is posted without that image.
            Log.w(strLogTag, "load image " + url + ": " + e.getMessage());
        }
        return null;
    }

    private static void notify(Context context, int id, NotificationCompat.Builder builder) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(id, builder.build());
    }
}
