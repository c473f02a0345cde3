/*
 * Base for request bodies that identify the calling app. Field initializers read the package name
 * and vendor id each time a body is constructed.
 */
package tw.callevex.billing.core.api.request;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import tw.callevex.billing.BillingSdk;
import tw.callevex.billing.core.singletons.SdkHelper;

public abstract class ClientSignature implements Serializable {

    @SerializedName("appid")
    private String packageName = BillingSdk.getPackageName();

    @SerializedName("vendorid")
    private String vid = SdkHelper.getInstance().getVendorID();

    protected ClientSignature() {
    }

    /**
     * TextUtils.isEmpty treats null and "" the same way, so a vendor id that is missing at
     * construction makes the body invalid.
     */
    public boolean isValidate() {
        return !TextUtils.isEmpty(vid);
    }

}
