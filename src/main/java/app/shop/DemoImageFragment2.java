package app.shop;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import b.k.d.r;

import c.b.a.h_2;
import c.b.a.i_2;
import c.b.a.m.o.b.g_2;
import c.b.a.m.o.b.o;
import c.b.a.n.l;
import c.b.a.s.j;

import com.github.chrisbanes.photoview.PhotoView;
import com.melsavo.wefocus.R;

import app.util.EncodeUtils;

public class DemoImageFragment2 extends Fragment {

    public DemoImage demoImage;
    public PhotoView photoView;

    @Override
    public void P(Bundle savedInstanceState) {
        super.P(savedInstanceState);
        // Needs an argument Bundle holding the DemoImage under this key; otherwise demoImage is
        // null and S fails.
        demoImage = g.getParcelable("INTENT_EXTRA_DEMO_IMAGE");
    }

    @Override
    public View S(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        boolean visible = false;
        View view = inflater.inflate(R.layout.demo_image_page_fragment, container, false);
        photoView = view.findViewById(R.id.photo_view);

        b.k.d.e_2 activity = l();
        b.b.k.t.w(activity,
                "You cannot start a load on a not yet attached View or a Fragment where getActivity() returns null (which usually occurs when getActivity() is called before the Fragment is attached or after the Fragment is destroyed).");
        // Both checks throw when l() is null, so loading is only valid while attached.
        l retriever = c.b.a.c_2.b(activity).g;
        b.b.k.t.w(l(), "You cannot start a load on a fragment before it is attached or after it is destroyed");
        i_2 requestManager;
        // When j.j() is false, requests are tied to this fragment's lifecycle and visibility
        // instead of the application context.
        if (j.j()) {
            requestManager = retriever.b(l().getApplicationContext());
        } else {
            r childFragmentManager = n();
            b.k.d.e_2 fragmentActivity = l();
            // Visible only if F() holds, z is false and the view has a window token and visibility
            // 0 (VISIBLE).
            if (F() && !this.z) {
                View fragmentView = G;
                if (fragmentView != null && fragmentView.getWindowToken() != null && G.getVisibility() == 0) {
                    visible = true;
                }
            }
            requestManager = retriever.e(fragmentActivity, childFragmentManager, this, visible);
        }

        // The SHA-1 of the image source serves as the request key, so equal sources map to the
        // same entry.
        String imageKey = EncodeUtils.sha1Hex(demoImage.image);
        h_2 requestBuilder = new h_2(requestManager.a_5, requestManager, Drawable.class, requestManager.b_4);
        requestBuilder.G = imageKey;
        requestBuilder.J = true;
        h_2 placeholderRequest = (h_2) requestBuilder.h(demoImage.placeholderRes);
        ImageView target = photoView;
        j.a();
        b.b.k.t.w(target, "Argument must not be null");

        // Pick the default transformation for the view's scale type
        c.b.a.q.a options = placeholderRequest;
        // A default transformation is picked only when bit 2048 of b_4 is clear, o is set and the
        // view has a scale type.
        if (!c.b.a.q.a.e(placeholderRequest.b_4, 2048) && placeholderRequest.o && target.getScaleType() != null) {
            switch (target.getScaleType()) {
                case CENTER_CROP:
                    options = placeholderRequest.b_5().f(c.b.a.m.o.b.j.b, new g_2());
                    break;
                case CENTER_INSIDE:
                case FIT_XY:
                    options = placeholderRequest.b_5().f(c.b.a.m.o.b.j.c_4, new c.b.a.m.o.b.h_2());
                    options.z = true;
                    break;
                case FIT_CENTER:
                case FIT_START:
                case FIT_END:
                    options = placeholderRequest.b_5().f(c.b.a.m.o.b.j.a, new o());
                    options.z = true;
                    break;
                default:
                    break;
            }
        }

        Class transcodeClass = placeholderRequest.D;
        c.b.a.q.h.d_2 viewTarget;
        // Bitmap requests get a bitmap target; any other type must be a Drawable or the call
        // throws.
        if (Bitmap.class.equals(transcodeClass)) {
            viewTarget = new c.b.a.q.h.b_2(target);
        } else {
            if (!Drawable.class.isAssignableFrom(transcodeClass)) {
                throw new IllegalArgumentException("Unhandled class: " + transcodeClass
                        + ", try .as*(Class).transcode(ResourceTranscoder)");
            }
            viewTarget = new c.b.a.q.h.c_2(target);
        }
        placeholderRequest.s(viewTarget, null, options, c.b.a.s.e_2.a);

        return view;
    }

    @Override
    public void f0() {
        E = true;
        // Reset the zoom level
        if (photoView != null) {
            // Resets zoom to scale 1 without animation, so a revisited page starts unzoomed.
            photoView.b_4.k(1.0F, false);
        }
    }
}
