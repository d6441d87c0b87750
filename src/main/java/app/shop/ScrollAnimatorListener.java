/*
 * Animator listener that ShopDialog attaches to a row's description expansion. When the animation
 * ends it calls ShopDialog.scrollSelectedIntoView to bring the selected row into view. Start,
 * cancel and repeat events are ignored, so a cancelled animation does not scroll.
 */
package app.shop;

import android.animation.Animator;

public class ScrollAnimatorListener implements Animator.AnimatorListener {
    public final ShopDialog shopDialog;

    public ScrollAnimatorListener(ShopDialog shopDialog) {
        this.shopDialog = shopDialog;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        ShopDialog.scrollSelectedIntoView(shopDialog);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
