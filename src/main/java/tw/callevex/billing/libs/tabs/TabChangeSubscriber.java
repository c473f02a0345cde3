/*
 * Receives tab switches; reselecting the current tab calls the optional no-op hook.
 */
package tw.callevex.billing.libs.tabs;

public abstract class TabChangeSubscriber {

    public abstract void onTabChange(Tab newTab, Tab oldTab);

    public void onTabReSelected(Tab tab) {}

}
