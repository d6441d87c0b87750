package app.shop;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import app.options.AppUtils;

import com.rd.PageIndicatorView;

public class DemoPageChangeListener implements b.y.a.b_2.i_2
{
    public final DemoImageDialogFragment owner;

    public final TextView titleView;

    public final PageIndicatorView pageIndicator;

    public final ImageButton previousButton;

    public final ImageButton nextButton;

    @Override
    public void a(int position, float positionOffset, int positionOffsetPixels)
    {

    }

    @Override
    public void d(int position)
    {
        // Refreshes title, indicator and button tint for every newly selected page.
        DemoImageDialogFragment.bindTitle(owner, titleView, position);

        owner.updateIndicator(pageIndicator, position);

        owner.tintButton(previousButton);

        owner.tintButton(nextButton);

        // Position 0 hides previous; the last page hides next; pages between show both. With a
        // single page the first branch wins, so next stays visible here.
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

        Integer.toString(position);

        AppUtils.isDebug();
    }

    @Override
    public void c(int state)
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
