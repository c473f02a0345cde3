/*
 * Login request holding the login type, narrowed to a byte, and a token.
 */
package tw.callevex.billing.core.api.request;

import java.io.Serializable;

import tw.callevex.billing.core.enums.LoginType;

public class LoginBody implements Serializable {

    private byte type;
    private String token;

    public static LoginBody create(LoginType loginType, String token) {
        LoginBody instance = new LoginBody();
        // The cast keeps only the low 8 bits, so a type value of 200 would be sent as -56.
        instance.type = (byte) loginType.getValue();
        instance.token = token;
        return instance;
    }

}
