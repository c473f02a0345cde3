/*
 * Receives the number of dialogs DialogManger still tracks after each stack change.
 */
package tw.callevex.billing.libs.dialog;

public interface IDialogStackObserver {

    void onDialogStackChanged(int size);
}
