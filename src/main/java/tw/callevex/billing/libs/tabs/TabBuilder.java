/*
 * Collects tabs into an insertion-ordered map keyed by id, plus one subscriber, then hands both to
 * the TabManager that created it through one of the commit methods.
 */
package tw.callevex.billing.libs.tabs;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.LinkedHashMap;
import java.util.List;

public class TabBuilder {
    private TabManager tabManager;
    private LinkedHashMap<Integer, Tab> tabs = new LinkedHashMap<>();
    private TabChangeSubscriber listener;

    TabBuilder(TabManager tabManager) {
        this.tabManager = tabManager;
    }

    /**
     * Stores fresh copies holding only id and fragment class, so a passed Tab's fragment and
     * extras are dropped; a repeated id replaces the value but keeps its first position in the
     * order.
     */
    public TabBuilder addTabs(List<Tab> tabs) {
        if (tabs != null) {
            for (Tab tab : tabs) {
                this.tabs.put(tab.id, new Tab(tab.id, tab.fragmentClass));
            }
        }
        return this;
    }

    public TabBuilder addTab(int id, Class<? extends Fragment> fragmentClass) {
        this.tabs.put(id, new Tab(id, fragmentClass));
        return this;
    }

    public TabBuilder subscriber(TabChangeSubscriber listener) {
        this.listener = listener;
        return this;
    }

    public void commitAndSelectedWithExtras(int selectedTab, @Nullable Bundle extras) {
        this.tabManager.trackAndWithExtras(selectedTab, extras, this.tabs, this.listener);
    }

    public void commitAndSelected(int selectedTab) {
        this.tabManager.trackAndWithExtras(selectedTab, null, this.tabs, this.listener);
    }

    /**
     * Selects the first tab that was added.
     */
    public void commit() {
        this.tabManager.track(this.tabs, this.listener);
    }
}
