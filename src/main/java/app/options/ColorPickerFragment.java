/*
 * Dialog that lets the user pick a timer color for one pomodoro phase. newInstance stores the
 * phase, the offered TimerTheme array and the current choice in the fragment arguments.
 * onCreateDialog reads them back, titles the list as the work or rest color, and lists the themes
 * through TimerThemeAdapter. A tap reports the chosen theme and the phase to the target fragment
 * if it implements PomodoroColorListener, or else to the host activity if that does.
 */
package app.options;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.ContextThemeWrapper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.melsavo.wefocus.R;

public class ColorPickerFragment extends DialogFragment {

    /**
     * Storing the values as arguments lets the platform restore them when it recreates the dialog.
     */
    public static ColorPickerFragment newInstance(PomodoroState state
            , TimerTheme[] colors, TimerTheme selectedColor) {
        ColorPickerFragment fragment = new ColorPickerFragment();

        Bundle states = new Bundle();
        states.putParcelable("INTENT_EXTRA_POMODORO_STATE", state);
        states.putParcelableArray("INTENT_EXTRA_COLORS", colors);
        states.putParcelable("INTENT_EXTRA_SELECTED_COLOR", selectedColor);
        fragment.setArguments(states);

        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle state = getArguments();
        PomodoroState pomodoroState = state.getParcelable("INTENT_EXTRA_POMODORO_STATE");

        Parcelable[] p = state.getParcelableArray("INTENT_EXTRA_COLORS");
        // The array read back may be typed as Parcelable[], so it is converted to TimerTheme[]
        // before use.
        TimerTheme[] colors = AppUtils.toColorArray(p);

        TimerTheme themeState = state.getParcelable("INTENT_EXTRA_SELECTED_COLOR");

        int titleId;
        if (pomodoroState == PomodoroState.Work) {
            titleId = R.string.preference_work_color_title;
        } else {
            titleId = R.string.preference_rest_color_title;
        }

        // The builder uses a context wrapped in the app theme, which styles both the dialog and
        // the adapter rows.
        ContextThemeWrapper wrapper = new ContextThemeWrapper(getContext(), R.style.AppTheme);
        AlertDialog.Builder builder = new AlertDialog.Builder(wrapper);
        builder.setTitle(titleId);

        TimerThemeAdapter adapter = new TimerThemeAdapter(wrapper, colors, themeState);
        // which is the tapped position, used as an index into the same colors array given to the
        // adapter. If neither the target fragment nor the activity implements the listener, the
        // choice is not reported.
        DialogInterface.OnClickListener listener = (dialogInterface, which) -> {
            TimerTheme colorState = colors[which];
            FragmentActivity activity = getActivity();
            Fragment fragment = getTargetFragment();
            if (fragment instanceof PomodoroColorListener) {
                ((PomodoroColorListener) fragment).onTimerColorChanged(
                        pomodoroState, colorState);
            } else if (activity instanceof PomodoroColorListener) {
                ((PomodoroColorListener) activity).onTimerColorChanged(
                        pomodoroState, colorState);
            }
        };
        builder.setAdapter(adapter, listener);

        return builder.create();
    }
}
