/*
 * Read-only holder for a request code, result code and returned Intent; only create fills the
 * fields, and there are no setters.
 */
package tw.callevex.billing.libs.activityresults;

import android.app.Activity;
import android.content.Intent;

public class BetterActivityResult {
    private int requestCode;
    private int resultCode;
    private Intent data;

    public int getRequestCode() {
        return requestCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    public Intent getData() {
        return data;
    }

    /**
     * Only Activity.RESULT_OK counts as success; RESULT_CANCELED and any other code do not.
     */
    public boolean isSuccess() {
        return resultCode == Activity.RESULT_OK;
    }

    public static BetterActivityResult create(int requestCode, int resultCode, Intent data) {
        BetterActivityResult result = new BetterActivityResult();
        result.requestCode = requestCode;
        result.resultCode = resultCode;
        result.data = data;
        return result;
    }
}
