/*
 * Receives the outcome of a message dialog, keyed by the request code the dialog was built with.
 */
package app.options;

public interface DialogResultListener {

  void onDialogCancelled(int requestCode);
  void onDialogNegative(int requestCode);
  void onDialogPositive(int requestCode);
}
