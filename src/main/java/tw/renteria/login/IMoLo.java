/*
 * Login entry points: start login, clear cached state, register message subscribers.
 */
package tw.renteria.login;

public interface IMoLo {

    void login();

    void clear();

    void addSubscribe(Subscriber subscribe);

}
