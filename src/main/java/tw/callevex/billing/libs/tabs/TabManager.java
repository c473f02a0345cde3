/*
 * Shows one fragment at a time in a container view, choosing it from an insertion-ordered map of
 * tabs keyed by id. A TabBuilder passes in the map and subscriber through track or
 * trackAndWithExtras, which select either the first tab or a given one. Every selection runs
 * doSelect and then switchTab: the previous fragment is hidden, and the new one is either created
 * through the FragmentFactory on first use or shown again. The subscriber is then told, and the
 * transaction runs at once. Created fragments stay attached while hidden until
 * finishAllAfterThisTab or reset removes them.
 */
package tw.callevex.billing.libs.tabs;

import android.os.Bundle;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import tw.callevex.billing.R;

public class TabManager {
    private LinkedHashMap<Integer, Tab> tabs = new LinkedHashMap<>();
    private FragmentManager fragmentManager;
    /**
     * Null before the first selection; doSelect compares it by reference to detect reselection.
     */
    private Tab currentTab;
    private int containerID;
    private TabManagerRetriever retriever;
    private TabChangeSubscriber listener;

    TabManager(TabManagerRetriever retriever, int containerID, FragmentManager fragmentManager) {
        this.retriever = retriever;
        this.containerID = containerID;
        this.fragmentManager = fragmentManager;
    }

    void track(LinkedHashMap<Integer, Tab> tabs, TabChangeSubscriber listener) {
        // The builder's own map is kept, not copied, so later addTab calls on that same builder
        // change the tabs seen here.
        this.tabs = tabs;
        this.listener = listener;
        final Tab firstTab = getFirstTab(tabs);
        doSelect(firstTab);
    }

    void trackAndWithExtras(
            int selectedTab, Bundle extras,
            LinkedHashMap<Integer, Tab> tabs, TabChangeSubscriber listener) {
        this.tabs = tabs;
        this.listener = listener;

        selectWithExtras(selectedTab, extras);
    }

    @Nullable
    private static Tab getFirstTab(LinkedHashMap<Integer, Tab> tabs) {
        Tab tab = null;
        for (Map.Entry<Integer, Tab> tabEntry : tabs.entrySet()) {
            tab = tabEntry.getValue();
            if (tab != null) {
                break;
            }
        }
        return tab;
    }


    public Tab getCurrentTab() {
        return currentTab;
    }

    /**
     * add a tab
     *
     * @param id            the id of the tab
     * @param fragmentClass the fragment class of the tab
     * @return TabBuilder, use to manage and add more tab
     */
    public TabBuilder addTab(int id, Class<? extends Fragment> fragmentClass) {
        // Each call starts a new builder, so committing it replaces all tabs rather than merging
        // with earlier ones.
        return new TabBuilder(this).addTab(id, fragmentClass);
    }

    public TabBuilder addTabs(List<Tab> tabs) {
        return new TabBuilder(this).addTabs(tabs);
    }


    /**
     * remove all tabs after this tab
     *
     * @param id the tab id
     */
    public void finishAllAfterThisTab(@IdRes int id) {
        // Works on insertion order: with tabs A, B, C, D and id B (index 1), the fragments of C
        // and D are removed and their fields cleared before B is selected; an unknown id gives
        // index -1, so every fragment goes and null is selected.
        FragmentTransaction fragmentTransaction = this.fragmentManager.beginTransaction();
        int index = 0;
        for (int tabID : this.tabs.keySet()) {
            if (index > getTabIndex(id)) {
                final Tab tab = this.tabs.get(tabID);
                if (tab != null && tab.fragment != null) {
                    fragmentTransaction.remove(tab.fragment);
                    tab.fragment = null;
                }
            }
            index++;
        }
        fragmentTransaction.commit();
        final Tab tab = this.tabs.get(id);
        doSelect(tab);
    }

    private int getTabIndex(@IdRes int id) {
        return new ArrayList<>(this.tabs.keySet()).indexOf(id);
    }

    /**
     * select the tab
     *
     * @param id the id of the tab
     */
    public void select(@IdRes int id) {
        final Tab tab = findTabById(id);
        doSelect(tab);
    }

    public void selectWithExtras(@IdRes int id, @Nullable Bundle extras) {
        final Tab tab = findTabById(id);
        if (tab != null) {
            // Extras stay on the tab and become the fragment's arguments on every later switch to
            // it.
            tab.extras = extras;
            doSelect(tab);
        }
    }

    /**
     * An unknown id falls back to the first tab; with an empty map the lookup of key 0 yields
     * null.
     */
    private Tab findTabById(@IdRes int id) {
        Tab tab = this.tabs.get(id);
        if (tab == null) {
            int tabId = 0;
            for (Integer tabID : this.tabs.keySet()) {
                tabId = tabID;
                break;
            }
            tab = this.tabs.get(tabId);
        }
        return tab;
    }

    /**
     * Removes every fragment the FragmentManager holds and runs synchronously; currentTab and each
     * Tab's fragment field keep their values.
     */
    public void reset() {
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (Fragment fragment : fragmentManager.getFragments()) {
            transaction.remove(fragment);
        }
        transaction.commitNow();
    }

    private void doSelect(Tab tab) {
        final Tab oldTab = this.currentTab;
        if (oldTab != null) {
            // Selecting the current Tab object again only notifies the subscriber and builds no
            // transaction.
            if (oldTab == tab) {
                notifyReselect(tab);
                return;
            }
        }
        this.currentTab = tab;
        switchTab(this.currentTab, oldTab);
    }

    private void switchTab(Tab newTab, Tab oldTab) {
        final FragmentTransaction transaction = fragmentManager.beginTransaction();

        transaction.setCustomAnimations(R.anim.anim_browser_enter, R.anim.anim_browser_exit);
        if (oldTab != null && oldTab.fragment != null) {
            transaction.hide(oldTab.fragment);
        }
        if (newTab != null) {
            //show

            final Fragment savedFragment = fragmentManager.findFragmentByTag(newTab.fragmentClass.getName());
            if (newTab.fragment == null) {
                // A fragment already added under this class-name tag, such as one the
                // FragmentManager restored, is removed so the container doesn't get a second copy.
                if (savedFragment != null && savedFragment.isAdded()) {
                    transaction.remove(savedFragment);
                }
                // Goes through the manager's FragmentFactory so a custom factory set on it builds
                // the instance.
                newTab.fragment = fragmentManager.getFragmentFactory().instantiate(
                        newTab.fragmentClass.getClassLoader(),
                        newTab.fragmentClass.getName()
                );
                newTab.fragment.setArguments(newTab.extras);
                transaction.add(this.containerID, newTab.fragment, newTab.fragmentClass.getName());
            } else {
                newTab.fragment.setArguments(newTab.extras);
                transaction.show(newTab.fragment);
            }
        }
        // The subscriber runs before the commit below, so the hide, add or show hasn't been
        // executed yet when it is called.
        notifyTabChange(newTab, oldTab);

        // Executes immediately and doesn't throw if the host's state was already saved.
        transaction.commitNowAllowingStateLoss();
    }

    private void notifyTabChange(Tab showTab, Tab hideTab) {
        if (this.listener != null) {
            this.listener.onTabChange(showTab, hideTab);
        }
    }

    private void notifyReselect(Tab reSelectTab) {
        if (this.listener != null) {
            this.listener.onTabReSelected(reSelectTab);
        }
    }

}
