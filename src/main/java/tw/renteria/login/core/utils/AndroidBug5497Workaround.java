/*
 * Keeps an activity's content view sized to the area the soft keyboard leaves visible by resizing
 * it on global layout passes. assistActivity hooks a listener onto the first child of the content
 * frame. On each pass the usable height is computed, and only when it differs from the last
 * recorded value is the child's FrameLayout height set and a layout requested. Navigation-bar
 * detection decides both how the usable height is measured and whether the status bar height is
 * added back.
 */
package tw.renteria.login.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import java.lang.reflect.Method;

/**
 * 不能修改Activity的软键盘模式为adjustResize
 * 通过对activity视图的监听，主动进行measure期望来修复该问题
 */

public class AndroidBug5497Workaround {
    // To use this class, simply invoke assistActivity() on an Activity that already has its content view set.

    private AndroidBug5497Workaround() {
    }
    /**
     * Static and shared by every assisted view, so two activities using this at once compare
     * against each other's last height.
     */
    private static int usableHeightPrevious;

    /**
     * The content view must already be set; with no child nothing is hooked and the call does
     * nothing. The listener is never removed.
     */
    public static void assistActivity (Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        final View child = content.getChildAt(0);

        if (child != null){
            child.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    possiblyResizeChildOfContent(child);
                }
            });
        }
    }

    /**
     * Runs on every layout pass; comparing with usableHeightPrevious stops the requestLayout it
     * triggers from looping, since the follow-up pass sees the same height and does nothing.
     */
    private static void possiblyResizeChildOfContent(View contentView) {
        Context context = contentView.getContext();
        int hei = getStatusBarHeight(context);
        boolean hasNavigationBar = checkHasNavigationBar(context);
        int usableHeightNow = computeUsableHeight(contentView,hasNavigationBar);

        if (usableHeightNow != usableHeightPrevious) {
            int heightContent;

            if (hasNavigationBar){
                heightContent = contentView.getHeight();
            }else {
                heightContent = contentView.getRootView().getHeight();
            }

            int heightDifference = heightContent - usableHeightNow;

            FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams)contentView.getLayoutParams();

            // A loss of more than a quarter of the reference height counts as the keyboard
            // showing. Example without a navigation bar: root height 2000 and usable 1200 give a
            // difference of 800, which exceeds 500, so the child becomes 1200; usable 1900 gives
            // 100, below the threshold, so the child gets the full 2000.
            if (heightDifference > (heightContent / 4)) {
                // keyboard probably just became visible
                if (hasNavigationBar){
                    // heightContent - heightDifference equals usableHeightNow, so with a
                    // navigation bar the child gets the visible frame height plus the status bar
                    // height.
                    frameLayoutParams.height = heightContent - heightDifference + hei;
                }else {
                    frameLayoutParams.height = heightContent - heightDifference;
                }
            } else {
                // keyboard probably just became hidden
                if (hasNavigationBar){
                    frameLayoutParams.height = usableHeightNow + hei;
                }else {
                    frameLayoutParams.height = heightContent;
                }

            }

            contentView.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }

    }

    /**
     * With a navigation bar, the usable height is the visible frame's height, or its bottom edge
     * when the frame's top is negative. Without one, it is the content view's visible frame height
     * plus the decor view's frame top, so the top offset is counted in. That branch casts the
     * view's context to Activity, so the view must belong to one.
     */
    private static int computeUsableHeight(View contentView, boolean hasNavigationBar){
        Context context = contentView.getContext();
        Rect r;

        if (hasNavigationBar){
            r = new Rect();
            contentView.getWindowVisibleDisplayFrame(r);

            if (r.top < 0) {
                return r.bottom + 0;
            }else {
                return (r.bottom - r.top);
            }
        }else {
            r = new Rect();
            Window window = ((Activity) context).getWindow();
            View dv = window.getDecorView();
            dv.getWindowVisibleDisplayFrame(r);

            int vt = r.top;
            Rect r2 = new Rect();
            contentView.getWindowVisibleDisplayFrame(r2);

            return (r2.bottom - r2.top) + vt;
        }

    }

    //判断是否有导航栏(判断是否有虚拟按键)
    private static boolean checkHasNavigationBar(Context context) {
        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");

        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);//虚拟键是否开启
        }

        // The qemu.hw.mainkeys property overrides the framework resource: "1" means no bar, "0"
        // forces one, and any other value falls back to comparing display metrics. If the
        // reflective lookup throws, the resource value read above stands.
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");

            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            } else {
                hasNavigationBar = hasNavBar(context);//判断是否存在虚拟键
            }
        } catch (Exception e) {

        }

        return hasNavigationBar;
    }

    //判断是否存在虚拟按键
    private static boolean hasNavBar(Context context) {
        WindowManager windowManager = ContextCompat.getSystemService(context,WindowManager.class);
        Display d = windowManager.getDefaultDisplay();
        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        d.getRealMetrics(realDisplayMetrics);

        int realHeight = realDisplayMetrics.heightPixels;
        int realWidth = realDisplayMetrics.widthPixels;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        d.getMetrics(displayMetrics);

        int displayHeight = displayMetrics.heightPixels;
        int displayWidth = displayMetrics.widthPixels;

        // Reports a bar whenever the real display is larger than the app's display area in either
        // width or height.
        return (realWidth - displayWidth) > 0 || (realHeight - displayHeight) > 0;
    }

    private static int getStatusBarHeight(Context context){
        // Looks up the framework dimension by name at runtime and returns its pixel size for the
        // current configuration.
        final int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int result = context.getResources().getDimensionPixelSize(resourceId);
        return result;
    }
}
