/*
 * Static hooks for positive and negative dialog results; as written, both return without touching
 * the listener.
 */
package app.options;

public final class DialogCallbacks {

    public static void onPositiveResult(DialogResultListener dialogResultListener, int requestCode) {
    }

    public static void onNegativeResult(DialogResultListener dialogResultListener, int requestCode) {
    }
}
