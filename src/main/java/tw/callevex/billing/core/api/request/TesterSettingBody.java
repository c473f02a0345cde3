/*
 * Builds the request body that adds or removes a tester by id.
 */
package tw.callevex.billing.core.api.request;

import com.google.gson.annotations.SerializedName;

public class TesterSettingBody extends TestVerifyBody {
    @SerializedName("tester")
    private String id;
    @SerializedName("setType")
    private int setType;

    public static TesterSettingBody create(String id, SettingType type) {
        TesterSettingBody data = new TesterSettingBody();
        data.setType = type.getValue();
        data.id = id;
        return data;
    }


    public enum SettingType {
        ADD,
        REMOVE,
        ;

        /**
         * The value sent as setType is the constant's ordinal, so ADD is 0 and REMOVE is 1;
         * reordering or inserting constants changes what is sent.
         */
        public int getValue() {
            return ordinal();
        }
    }

}
