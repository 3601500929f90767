/*
 * Keeps one lazily built JobManagerProvider per process, bound to the application context. It
 * fills the inherited context field before calling the parent init.
 */
package ie.solrono.trips.job;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class JobManagerProvider_
    extends JobManagerProvider
{

    private Context context_;
    private Object rootFragment_;
    private static JobManagerProvider_ instance_;

    private JobManagerProvider_(Context context) {
        context_ = context;
    }

    private JobManagerProvider_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static JobManagerProvider_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current view notifier is set aside while the object is built and restored
            // afterwards, so set-up does not register with the caller's active notifier.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Keeps the application context rather than the caller's, so the long-lived instance
            // does not hold an activity.
            instance_ = new JobManagerProvider_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        context = context_;
        init();
    }

}
