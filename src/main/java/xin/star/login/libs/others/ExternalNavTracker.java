/*
 * Reports, once, that the observed owner was stopped after a caller announced an outgoing
 * navigation and was then started again. markGoingExternal, ON_STOP and ON_START move the state
 * forward step by step, and isBackFromExternal resets it to IDLE.
 */
package xin.star.login.libs.others;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

public class ExternalNavTracker implements LifecycleObserver {
    private final androidx.lifecycle.Lifecycle lifecycle;
    private ExternalNavState state = ExternalNavState.IDLE;

    public ExternalNavTracker(LifecycleOwner owner) {
        this.lifecycle = owner.getLifecycle();
        lifecycle.addObserver(this);
    }

    /**
     * Call this before the owner stops. A stop without this mark leaves the state unchanged.
     */
    public void markGoingExternal() {
        state = ExternalNavState.GOING_EXTERNAL;
    }

    // 检查是否刚从外部返回
    public boolean isBackFromExternal() {
        // Reading the flag resets it, so a second call returns false.
        if (state == ExternalNavState.BACK_FROM_EXTERNAL) {
            state = ExternalNavState.IDLE;
            return true;
        }
        return false;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        if (state == ExternalNavState.GOING_EXTERNAL) {
            state = ExternalNavState.WENT_EXTERNAL;
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        if (state == ExternalNavState.WENT_EXTERNAL) {
            state = ExternalNavState.BACK_FROM_EXTERNAL;
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // Detaches from the lifecycle so it no longer calls this tracker.
        lifecycle.removeObserver(this);
    }

    private enum ExternalNavState {
        IDLE,               // 空闲状态
        GOING_EXTERNAL,     // 即将跳转外部
        WENT_EXTERNAL,      // 已跳转外部
        BACK_FROM_EXTERNAL  // 刚从外部返回
    }
}
