/*
 * Base for fragments that run on their host's presenter. The host hands the presenter over with
 * setPresenter before the fragment is added. onCreateView wraps the subclass layout from
 * getLayoutID in a FrameLayout holder. onViewCreated first runs onViewAttached for view lookups;
 * then, if a presenter is set, it attaches the fragment as a sub view and calls
 * onPresenterAndSubViewReady, and onDestroyView detaches it again. On a rotation the layout is
 * rebuilt in the same holder only when isReplace is true, between onSaveState and onRestoreState;
 * the remaining helpers pass finishing and the Intent through to the host Activity.
 */
package tw.callevex.billing.core.design.basic.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import tw.callevex.billing.core.design.basic.ICommonInterface;
import tw.callevex.billing.core.design.basic.presenters.extend.FragmentManagerPresenter;
import tw.callevex.billing.core.design.basic.view.extend.interfaces.LoadingView;

/**
 * Description: 此Fragment作為基類提供給表層的其他Fragment繼承，與宿主Activity共用presenter
 *
 * @param <PresenterType> 灑輯中心類型，由宿主在加入前以setPresenter給予
 **/
public abstract class BaseFragment<PresenterType extends FragmentManagerPresenter> extends Fragment
        implements LoadingView.ILoadView, ICommonInterface {
    /**
     * Null until setPresenter is called; if it is still null when the view is created, the
     * fragment is neither attached as a sub view nor told it is ready.
     */
    private PresenterType presenter;
    private FrameLayout root;

    /**
     * Must be called before the view is created, since onViewCreated reads the field only at that
     * point.
     */
    public final void setPresenter(PresenterType presenter) {
        this.presenter = presenter;
    }

    public final PresenterType getPresenter() {
        return presenter;
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout sits in a holder of its own, so isReplace can swap it on a rotation.
        root = new FrameLayout(inflater.getContext());
        // Attaching to root makes the layout's views children of the holder that findViewById
        // searches.
        inflater.inflate(getLayoutID(), root, true);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Lookups run first, so the views exist before the presenter can call back into the
        // fragment.
        onViewAttached();
        if (presenter != null) {
            presenter.attachSubView(this);
            onPresenterAndSubViewReady();
        }
    }

    @Override
    public void onDestroyView() {
        // Detached before the view goes, so the presenter stops addressing this fragment while its
        // views are torn down.
        if (presenter != null) presenter.deAttachSubView(this);
        super.onDestroyView();
    }

    /**
     * Describe: 取得layout內的view，layout尚未建立時為null
     */
    public final <T extends View> T findViewById(int id) {
        // Searches only the holder's tree, never the host Activity's views.
        return root != null ? root.findViewById(id) : null;
    }

    /**
     * Describe: 宿主Activity的Intent
     */
    public final Intent getIntent() {
        Activity activity = getActivity();
        return activity != null ? activity.getIntent() : null;
    }

    /**
     * Describe: 結束宿主Activity
     */
    public final void finish() {
        Activity activity = getActivity();
        if (activity != null) activity.finish();
    }

    public final void finishWithNoTransition() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
            // Zero for both animations drops the transition of the closing Activity.
            activity.overridePendingTransition(0, 0);
        }
    }

    /**
     * Describe: 後退鍵，回傳true時由宿主Activity結束
     */
    public boolean onBackPressed() {
        return true;
    }

    /**
     * Describe: 所在的tab再次被按下
     */
    public void onTabRePressed() {
    }

    @Override
    public void onOrientationChanged(boolean isPortrait) {
        // Like BaseActivity: only a fragment that asks for it gets its layout inflated anew.
        if (isReplace() && root != null) {
            Bundle state = new Bundle();
            onSaveState(state);
            // Old views go first so the holder carries a single copy of the layout.
            root.removeAllViews();
            getLayoutInflater().inflate(getLayoutID(), root, true);
            // Lookups rerun because the fields still point at the views just removed.
            onViewAttached();
            onRestoreState(state);
        }
    }

    @Override
    public void onTopLeftButtonPressed(View view) {
    }

    @Override
    public void onTitlePressed(View view) {
    }

    @Override
    public void onTopRightButtonPressed(View view) {
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
    }

    @Override
    public void onSaveState(Bundle outState) {
    }

    @Override
    public void onRestoreState(Bundle savedInstanceState) {
    }

    /**
     * Describe: 轉向時是否置換layout
     */
    protected boolean isReplace() {
        return false;
    }

    /**
     * Describe: layout建立後查找view，子類需呼叫super
     */
    protected void onViewAttached() {
    }

    /**
     * Describe: presenter已把此Fragment作為sub view掛上
     */
    protected abstract void onPresenterAndSubViewReady();

    protected abstract int getLayoutID();
}
