package app.shop;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import b.k.d.r;

import com.melsavo.wefocus.R;
import com.melsavo.wefocus.billing.DemoImagePagerActivity;

import java.util.ArrayList;

public class DemoImagePagerFragment extends Fragment {

    public int currentIndex;
    public ArrayList<DemoImage> demoImages;
    public DemoImagePagerAdapter pagerAdapter;
    public PageChangeListener pageChangeListener = new PageChangeListener();
    public b.y.a.b_2 viewPager;

    public DemoImagePagerFragment() {
    }

    @Override
    public void P(Bundle savedInstanceState) {
        super.P(savedInstanceState);
        Bundle bundle = g;
        demoImages = bundle.getParcelableArrayList("INTENT_EXTRA_DEMO_IMAGES");
        // After recreation, the saved index takes precedence over the starting index from the
        // arguments.
        currentIndex = savedInstanceState == null ? bundle.getInt("INTENT_EXTRA_INDEX") : savedInstanceState.getInt("INDEX_KEY");
    }

    @Override
    public View S(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.demo_image_pager_fragment, container, false);
        viewPager = view.findViewById(R.id.view_pager);
        pagerAdapter = new DemoImagePagerFragment.DemoImagePagerAdapter(s_2);
        viewPager.setAdapter(pagerAdapter);
        viewPager.b(pageChangeListener);
        viewPager.x(true, new PagerTransformer());
        // Must run before updateTitle, which reads the pager's current item.
        viewPager.setCurrentItem(currentIndex);
        updateTitle();
        return view;
    }

    public final void updateTitle() {
        int currentIndex = viewPager.getCurrentItem();
        int numberOfImages = demoImages.size();

        // Page numbers are 1-based: index 0 of 5 images gives 1 and 5.
        String pageInfo = B(R.string.of_template, currentIndex + 1, numberOfImages);

        String title = A(demoImages.get(currentIndex).titleRes) + " - " + pageInfo;

        DemoImagePagerActivity demoImagePagerActivity = (DemoImagePagerActivity) l();
        demoImagePagerActivity.setTitle(title);
    }

    @Override
    public void g0(Bundle outState) {
        outState.putInt("INDEX_KEY", currentIndex);
    }

    public class DemoImagePagerAdapter extends b.k.d.z {
        public DemoImagePagerAdapter(r fm) {
            // Behaviour flag 1 is passed to the base adapter.
            super(fm, 1);
        }

        @Override
        public int c() {
            return demoImages.size();
        }

        @Override
        public int d(Object object) {
            // -2 marks every page as changed, so all pages are rebuilt on a data change.
            return -2;
        }
    }

    public class PageChangeListener implements b.y.a.b_2.i_2 {
        public PageChangeListener() {
        }

        @Override
        public void a(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void d(int position) {
            // Kept current so g0 saves the page being shown.
            currentIndex = position;
            updateTitle();
        }

        @Override
        public void c(int state) {
        }
    }
}
