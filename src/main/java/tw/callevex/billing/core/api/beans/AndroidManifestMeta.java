/*
 * Fills the SDK's settings object from a metadata Bundle. create takes the instance returned by
 * SdkHelper, writes the API key, publisher, vendor ID and service numbers into it, and returns
 * that same object. Values given earlier through setVendorID or setServiceNumbers are kept, so
 * those setters must run before create to take effect.
 */
package tw.callevex.billing.core.api.beans;

import android.os.Bundle;
import android.text.TextUtils;

import java.io.Serializable;

import tw.callevex.billing.core.singletons.SdkHelper;

public class AndroidManifestMeta implements Serializable {
    private String vendorID;
    private String publisherName;
    private String[] serviceNumbers;
    private String apiKey;

    public String getVendorID() {
        return vendorID;
    }

    public void setVendorID(String vendorID) {
        this.vendorID = vendorID;
    }

    public void setApiKey(String key) {
        this.apiKey = key;
    }

    public void setServiceNumbers(String... serviceNumbers) {
        this.serviceNumbers = serviceNumbers;
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getPublisherName() {
        return publisherName;
    }

    public String[] getServiceNumbers() {
        // Never returns null; an empty array here is how create tells that no service numbers were
        // set.
        if(serviceNumbers != null) {
            return serviceNumbers;
        }
        return new String[0];
    }

    public static AndroidManifestMeta create(Bundle metaData) {
        AndroidManifestMeta manifestMeta = SdkHelper.getInstance().getManifestMeta();
        // The API key and publisher are overwritten on every call, with null when the key is
        // absent.
        manifestMeta.apiKey = metaData.getString("tw.sdk.apiKey");
        manifestMeta.publisherName = metaData.getString("tw.sdk.publisher");

        if(TextUtils.isEmpty(manifestMeta.vendorID)) {
            manifestMeta.vendorID = metaData.getString("tw.sdk.vendorID");
        }


        if(manifestMeta.getServiceNumbers().length == 0) {
            if(metaData.containsKey("tw.sdk.serviceNo")) {
                // get plus String.valueOf accepts a number or a string entry, and a comma split
                // turns "123,456" into two entries and 123 into one.
                manifestMeta.serviceNumbers = String.valueOf(metaData.get("tw.sdk.serviceNo")).split(",");
            }
        }

        return manifestMeta;
    }
}
