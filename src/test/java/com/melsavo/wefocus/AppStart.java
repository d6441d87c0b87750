/*
 * Launches the app the way a launcher would, under Robolectric with native graphics. It resolves
 * the first MAIN/LAUNCHER activity of the app's package and runs it through setup. It then prints
 * every visible TextView's text, or its hint when the text is empty, by walking the view tree, and
 * renders the decor view at 1080x1920 into a PNG.
 */
package com.melsavo.wefocus;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as its host would: the launcher activity of the manifest's MAIN/LAUNCHER filter
 * is built, the texts on its screen are printed and the screen is saved to target/main-screen.png.
 * Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) throws when no activity matches the launcher intent, which fails the test.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0).get(0);
        Class<?> activityClass = Class.forName(info.activityInfo.name);
        // setup() takes the activity through create, start and resume, so the views are inflated
        // before they are read.
        View root = Robolectric.buildActivity(activityClass.asSubclass(android.app.Activity.class))
                .setup().get().getWindow().getDecorView();
        print(root);

        // The exact specs force the 1080x1920 size, and layout must follow measure before draw, or
        // the views have no size.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + file.getAbsolutePath());
    }

    private static void print(View view) {
        // Buttons and EditTexts are TextView subclasses and are printed too. Only each view's own
        // visibility is checked.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            TextView textView = (TextView) view;
            // An empty EditText prints its hint instead, and a view with neither text nor hint
            // prints nothing.
            CharSequence text = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
            if (text != null && text.length() > 0) {
                System.out.println(view.getClass().getSimpleName() + ": " + text);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
