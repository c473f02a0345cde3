/*
 * Concrete model bound to an IBaseStateListener. switchSkin and switchLanguage have empty bodies,
 * so calling them does nothing.
 */
package tw.callevex.billing.core.design.basic.model.extend;

import io.reactivex.disposables.CompositeDisposable;

import tw.callevex.billing.core.design.basic.model.AbstractModel;
import tw.callevex.billing.core.design.basic.model.extend.interfaces.IBaseModel;
import tw.callevex.billing.core.design.basic.model.extend.interfaces.IBaseStateListener;
import tw.callevex.billing.core.enums.Language;
import tw.callevex.billing.core.enums.ThemeType;

public final class BaseModel extends AbstractModel<IBaseStateListener> implements IBaseModel {
    /**
     * Package-private container for Rx subscriptions, created with each model instance.
     */
    CompositeDisposable compositeDisposable = new CompositeDisposable();

    public BaseModel(IBaseStateListener listener) {
        super(listener);
    }

    @Override
    public void switchSkin(ThemeType type) {

    }

    @Override
    public void switchLanguage(Language language) {

    }
}
