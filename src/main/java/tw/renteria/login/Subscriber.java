/*
 * Callback that receives a message type and text, registered through addSubscribe.
 */
package tw.renteria.login;

public interface Subscriber {

    void onMessage(String type, String message);

}
