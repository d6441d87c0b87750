/*
 * Supplies the ViewPager with one new DemoImageFragment per image. Each fragment gets the whole
 * list and its own position as arguments.
 */
package app.shop;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class DemoImagePagerAdapter extends FragmentPagerAdapter
{
    public ArrayList<DemoImage> images;

    ////////////////////////////////////////////////////////////
    public DemoImagePagerAdapter(FragmentManager fm, List<DemoImage> images)
    {
        super(fm);

        // Copies the list, so later changes to the caller's list do not change the page count.
        this.images = new ArrayList<>(images);
    }

    @Override
    public Fragment getItem(int position)
    {
        Fragment fragment = new DemoImageFragment();
        Bundle args = new Bundle();
        // Each page gets the full list so that it can pass it on when the image is tapped.
        args.putParcelableArrayList("INTENT_EXTRA_DEMO_IMAGES", images);
        args.putInt("INTENT_EXTRA_INDEX", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount()
    {
        return images.size();
    }
}
