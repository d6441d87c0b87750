/*
 * Hands out view ids. Before API 17 it uses its own atomic counter; from API 17 on it defers to
 * View.generateViewId.
 */
package app.view;

import android.os.Build;
import android.view.View;

import java.util.concurrent.atomic.AtomicInteger;

public class ViewIds {

    public static final AtomicInteger nextId = new AtomicInteger(1);

    public static int generateId() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            int result, newValue;
            // Compare-and-set loop: the value read is returned only if no other thread moved the
            // counter in between, so concurrent callers get distinct ids.
            do {
                result = nextId.get();
                newValue = result + 1;
                // Keeps ids within 1 to 0x00ffffff. Once 0x00ffffff is handed out, the counter is
                // set back to 1.
                if (newValue > 0x00ffffff) newValue = 1; // Roll over to 1, not 0
            } while (!nextId.compareAndSet(result, newValue));
            return result;
        } else {
            return View.generateViewId();
        }
    }
}
