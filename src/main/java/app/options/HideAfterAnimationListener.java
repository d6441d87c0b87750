/*
 * When the animation this listener is attached to ends, it clears the stored thing to do through
 * OptionsStore and hides the activity's thingTodoView; the start and repeat callbacks do nothing.
 */
package app.options;

import android.view.View;
import android.view.animation.Animation;

import com.melsavo.wefocus.TimerActivity;

public class HideAfterAnimationListener implements Animation.AnimationListener {
    public final TimerActivity activity;

    public HideAfterAnimationListener(TimerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        OptionsStore.setThingTodo(null);
        activity.thingTodoView.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
