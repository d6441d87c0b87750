/*
 * Hides a view once an animation finishes: only onAnimationEnd acts, setting the stored view to
 * INVISIBLE so it stays hidden but keeps its layout space.
 */
package app.options;

import android.view.View;
import android.view.animation.Animation;

import com.melsavo.wefocus.TimerActivity;

public class HideOnAnimationEnd implements Animation.AnimationListener {
    public final View view;

    public HideOnAnimationEnd(TimerActivity hostActivity, View sender) {
        this.view = sender;
    }


    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.view.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
