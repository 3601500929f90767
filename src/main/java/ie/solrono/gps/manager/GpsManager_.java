/*
 * Hands out one shared GpsManager, created on the first getInstance_ call. The new instance copies
 * the application context into the inherited context field and then runs init(). Later calls
 * return that same object, whatever context they pass.
 */
package ie.solrono.gps.manager;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GpsManager_
        extends GpsManager
{

    private Context context_;
    private Object rootFragment_;

    private static GpsManager_ instance_;

    private GpsManager_(Context context) {
        context_ = context;
    }

    private GpsManager_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static GpsManager_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Only the application context is stored, so the long-lived singleton does not keep
            // the caller's Activity alive.
            instance_ = new GpsManager_(context.getApplicationContext());
            instance_ .init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        context = context_;
        init();
    }

}
