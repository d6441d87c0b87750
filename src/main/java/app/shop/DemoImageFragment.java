/*
 * Shows one demo image as a page of the pager, and opens DemoImagePagerActivity when it is tapped.
 * It reads the whole list and its own index from the arguments that DemoImagePagerAdapter.getItem
 * sets, and displays that image's placeholder resource. A tap passes the same list and index on,
 * so the activity can start at the tapped image.
 */
package app.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.melsavo.wefocus.R;
import com.melsavo.wefocus.billing.DemoImagePagerActivity;

import java.util.ArrayList;

public class DemoImageFragment extends Fragment
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final Bundle extras = getArguments();

        final ArrayList<DemoImage> demoImages = extras.getParcelableArrayList("INTENT_EXTRA_DEMO_IMAGES");

        // getInt gives 0 when the key is absent.
        final int index = extras.getInt("INTENT_EXTRA_INDEX");

        final DemoImage image = demoImages.get(index);

        View view = inflater.inflate(R.layout.generic_demo_fragment, container, false);

        ImageView imageView = view.findViewById(R.id.image_view);

        imageView.setImageResource(image.placeholderRes);

        imageView.setOnClickListener((v) -> {

            Context context = getContext();

            // The click can arrive after the fragment has been detached, and getContext then
            // returns null.
            if(context == null) return;

            Intent intent = new Intent(context, DemoImagePagerActivity.class);

            intent.putExtra("INTENT_EXTRA_DEMO_IMAGES", demoImages);

            intent.putExtra("INTENT_EXTRA_INDEX", index);

            // If the activity is already in the task, the activities above it are cleared and the
            // intent goes to the existing instance rather than a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            context.startActivity(intent);
        });

        return view;
    }
}
