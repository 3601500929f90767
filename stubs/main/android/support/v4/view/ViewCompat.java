/*
 * Stand-in for the old support library's ViewCompat, which the week view (android-week-view 1.2.6)
 * calls and which is not served under that name: hands on to androidx's ViewCompat.
 */
package android.support.v4.view;

import android.view.View;

public final class ViewCompat {

    private ViewCompat() {
    }

    public static void postInvalidateOnAnimation(View view) {
        androidx.core.view.ViewCompat.postInvalidateOnAnimation(view);
    }
}
