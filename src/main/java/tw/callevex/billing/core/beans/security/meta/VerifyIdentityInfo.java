/*
 * Builds a verify-identity security lock payload. create reads the hub info from the SdkHelper
 * singleton, wraps it in a new instance and attaches the given account, and getMetaType tags every
 * instance as LockMetaType.VERIFY_IDENTITY.
 */
package tw.callevex.billing.core.beans.security.meta;

import tw.callevex.billing.core.beans.security.SecurityLockMeta;
import tw.callevex.billing.core.database.bean.Account;
import tw.callevex.billing.core.enums.LockMetaType;
import tw.callevex.billing.core.singletons.SdkHelper;

public class VerifyIdentityInfo extends SecurityLockMeta {

    public VerifyIdentityInfo(HubInfo hubInfo)
    {
        super(hubInfo);
    }

    @Override
    public LockMetaType getMetaType() {
        return LockMetaType.VERIFY_IDENTITY;
    }

    public static VerifyIdentityInfo create(Account account)
    {
        HubInfo hubInfo = SdkHelper.getInstance().getHubInfo();
        VerifyIdentityInfo verifyIdentityInfo = new VerifyIdentityInfo(hubInfo);
        verifyIdentityInfo.setAccount(account);
        return verifyIdentityInfo;
    }
}
