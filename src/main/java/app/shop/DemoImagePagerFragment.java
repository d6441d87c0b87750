/*
 * Hosts a ViewPager that pages through the DemoImages passed in the argument Bundle and starts at
 * the requested index. The adapter builds one DemoImagePageFragment per position and hands it that
 * position's DemoImage. The page listener keeps currentIndex in step with the selected page and
 * refreshes the host activity's title. onSaveInstanceState stores the index so a recreated
 * fragment returns to the same page.
 */
package app.shop;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.melsavo.wefocus.R;
import com.melsavo.wefocus.billing.DemoImagePagerActivity;

import java.util.ArrayList;

public class DemoImagePagerFragment extends Fragment {

    public int currentIndex;
    public ArrayList<DemoImage> demoImages;
    public DemoImagePagerAdapter pagerAdapter;
    public PageChangeListener pageChangeListener = new PageChangeListener();
    public ViewPager viewPager;

    public DemoImagePagerFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        demoImages = bundle.getParcelableArrayList("INTENT_EXTRA_DEMO_IMAGES");
        // On first creation the start page comes from the arguments. After recreation the saved
        // INDEX_KEY wins, so the user returns to the page last shown. A missing key reads as 0.
        currentIndex = savedInstanceState == null ? bundle.getInt("INTENT_EXTRA_INDEX") : savedInstanceState.getInt("INDEX_KEY");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.demo_image_pager_fragment, container, false);
        viewPager = view.findViewById(R.id.view_pager);
        // Uses the child fragment manager, so the page fragments belong to this fragment rather
        // than to the activity.
        pagerAdapter = new DemoImagePagerFragment.DemoImagePagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
        viewPager.setPageTransformer(true, new PagerTransformer());
        viewPager.setCurrentItem(currentIndex);
        // Must follow setCurrentItem, because updateTitle reads the pager's current item, not the
        // field.
        updateTitle();
        return view;
    }

    /**
     * Builds "<image title> - <page info>", where page info comes from R.string.of_template with a
     * 1-based index. For example, current item 2 of 5 images passes 3 and 5. The list must not be
     * empty, and the host must be a DemoImagePagerActivity, or the get or the cast throws.
     */
    public final void updateTitle() {
        int currentIndex = viewPager.getCurrentItem();
        int numberOfImages = demoImages.size();

        String pageInfo = getString(R.string.of_template, currentIndex + 1, numberOfImages);

        String title = getString(demoImages.get(currentIndex).titleRes) + " - " + pageInfo;

        DemoImagePagerActivity demoImagePagerActivity = (DemoImagePagerActivity) getActivity();
        demoImagePagerActivity.setTitle(title);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the index under the key onCreate reads back when savedInstanceState is not null.
        outState.putInt("INDEX_KEY", currentIndex);
    }

    public class DemoImagePagerAdapter extends FragmentStatePagerAdapter {
        public DemoImagePagerAdapter(FragmentManager fm) {
            // Only the page on screen is resumed; the others stay started.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int position) {
            // The key here must match the one DemoImagePageFragment reads in onCreate, or that
            // page gets a null image.
            Fragment fragment = new DemoImagePageFragment();
            Bundle args = new Bundle();
            args.putParcelable("INTENT_EXTRA_DEMO_IMAGE", demoImages.get(position));
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            // The page count follows the list size.
            return demoImages.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE marks every page as changed, so all pages are rebuilt on a data change.
            return POSITION_NONE;
        }
    }

    /**
     * Only selection matters here; scroll progress and scroll state are ignored.
     */
    public class PageChangeListener implements ViewPager.OnPageChangeListener {
        public PageChangeListener() {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Kept current so onSaveInstanceState saves the page being shown.
            currentIndex = position;
            updateTitle();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
}
