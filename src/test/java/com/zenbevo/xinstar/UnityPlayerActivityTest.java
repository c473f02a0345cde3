/*
 * Checks that setting up UnityPlayerActivity under Robolectric leaves that same instance in the
 * static UnityPlayer.currentActivity.
 */
package com.zenbevo.xinstar;

import static org.junit.Assert.assertSame;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {
    @Test
    public void launcherStartsAndBecomesTheCurrentActivity() {
        UnityPlayerActivity activity = Robolectric.setupActivity(UnityPlayerActivity.class);
        // assertSame requires the very instance, not just an equal one.
        assertSame(activity, UnityPlayer.currentActivity);
    }
}
