/*
 * Switches the system bars (status and navigation) on and off for an activity, dialog or bare
 * window, and keeps content clear of the bars while they show. The Context overloads first unwrap
 * ContextWrapper chains to find the hosting Activity. enableSystemUi first sets the edge-to-edge
 * layout. On API 30+ it then shows or hides the bars through WindowInsetsController and pads the
 * content view by the system-bar insets on top of its original padding, which is saved once in a
 * view tag. Below API 30 it uses decor-view visibility flags instead.
 */
package tw.callevex.billing.libs.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import tw.callevex.billing.R;

public class FullScreenHelper {
    /**
     * Recurses through base contexts. It returns null when the chain ends without an Activity, for
     * example with the application context.
     */
    public static Activity getActivity(Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            return getActivity(((ContextWrapper) context).getBaseContext());
        } else {
            return null;
        }
    }

    public static void showVirtualBar(Context context) {
        Activity activity = getActivity(context);
        if (activity != null) {
            showVirtualBar(activity.getWindow());
        }
    }

    public static void showVirtualBar(Window window) {
        if (window != null) {
            // Clears the fullscreen flag and lets the decor fit system windows again, so content
            // lays out inside the bars before they are shown.
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            WindowCompat.setDecorFitsSystemWindows(window, true);
            WindowInsetsControllerCompat windowInsetsController = WindowCompat.getInsetsController(window, window.getDecorView());
            if (windowInsetsController != null) {
                windowInsetsController.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
                windowInsetsController.show(WindowInsetsCompat.Type.systemBars());
            }
        }
    }

    public static void hideVirtualBar(Context context) {
        Activity activity = getActivity(context);
        if (activity != null) {
            hideVirtualBar(activity.getWindow());
        }
    }

    public static void hideVirtualBar(Window window) {
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Content is laid out behind the bars. Light-status-bar appearance is turned off, so
            // status icons draw light. Hidden bars reappear briefly on a swipe.
            WindowCompat.setDecorFitsSystemWindows(window, false);
            WindowInsetsControllerCompat windowInsetsController = WindowCompat.getInsetsController(window, window.getDecorView());
            if (windowInsetsController != null) {
                windowInsetsController.setAppearanceLightStatusBars(false);
                windowInsetsController.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
                windowInsetsController.hide(WindowInsetsCompat.Type.systemBars());
            }
        }
    }

    public static void enableEdgeToEdge(Window window, boolean shouldDrawOverCutouts) {
        if (window == null)
            return;
        
        // layoutInDisplayCutoutMode exists from API 28. SHORT_EDGES lets content extend into
        // cutouts on the short screen edges; DEFAULT leaves the cutout handling to the system.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.layoutInDisplayCutoutMode = shouldDrawOverCutouts ?
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES :
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
            // getAttributes hands back the attribute object; setAttributes is what applies the
            // changed mode to the window.
            window.setAttributes(attributes);
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            // Fitting system windows is the inverse of drawing over cutouts: drawing over them
            // means the decor no longer insets content.
            window.setDecorFitsSystemWindows(!shouldDrawOverCutouts);
        }

        if (shouldDrawOverCutouts) {
            // FLAG_LAYOUT_NO_LIMITS lets the window extend outside the screen bounds. It is
            // cleared again when edge-to-edge is turned off.
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
            );
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    public static void enableSystemUi(Activity activity, boolean enable) {
        if (activity == null) return;
        // android.R.id.content holds the activity's layout, so that view is what gets padded for
        // the insets.
        View contentView = activity.findViewById(android.R.id.content);
        enableSystemUi(activity.getWindow(), contentView, enable);
    }

    public static void enableSystemUi(Dialog dialog, boolean enable) {
        if (dialog != null && dialog.getWindow() != null) {
            enableSystemUi(dialog.getWindow(), dialog.findViewById(android.R.id.content), enable);
        }
    }

    public static void enableSystemUi(Window window, View contentView, boolean enable) {
        if (window == null) {
            return;
        }

        // Only API 35 and above switch to drawing over cutouts and outside the bounds. Older
        // versions get the default cutout mode, and on 30 to 34 the decor fits system windows.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            enableEdgeToEdge(window, true);
        } else {
            enableEdgeToEdge(window, false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowInsetsController insetsController = window.getInsetsController();
            if (insetsController != null) {
                if (enable) {
                    insetsController.show(WindowInsets.Type.systemBars());
                    // FLAG_FULLSCREEN is cleared or added alongside the controller call, so the
                    // legacy flag matches the requested bar state.
                    window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                } else {
                    insetsController.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
                    insetsController.hide(WindowInsets.Type.systemBars());
                    window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            }

            if (contentView != null) {
                // The original padding is saved only on the first call, so repeated calls never
                // add insets twice. Example: original top 16 with a 24px status bar gives 40, and
                // a second call still starts from 16.
                if (contentView.getTag(R.id.tag_original_padding) == null) {
                    Padding originalPadding = new Padding(
                            contentView.getPaddingLeft(),
                            contentView.getPaddingTop(),
                            contentView.getPaddingRight(),
                            contentView.getPaddingBottom()
                    );
                    contentView.setTag(R.id.tag_original_padding, originalPadding);
                }
                // The listener replaces any previous one on this view and runs on every inset
                // dispatch. getInsets reports zero for hidden bars, so padding drops back to the
                // original when the bars hide. The insets are returned unconsumed, so child views
                // still receive them.
                ViewCompat.setOnApplyWindowInsetsListener(contentView, (v, insets) -> {
                    Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                    Padding originPadding = (Padding) v.getTag(R.id.tag_original_padding);
                    v.setPadding(
                            originPadding.left + systemBars.left,
                            originPadding.top + systemBars.top,
                            originPadding.right + systemBars.right,
                            originPadding.bottom + systemBars.bottom
                    );
                    return insets;
                });
                
                // Asks for a new inset pass, so the listener applies padding right away rather
                // than waiting for the next system change.
                contentView.requestApplyInsets();
            }
        } else {
            // Below API 30 no padding listener is installed and contentView is not touched.
            // Immersive-sticky hides both bars until a swipe, and the LAYOUT flags keep the layout
            // stable while bars toggle.
            View decor = window.getDecorView();
            if (enable) {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                decor.setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN);
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }
    
    
    /**
     * Immutable padding values, stored as a view tag under tag_original_padding and read back by
     * the insets listener.
     */
    public static class Padding {
        public final int left;
        public final int top;
        public final int right;
        public final int bottom;

        public Padding(int left, int top, int right, int bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }
    }

}
