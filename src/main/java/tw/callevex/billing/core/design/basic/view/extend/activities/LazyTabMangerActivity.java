/*
 * Builds a tab screen after the view is attached. attachTabs asks the subclass for getItemCount
 * tabs through createTab and adds them to a TabManager. It then subscribes the shared listener and
 * commits, selecting getPreSelectedTabId with getExtras. On every switch the incoming tab's
 * fragment receives this activity's presenter before the onTabChanged hook runs, and a reselect
 * calls onTabRePressed. switchFragment, finishAllFragmentAfterThis and getCurrentTabID all go
 * through getTabManager, so they act on the same manager that attachTabs filled.
 */
package tw.callevex.billing.core.design.basic.view.extend.activities;

import android.os.Bundle;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import tw.callevex.billing.R;
import tw.callevex.billing.core.design.basic.presenters.extend.FragmentManagerPresenter;
import tw.callevex.billing.core.design.basic.view.BaseFragment;
import tw.callevex.billing.libs.tabs.DexTab;
import tw.callevex.billing.libs.tabs.Tab;
import tw.callevex.billing.libs.tabs.TabChangeSubscriber;
import tw.callevex.billing.libs.tabs.TabManager;

public abstract class LazyTabMangerActivity<Presenter extends FragmentManagerPresenter> extends SdkConsoleActivity<Presenter> {


    /**
     * One listener is shared by every tab. On each switch the incoming tab's fragment is given
     * this activity's presenter before onTabChanged runs.
     */
    private TabChangeSubscriber onTabChangeListener = new TabChangeSubscriber() {

        @Override
        public void onTabChange(Tab newTab, Tab oldTab) {
            // The cast requires createTab to return tabs whose fragments extend BaseFragment; any
            // other fragment throws ClassCastException here.
            BaseFragment fragment = (BaseFragment) newTab.getFragment();
            fragment.setPresenter(getPresenter());
            onTabChanged(newTab);
        }

        /**
         * 當按下 底部 tab
         * @param tab 當前選中的Tab
         */
        @Override
        public void onTabReSelected(Tab tab) {
            super.onTabReSelected(tab);
            Fragment fragment = tab.getFragment();
            ((BaseFragment)fragment).onTabRePressed();
        }
    };

    /**
     * 取得 Container Layout res Id
     */
    protected @IdRes
    int getContainerID() {
        return R.id.fl_lazy_tab_container;
    }

    /**
     * 提供有幾個item Count
     */
    public abstract int getItemCount();

    /**
     * 創建 tab 實現
     */
    public abstract Tab createTab(int position);

    @Override
    protected final int getLayoutID() {
        return R.layout.activity_lazy_tab_manger;
    }

    private void attachTabs() {
        List<Tab> tabList = new ArrayList<>();
        // getItemCount is called again on each pass, and a count of 0 commits an empty tab list.
        for(int i = 0;i < getItemCount();i++) {
            Tab tabItem = createTab(i);
            tabList.add(tabItem);
        }
        getTabManager().addTabs(tabList).subscriber(onTabChangeListener).commitAndSelectedWithExtras(getPreSelectedTabId(),getExtras());
    }

    @Override
    protected void onViewCreated(Bundle savedInstance) {
        super.onViewCreated(savedInstance);
        // Tabs are added from the runnable given to postOnViewAttached, not directly in
        // onViewCreated.
        postOnViewAttached(new Runnable() {
            @Override
            public void run() {
                attachTabs();
            }
        });
    }

    /**
     * return tabManger instance
     */
    private TabManager getTabManager() {
        FragmentManager fm = getSupportFragmentManager();
        // A manager already found for this FragmentManager is reused; only when find returns null
        // is a new one applied to getContainerID.
        @Nullable TabManager tabManager = DexTab.with(this).find(fm);
        return tabManager == null ? DexTab.with(this).apply(getContainerID(), getSupportFragmentManager()) : tabManager;
    }

    /**
     * notify tab change
     */
    protected void onTabChanged(Tab tab) {
        /* override me */
    }

    /** 取的 已創建 tab */
    protected final int getCurrentTabID() {
        // Any exception, such as a null current tab before tabs are committed, makes this return
        // 0.
        try {
            return getTabManager().getCurrentTab().getId();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 取得 可選預設
     */
    protected int getPreSelectedTabId() {
        // Subclasses override this to choose the first tab; the value goes straight to
        // commitAndSelectedWithExtras in attachTabs.
        return -1;
    }

    /** 可選 extra data */
    protected Bundle getExtras() {
        return null;
    }

    @Override
    public final void switchFragment(int position, Bundle args) {
        getTabManager().selectWithExtras(position, args);
    }

    @Override
    public final void finishAllFragmentAfterThis(int position) {
        getTabManager().finishAllAfterThisTab(position);
    }

}
