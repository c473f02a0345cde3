/*
 * Hosts a fragment inside a dialog. When the view is created, the root gets the background color
 * from getFragmentBackgroundColor, and a new fragment from createFragment, given this adapter's
 * presenter, replaces whatever occupies the container. getCurrentFragment later resolves that
 * hosted fragment.
 */
package tw.callevex.billing.core.design.alert;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import tw.callevex.billing.R;
import tw.callevex.billing.core.design.basic.presenters.extend.FragmentManagerPresenter;
import tw.callevex.billing.core.design.basic.view.BaseFragment;
import tw.callevex.billing.libs.dialog.DexDialog;

public abstract class SimpleFragmentDialogAdapter<Presenter extends FragmentManagerPresenter> extends DexDialog.Adapter {
    private Presenter presenter;
    public final Presenter getPresenter() { return presenter; }

    public SimpleFragmentDialogAdapter(Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected final int getLayoutID() {
        return R.layout.layout_simple_fragment_container;
    }

    @Override
    protected void onViewCreated(View rootView) {
        rootView.setBackgroundColor(getFragmentBackgroundColor());
        // If the child manager is null, no fragment is attached and the container stays empty.
        ensureFragmentAttached(getChildFragmentManger());
    }

    /**
     * When getFragment returns the DexDialog itself, the hosted fragment is looked up in its child
     * manager by container id. Otherwise the getFragment result is returned as is.
     */
    public final Fragment getCurrentFragment() {
        Fragment frag = getFragment();
        return frag instanceof DexDialog ?
                frag.getChildFragmentManager().findFragmentById(R.id.container) :
                frag;
    }

    private void ensureFragmentAttached(FragmentManager mgr) {
        if (mgr != null) {
            FragmentTransaction tx = mgr.beginTransaction();
            BaseFragment<Presenter> frag = createFragment();
            frag.setPresenter(presenter);
            // replace rather than add, so a recreated view swaps out any fragment already in the
            // container instead of stacking another. The tag is the concrete adapter class name.
            tx.replace(R.id.container, frag, getClass().getName());
            tx.commit();
        }
    }

    protected abstract BaseFragment<Presenter> createFragment();

    /**
     * 0 is fully transparent as an ARGB color, so by default the root shows no background of its
     * own.
     */
    protected int getFragmentBackgroundColor() {
        return 0;
    }
}
