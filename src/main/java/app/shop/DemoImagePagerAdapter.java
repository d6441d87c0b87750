package app.shop;

import b.k.d.r;

import java.util.ArrayList;
import java.util.List;

public class DemoImagePagerAdapter extends b.k.d.w
{
    public ArrayList<DemoImage> images;

    ////////////////////////////////////////////////////////////
    public DemoImagePagerAdapter(r fm, List<DemoImage> images)
    {
        super(fm);

        // Copied so the page count does not change if the caller edits its list.
        this.images = new ArrayList<>(images);
    }

    @Override
    public int c()
    {
        return images.size();
    }
}
