/*
 * Callback through which the duration dialog returns a phase and its chosen minutes.
 */
package app.options;

public interface DurationPickerListener {
  void onDurationSet(PomodoroState pomodoroState, int maxDurationInMinutes);
}
