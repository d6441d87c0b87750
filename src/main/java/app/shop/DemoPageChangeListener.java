/*
 * Keeps a DemoImageDialogFragment's title, indicator dot, arrow tint and arrow visibility matched
 * to the selected page. It holds views from the dialog's layout and calls the owner's helpers for
 * each update. Only onPageSelected does any work; the scroll callbacks are empty.
 */
package app.shop;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.rd.PageIndicatorView;

public class DemoPageChangeListener implements ViewPager.OnPageChangeListener
{
    /**
     * Supplies demoImages, used to find the last page, and the update helpers.
     */
    public final DemoImageDialogFragment owner;

    public final TextView titleView;

    public final PageIndicatorView pageIndicator;

    public final ImageButton previousButton;

    public final ImageButton nextButton;

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {

    }

    @Override
    public void onPageSelected(int position)
    {
        DemoImageDialogFragment.bindTitle(owner, titleView, position);

        owner.updateIndicator(pageIndicator, position);

        // The tint is applied again on every page change, through the owner's tintButton.
        owner.tintButton(previousButton);

        owner.tintButton(nextButton);

        // With 4 images, page 0 hides previous, page 3 hides next, and pages 1 and 2 show both
        // arrows.
        if(position <= 0)
        {
            previousButton.setVisibility(View.INVISIBLE);

            nextButton.setVisibility(View.VISIBLE);
        }
        else if(position >= owner.demoImages.size() - 1)
        {
            previousButton.setVisibility(View.VISIBLE);

            nextButton.setVisibility(View.INVISIBLE);
        }
        else
        {
            previousButton.setVisibility(View.VISIBLE);

            nextButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {

    }

    public DemoPageChangeListener(DemoImageDialogFragment owner,
                           TextView titleView,
                           PageIndicatorView pageIndicator,
                           ImageButton previousButton,
                           ImageButton nextButton)
    {
        this.owner = owner;
        this.titleView = titleView;
        this.pageIndicator = pageIndicator;
        this.previousButton = previousButton;
        this.nextButton = nextButton;
    }
}
