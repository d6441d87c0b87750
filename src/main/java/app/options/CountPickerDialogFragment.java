/*
 * Shows a dialog whose number picker is limited to 1 through 10 and starts at the
 * "INTENT_EXTRA_SELECTED_MAX_COUNT" argument. On OK it reports the chosen value to the target
 * fragment, or else to the host activity, when either implements CountPickerListener. Only the
 * show listener fills the picker field, so the OK handler reads the field back and returns without
 * reporting if the dialog was never shown.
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

public class CountPickerDialogFragment extends DialogFragment {

  /**
   * Stays null until the dialog's show listener finds the picker view.
   */
  public NumberPicker numberPicker;

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {

    int minCount = 1, maxCount = 10;

    Bundle intentExtras = getArguments();
    // getInt returns 0 when the key is absent, which is below the picker minimum of 1.
    int selectedMaxCount = intentExtras.getInt("INTENT_EXTRA_SELECTED_MAX_COUNT");

    // The dialog content comes from a layout resource id, without view spacing.
    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
    builder.setTitle(R.string.preference_long_break_after);
    builder.setView(R.layout.count_picker_dialog_fragment);

    builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
      NumberPicker numberPicker = CountPickerDialogFragment.this.numberPicker;
      if (numberPicker == null) {
        return;
      }
      FragmentActivity activity = getActivity();
      Fragment fragment = getTargetFragment();
      int shortBreakCount = numberPicker.getValue();
      // The target fragment is tried first. If neither it nor the activity implements the
      // listener, the chosen count is dropped.
      if (fragment instanceof CountPickerListener) {
        ((CountPickerListener) fragment).onShortBreakCountSet(shortBreakCount);
      } else if (activity instanceof CountPickerListener) {
        ((CountPickerListener) activity).onShortBreakCountSet(shortBreakCount);
      }
    });

    builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> {
      // Do nothing.
    });

    AlertDialog dialog = builder.create();

    dialog.setOnShowListener(dialogInterface -> {

      numberPicker = dialog.findViewById(R.id.number_picker);
      TextView labelTextView = dialog.findViewById(R.id.label_text_view);

      numberPicker.setMaxValue(maxCount);
      numberPicker.setMinValue(minCount);
      // Keeps the plural label in step with the picker, so 1 picks the singular form and 4 the
      // plural.
      numberPicker.setOnValueChangedListener((picker, oldValue, newValue) ->
              labelTextView.setText(getResources().getQuantityString(R.plurals.pomodoro, newValue)));

      // setValue does not fire the change listener, so the label for the starting value is set
      // directly on the next line.
      numberPicker.setValue(selectedMaxCount);
      labelTextView.setText(getResources().getQuantityString(R.plurals.pomodoro, selectedMaxCount));
    });

    return dialog;
  }
}
