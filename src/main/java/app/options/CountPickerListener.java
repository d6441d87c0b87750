/*
 * Callback through which the count picker dialog hands back the chosen count.
 */
package app.options;

public interface CountPickerListener {
    void onShortBreakCountSet(int shortBreakCount);
}
