/*
 * Adds to IAccountView the two callbacks for the region-list request: success delivers the list
 * shown in the picker, failure delivers the error.
 */
package tw.callevex.billing.core.design.account;

import java.util.List;

import tw.callevex.billing.core.beans.CountryRegion;
import tw.callevex.billing.core.design.basic.view.extend.interfaces.IAccountView;
import tw.callevex.billing.core.exceptions.GeneralException;

public interface IAccountConsoleSubView extends IAccountView {

    void onGetCountryRegionListSuccess(List<CountryRegion> countryRegionList);
    void onGetCountryRegionListFailed(GeneralException e);

}
