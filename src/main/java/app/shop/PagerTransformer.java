package app.shop;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Passed to viewPager.setPageTransformer as the page transformer; it adds nothing beyond its
 * constructor.
 */
public class PagerTransformer implements ViewPager.PageTransformer {

    public PagerTransformer() { }

    @Override
    public void transformPage(View page, float position) { }
}
