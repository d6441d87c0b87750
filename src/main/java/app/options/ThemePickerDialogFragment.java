/*
 * Shows a list dialog of themes read from its arguments and hands the tapped theme to a
 * ThemeSelectListener. The target fragment gets it when it implements the interface; otherwise the
 * host activity does.
 */
package app.options;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.ContextThemeWrapper;

import androidx.fragment.app.Fragment;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.melsavo.wefocus.R;

public class ThemePickerDialogFragment extends DialogFragment {
    @SuppressWarnings("deprecation")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        Parcelable[] themeParcelables = bundle.getParcelableArray(
                "INTENT_EXTRA_THEMES");
        final Theme[] themes = AppUtils.toThemeArray(themeParcelables);
        Theme selectedTheme = bundle.getParcelable(
                "INTENT_EXTRA_SELECTED_THEME");
        // Wrapping the context in AppTheme styles the dialog and makes the adapter resolve its
        // colour attributes from that style, whatever theme the host uses.
        Context context = new ContextThemeWrapper(
                getContext(), R.style.AppTheme);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.preference_theme_title);
        ThemeAdapter adapter = new ThemeAdapter(context, themes, selectedTheme);
        DialogInterface.OnClickListener listener =
                (dialog, which) -> onThemeSelected(themes, dialog, which);
        // setAdapter makes a plain list, so a tap reports its index and the dialog closes.
        builder.setAdapter(adapter, listener);

        return builder.create();
    }

    public void onThemeSelected(Theme[] themes,
                                DialogInterface dialog, int which) {
        Theme selectedTheme = themes[which];
        // The activity and the target fragment are read before dismiss is called, while the
        // fragment is still attached.
        FragmentActivity activity = getActivity();
        Fragment fragment = getTargetFragment();
        dismiss();

        if (fragment instanceof ThemeSelectListener) {
            ((ThemeSelectListener) fragment).onThemeChosen(selectedTheme);
        } else if (activity instanceof ThemeSelectListener) {
            ((ThemeSelectListener) activity).onThemeChosen(selectedTheme);
        }
    }
}
