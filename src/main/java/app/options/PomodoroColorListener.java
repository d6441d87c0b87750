package app.options;

import androidx.annotation.NonNull;

/**
 * Callback for when the timer color set that goes with a pomodoro state changes.
 */
public interface PomodoroColorListener {
    /**
     * Called with the pomodoro state and its timer color set.
     *
     * @param pomodoroState the current pomodoro state
     * @param newTimerTheme the new timer-linked color set
     */
    void onTimerColorChanged(
            final PomodoroState pomodoroState,
            final @NonNull TimerTheme newTimerTheme
    );
}
