/*
 * Callbacks a screen implements for the top-bar buttons, title taps, orientation changes and
 * saving or restoring state, plus the system UI visibility changes it takes over from View.
 */
package tw.callevex.billing.core.design.basic;

import android.os.Bundle;
import android.view.View;

public interface ICommonInterface extends View.OnSystemUiVisibilityChangeListener {

    void onTopLeftButtonPressed(View view);

    void onTitlePressed(View view);

    void onTopRightButtonPressed(View view);

    void onOrientationChanged(boolean isLandscape);


    void onSaveState(Bundle outState);

    void onRestoreState(Bundle savedInstanceState);
}
