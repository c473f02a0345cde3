/*
 * Lets a view switch fragments by int position, optionally passing a Bundle, and close the
 * fragments after a given one.
 */
package tw.callevex.billing.core.design.basic.view.extend.interfaces;

import android.os.Bundle;

import tw.renteria.login.core.design.IViewObserve;

/**
 * 繼承此介面，表示其view具備切換fragment的能力
 */
public interface ITabManagerView extends IViewObserve {
    void finishAllFragmentAfterThis(int payTypeFragment);

    void switchFragment(int position);

    void switchFragment(int position, Bundle bundle);
}
