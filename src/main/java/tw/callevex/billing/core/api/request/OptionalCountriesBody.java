/*
 * Adds no fields to VendorVerifyBody; create just returns a new instance.
 */
package tw.callevex.billing.core.api.request;

@SuppressWarnings("unused")
public class OptionalCountriesBody extends VendorVerifyBody {

    public static OptionalCountriesBody create() {
        return new OptionalCountriesBody();
    }

}
