/*
 * Animation callback that, when the animation ends, returns the activity's input field to its
 * resting state and puts the saved image back. Only the end callback does any work; start and
 * repeat are empty.
 */
package app.options;

import android.graphics.Paint;
import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;

import com.melsavo.wefocus.MainActivity;

// Restores the activity's edit text and image once the animation ends.
public class ResetTextAnimationListener implements Animation.AnimationListener {

  private final MainActivity activity;

  public ResetTextAnimationListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onAnimationStart(Animation animation) {
  }

  @Override
  public void onAnimationEnd(Animation animation) {
    EditText editText = this.activity.editText;
    // Clears only the strike-through bit and keeps every other paint flag.
    editText.setPaintFlags(editText.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);

    // Restores the activity's saved text color, shows the field again and empties its text.
    this.activity.editText.setTextColor(this.activity.editTextColor);
    this.activity.editText.setVisibility(View.VISIBLE);
    this.activity.editText.setText(null);
    this.activity.imageView.setImageResource(this.activity.imageResourceId);
    AppUtils.hideKeyboard(activity);
    // Focus moves to focusView before the field clears its own, leaving the field unfocused after
    // the reset.
    activity.focusView.requestFocus();
    activity.editText.clearFocus();
  }


  @Override
  public void onAnimationRepeat(Animation animation) {
  }

}
