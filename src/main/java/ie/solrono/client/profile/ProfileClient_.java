/*
 * Keeps one process-wide ProfileClient_ that is created on the first request and reused after
 * that. getInstance_ builds it from the application context, then init_ fills the inherited
 * clientManager and context fields, so both are set before any caller gets the instance.
 */
package ie.solrono.client.profile;

import android.content.Context;

import ie.solrono.client.manager.ClientManager_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProfileClient_
    extends ProfileClient
{

    private static ProfileClient_ instance_;
    private Context context_;
    private Object rootFragment_;

    private ProfileClient_(Context context) {
        context_ = context;
    }

    private ProfileClient_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static ProfileClient_ getInstance_(Context context) {
        if (instance_ == null) {
            // The active notifier is detached while the instance is built and restored afterwards,
            // so construction does not report to it.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new ProfileClient_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        clientManager = ClientManager_.getInstance_(context_);
        context = context_;
    }

}
