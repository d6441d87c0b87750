package app.options;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.ContextThemeWrapper;

import androidx.appcompat.app.AlertController;
import androidx.fragment.app.Fragment;

import b.b.k.i_2;
import b.k.d.c_2;
import b.k.d.e_2;

import com.melsavo.wefocus.R;

/**
 * Dialog for picking a theme. The choice is sent to a ThemeSelectListener.
 */
public class ThemePickerDialogFragment extends c_2 {
    @SuppressWarnings("deprecation")
    @Override
    public Dialog H0(Bundle savedInstanceState) {
        Bundle bundle = g;
        Parcelable[] stateParcelableArray = bundle.getParcelableArray(
                "INTENT_EXTRA_THEMES");
        final Theme[] themes = AppUtils.toStateArray(stateParcelableArray);
        Theme selectedState = bundle.getParcelable(
                "INTENT_EXTRA_SELECTED_THEME");
        // Wrapped in AppTheme so the dialog and its rows resolve their attributes the same way
        // whatever the host's theme is.
        Context context = new ContextThemeWrapper(
                p(), R.style.AppTheme);

        i_2.a builder = new i_2.a(context);
        builder.g(R.string.preference_theme_title);
        ThemeAdapter adapter = new ThemeAdapter(context, themes, selectedState);
        DialogInterface.OnClickListener listener =
                (dialog, which) -> onThemeSelected(themes, dialog, which);
        AlertController.b_2 params = builder.a;
        params.t = adapter;
        params.u = listener;

        return builder.a();
    }

    public void onThemeSelected(Theme[] themes,
                                DialogInterface dialog, int which) {
        Theme selectedTheme = themes[which];
        e_2 activity = l();
        Fragment fragment = C();
        // The dialog is closed before the listener runs. The target fragment takes precedence over
        // the activity.
        G0(false, false);

        if (fragment instanceof ThemeSelectListener) {
            ((ThemeSelectListener) fragment).onThemeChosen(selectedTheme);
        } else if (activity instanceof ThemeSelectListener) {
            ((ThemeSelectListener) activity).onThemeChosen(selectedTheme);
        }
    }
}
