/*
 * Feeds a ViewPager2 from a list of items, reporting the list size as the page count. It also
 * carries a presenter and the fragment manager that hosts the pages, so subclasses that build each
 * page fragment can reach both. Each constructor keeps the manager that matches the one
 * FragmentStateAdapter itself uses: the fragment's child manager, the activity's support manager,
 * or the manager passed in. getCurrentItem looks up a live page fragment through that manager.
 */
package tw.callevex.billing.core.design.basic.view.extend;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;
import java.util.List;

import tw.callevex.billing.core.design.basic.presenters.extend.BasePresenter;

public abstract class LazyFragmentStateAdapter<Presenter extends BasePresenter,Data> extends FragmentStateAdapter {
    private List<Data> data = new ArrayList<>();
    private Presenter presenter;
    private FragmentManager fragmentManager;

    public LazyFragmentStateAdapter(Fragment fragment, Presenter presenter) {
        super(fragment);
        this.presenter = presenter;
        this.fragmentManager  = fragment.getChildFragmentManager();
    }

    public LazyFragmentStateAdapter(FragmentActivity fragmentActivity,Presenter presenter) {
        super(fragmentActivity);
        this.presenter = presenter;
        this.fragmentManager = fragmentActivity.getSupportFragmentManager();
    }


    public LazyFragmentStateAdapter(FragmentManager fragmentManager, Lifecycle lifecycle, Presenter presenter) {
        super(fragmentManager, lifecycle);
        this.presenter = presenter;
        this.fragmentManager = fragmentManager;
    }

    public void setPresenter(Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Swaps the list reference without a notify call, unlike appendData; a null list gives a page
     * count of zero.
     */
    public void setData(List<Data> data) {
        this.data = data;
    }

    /**
     * Adds into whatever list is held, so after setData the caller's own list grows too, then
     * refreshes every page.
     */
    public void appendData(List<Data> data){
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    public List<Data> getData() {
        return data;
    }

    public Data findDataByPosition(int position){
        // Returns null when the list is null or the position is at or past its end.
        if(data != null && data.size() > position){
            return this.data.get(position);
        }
        return null;
    }

    public Presenter getPresenter(){
        return presenter;
    }

    public FragmentManager getFragmentManager() {
        return fragmentManager;
    }

    /**
     * FragmentStateAdapter tags each page fragment "f" followed by its item id, and by default the
     * item id equals the position; returns null when the manager holds no fragment with that tag.
     */
    public Fragment getCurrentItem(int position){
        return fragmentManager.findFragmentByTag("f"+position);
    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }
}
