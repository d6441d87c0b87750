/*
 * Shows a dialog that pages through a list of demo images, with each image's title, a dot
 * indicator and previous and next arrows. onCreate reads the list from the arguments, and
 * onCreateView depends on it being set. onCreateView connects a ViewPager to a
 * DemoImagePagerAdapter and a DemoPageChangeListener. Swipes, arrow taps and dot taps all move the
 * same pager. The listener then calls back into updateTitle, updateIndicator and tintButton to
 * keep the title, dots and arrows in step with the page. On resume the dialog window is sized to
 * its content.
 */
package app.shop;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import app.options.AppUtils;

import com.rd.PageIndicatorView;
import com.melsavo.wefocus.R;

import java.util.ArrayList;

public class DemoImageDialogFragment extends DialogFragment
{
    /**
     * Filled in onCreate. DemoPageChangeListener also reads it to find the last page index, and
     * updateTitle reads it to find the title for a position.
     */
    public ArrayList<DemoImage> demoImages;

    ////////////////////////////////////////////////////////////
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // getTheme() is passed as the dialog theme; the title feature must be requested before the
        // dialog shows its content.
        final Dialog dialog = new Dialog(requireContext(), getTheme());

        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    ////////////////////////////////////////////////////////////
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        final Bundle extras = getArguments();
        // Expects the list under this key in the fragment arguments; missing arguments or key give
        // null and onCreateView then fails on demoImages.size().
        demoImages = extras.getParcelableArrayList("INTENT_EXTRA_DEMO_IMAGES");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.generic_demo_dialog_fragment, container, false);

        final ImageButton previousButton = view.findViewById(R.id.left_image_button);

        final ImageButton nextButton = view.findViewById(R.id.right_image_button);

        final TextView titleView = view.findViewById(R.id.text_view);

        final ViewPager pager = view.findViewById(R.id.view_pager);

        final PageIndicatorView pageIndicator = view.findViewById(R.id.page_indicator_view);

        AppUtils.applyTypeface(titleView, AppUtils.robotoRegular);

        // Pages are fragments nested inside this dialog, so the adapter gets the child fragment
        // manager. The adapter keeps its own copy of the list.
        pager.setAdapter(new DemoImagePagerAdapter(getChildFragmentManager(), demoImages));

        pager.addOnPageChangeListener(new DemoPageChangeListener(this, titleView, pageIndicator, previousButton, nextButton));

        // Clamped so that a tap on the first page stays put: on page 0, max(0, -1) is 0.
        previousButton.setOnClickListener((v) -> pager.setCurrentItem(Math.max(0, pager.getCurrentItem() - 1)));

        // Clamped to the last index: with 3 images on page 2, min(2, 3) is 2.
        nextButton.setOnClickListener((v) -> pager.setCurrentItem(Math.min(demoImages.size() - 1, pager.getCurrentItem() + 1)));

        pageIndicator.setCount(demoImages.size());

        pageIndicator.setClickListener(pager::setCurrentItem);

        // The title, dots and arrows for page 0 are set directly below rather than through the
        // page change listener.
        pager.setCurrentItem(0);

        updateTitle(titleView, 0);

        updateIndicator(pageIndicator, 0);

        tintButton(previousButton);

        tintButton(nextButton);

        // The first page has nothing before it. From the first page change on, the listener takes
        // over arrow visibility.
        previousButton.setVisibility(View.INVISIBLE);

        // With a single image there is nowhere to go, so both arrows start hidden.
        if(demoImages.size() <= 1)
        {
            nextButton.setVisibility(View.INVISIBLE);
        }

        return view;
    }

    @Override
    public void onResume()
    {
        // Calls the base onResume before resizing the window; the layout change needs getDialog().
        super.onResume();

        // Wraps both width and height so the dialog window takes the size of its inflated layout.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    ////////////////////////////////////////////////////////////
    // Lets the page change listener refresh the title of the given fragment.
    public static void bindTitle(DemoImageDialogFragment pFragment, TextView pTextView, int position)
    {
        pFragment.updateTitle(pTextView, position);
    }

    /**
     * Both colours are applied again on every call. position chooses which dot is drawn in the
     * selected colour.
     */
    public final void updateIndicator(PageIndicatorView pageIndicator, int position)
    {
        Context context = getContext();

        int selectedColor = ContextCompat.getColor(context, R.color.primaryTextColorLight);

        int unselectedColor = ContextCompat.getColor(context, R.color.normalTabColorPureWhite);

        pageIndicator.setSelectedColor(selectedColor);

        pageIndicator.setUnselectedColor(unselectedColor);

        pageIndicator.setSelection(position);
    }

    public final void updateTitle(final TextView textView, int position)
    {
        // titleRes is passed to setText as a string resource id. position must be a valid index
        // into demoImages, or get throws.
        textView.setText(demoImages.get(position).titleRes);

        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.primaryTextColorLight));
    }

    public final void tintButton(final ImageButton button)
    {
        Context context = getContext();

        int color = ContextCompat.getColor(context, R.color.primaryTextColorLight);

        // mutate() gives this button its own drawable state, so the colour filter does not spread
        // to other users of the same resource. SRC_ATOP recolours only the pixels the icon already
        // draws.
        button.getDrawable().mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }
}
