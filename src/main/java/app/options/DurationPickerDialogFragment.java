/*
 * Shows a minute picker for one pomodoro phase and reports the chosen minutes back. newInstance
 * stores the phase and the current duration in milliseconds as arguments. onCreateDialog reads
 * them and titles the dialog by phase. On show, it converts the duration to minutes for a picker
 * limited to 1 through 59. On OK, the picker value goes with the phase to the target fragment, or
 * else the host activity, when it implements DurationPickerListener. Only the show listener fills
 * the picker field, so pressing OK before the dialog was shown reports nothing.
 */
package app.options;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.melsavo.wefocus.R;

public class DurationPickerDialogFragment extends DialogFragment {

  /**
   * Null until the dialog's show listener finds the picker view.
   */
  public NumberPicker numberPicker;

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {

    final PomodoroState pomodoroState;
    final int titleResId;
    {
      Bundle intentExtras = getArguments();
      pomodoroState = intentExtras.getParcelable("INTENT_EXTRA_POMODORO_STATE");
      // Any state other than Work or ShortBreak gets the long break title, including a null state
      // from a missing argument.
      if (pomodoroState == PomodoroState.Work) {
        titleResId = R.string.preference_work_duration;
      } else if (pomodoroState == PomodoroState.ShortBreak) {
        titleResId = R.string.preference_short_break_duration;
      } else {
        titleResId = R.string.preference_long_break_duration;
      }
    }

    int minMaxDurationInMinutes = 1, maxMaxDurationInMinutes = 59;

    Bundle intentExtras = getArguments();
    // Kept in milliseconds here and converted to minutes only when the picker is shown.
    long selectedMaxDurationInMillis = intentExtras.getLong("INTENT_EXTRA_SELECTED_MAX_DURATION");

    // The dialog content comes from a layout resource id, without view spacing.
    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
    builder.setTitle(titleResId);
    builder.setView(R.layout.duration_picker_dialog_fragment);

    builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
      NumberPicker numberPicker = DurationPickerDialogFragment.this.numberPicker;
      if (numberPicker == null) {
        return;
      }
      FragmentActivity activity = getActivity();
      Fragment fragment = getTargetFragment();
      // The picker holds minutes, so the listener receives minutes, not milliseconds.
      int durationInMinutes = numberPicker.getValue();
      if (fragment instanceof DurationPickerListener) {
        ((DurationPickerListener) fragment).onDurationSet(pomodoroState, durationInMinutes);
      } else if (activity instanceof DurationPickerListener) {
        ((DurationPickerListener) activity).onDurationSet(pomodoroState, durationInMinutes);
      }
    });

    builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> {
      // Do nothing.
    });

    AlertDialog dialog = builder.create();

    dialog.setOnShowListener(dialogInterface -> {

      numberPicker = dialog.findViewById(R.id.number_picker);
      TextView labelTextView = dialog.findViewById(R.id.label_text_view);

      numberPicker.setMaxValue(maxMaxDurationInMinutes);
      numberPicker.setMinValue(minMaxDurationInMinutes);
      numberPicker.setOnValueChangedListener((picker, oldValue, newValue) ->
              labelTextView.setText(getResources().getQuantityString(R.plurals.minute, newValue)));

      // setValue does not fire the change listener, so the label for the starting value is set
      // directly below.
      int value = AppUtils.millisToMinutes(selectedMaxDurationInMillis);
      numberPicker.setValue(value);
      labelTextView.setText(getResources().getQuantityString(R.plurals.minute, value));
    });

    return dialog;
  }

  /**
   * Arguments must be set before the fragment is shown, because onCreateDialog reads both of them
   * from getArguments.
   */
  public static DurationPickerDialogFragment newInstance(PomodoroState pomodoroState, long selectedMaxDurationInMillis) {
    DurationPickerDialogFragment f = new DurationPickerDialogFragment();

    // Supply state data as an argument.
    Bundle args = new Bundle();
    args.putParcelable("INTENT_EXTRA_POMODORO_STATE", pomodoroState);
    args.putLong("INTENT_EXTRA_SELECTED_MAX_DURATION", selectedMaxDurationInMillis);
    f.setArguments(args);

    return f;
  }
}
