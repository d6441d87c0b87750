/*
 * Builds a dialog that asks for a rating with a five-star bar placed inside a centred layout. The
 * first star the user picks, of any value, opens the app's store page and closes the dialog, and
 * Cancel only closes it.
 */
package app.options.rating;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.options.AppUtils;

import com.melsavo.wefocus.R;

/**
 * Asks for a rating; any star sends the rater to the app's store page.
 */
public class RatingBarDialogFragment extends DialogFragment {

    public static final String STORE_URL = "https://play.google.com/store/apps/details?id=com.melsavo.wefocus";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(requireContext());
        layout.setGravity(Gravity.CENTER);
        RatingBar ratingBar = new RatingBar(requireContext());
        // With five stars and a step of 1, the rating is a whole number from 0 to 5.
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1F);
        ratingBar.setOnRatingBarChangeListener((bar, rating, fromUser) -> {
            // fromUser ignores changes made in code, and rating > 0 ignores clearing the bar back
            // to zero.
            if (fromUser && rating > 0) {
                AppUtils.openUrl(requireContext(), STORE_URL, true);
                // The dialog is dismissed only after the page has been asked to open, and the
                // listener does this itself because the bar is not a dialog button.
                dismiss();
            }
        });
        layout.addView(ratingBar);

        // The negative button has no listener, so pressing it just closes the dialog.
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.preference_rate_app_title)
                .setMessage(R.string.rate_app_message)
                .setView(layout)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
