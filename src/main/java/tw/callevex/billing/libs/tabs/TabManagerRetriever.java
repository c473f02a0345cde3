package tw.callevex.billing.libs.tabs;

import android.content.Context;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import java.util.LinkedHashMap;

/**
 * Registry of tab managers, keyed by the hashCode of their fragment manager.
 */
public class TabManagerRetriever {
    private LinkedHashMap<Integer, TabManager> tabManagers = new LinkedHashMap<>();

    private Context applicationContext;

    TabManagerRetriever(Context context) {
        // Only the application context is kept, so the shared singleton holds no activity.
        this.applicationContext = context.getApplicationContext();
    }

    public Context getApplicationContext() {
        return this.applicationContext;
    }

    /**
     * create a Tab Manager with a Fragment Manager
     *
     * @param containerId       the container id, which will add fragment to it
     * @param fragmentManager   the fragment manager
     * @return TabManager, use to track tabs
     */
    public TabManager apply(@IdRes int containerId, FragmentManager fragmentManager) {
        // Every call makes a new manager. For the same fragment manager it replaces the registered
        // one, and find no longer returns the earlier instance.
        final TabManager tabManager = new TabManager(this, containerId, fragmentManager);
        this.tabManagers.put(fragmentManager.hashCode(), tabManager);
        return tabManager;
    }

    /**
     * search a TabManage with this fragment manager
     * or null if nothing was found.
     *
     * @param fragmentManager   the Fragment Manager
     * @return TabManager
     */
    @Nullable
    public TabManager find(FragmentManager fragmentManager) {
        return this.tabManagers.get(fragmentManager.hashCode());
    }

    /**
     * remove a Tab Manager
     * @param fragmentManager   the Fragment Manager
     */
    public void remove(FragmentManager fragmentManager) {
        // Managers not removed here stay referenced, together with their fragment manager, for the
        // life of the singleton.
        this.tabManagers.remove(fragmentManager.hashCode());
    }
}
