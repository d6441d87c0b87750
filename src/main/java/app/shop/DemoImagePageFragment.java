/*
 * Shows a single DemoImage in a zoomable PhotoView as one page of the demo pager. onCreate takes
 * the image from the argument Bundle, onCreateView loads it through Glide, and onResume clears any
 * zoom left from an earlier visit.
 */
package app.shop;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import uk.co.senab.photoview.PhotoView;
import com.melsavo.wefocus.R;

import app.util.EncodeUtils;

public class DemoImagePageFragment extends Fragment {

    public DemoImage demoImage;
    public PhotoView photoView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs an argument Bundle holding the DemoImage under this key; otherwise demoImage is
        // null and onCreateView fails.
        demoImage = getArguments().getParcelable("INTENT_EXTRA_DEMO_IMAGE");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.demo_image_page_fragment, container, false);
        photoView = view.findViewById(R.id.photo_view);

        // Glide gets the string that EncodeUtils.sha1Hex derives from the image source, not the
        // source itself. The placeholder resource shows until that load finishes.
        String imageKey = EncodeUtils.sha1Hex(demoImage.image);
        Glide.with(this).load(imageKey).placeholder(demoImage.placeholderRes).into(photoView);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reset the zoom level
        if (photoView != null) {
            // The pager resumes only the page on screen, so this runs each time a page becomes
            // current. It returns the page to scale 1 without animation. photoView is null only if
            // no view was created.
            photoView.setScale(1.0F, false);
        }
    }
}
