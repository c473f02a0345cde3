/*
 * Holds the presenter's view through a weak reference so an attached view can still be
 * garbage-collected; getView returns null until attachView is called or after deAttachView.
 */
package tw.callevex.billing.core.design.basic.presenters;

import java.lang.ref.WeakReference;

import tw.renteria.login.core.design.IViewObserve;

public abstract class AbstractPresenter {
    private WeakReference<IViewObserve> view = new WeakReference<>(null);

    protected final IViewObserve getView(){
        return view.get();
    }

    public final void attachView(IViewObserve view){
        this.view = new WeakReference<>(view);
    }

    public final void deAttachView(){
        this.view.clear();
    }

}
