/*
 * Response carrying a User alongside the inherited error code.
 */
package tw.callevex.billing.core.api.response;

import tw.callevex.billing.core.api.beans.User;

public class BindSecurityLaterResponse extends ApiResponse {
    private User user;

    public User getUser() {
        return user;
    }
}
