/*
 * Lazily creates one shared ClientManager instance bound to the application context and runs its
 * init once. The first getInstance_ call builds it with the OnViewChangedNotifier cleared, then
 * restores the previous notifier; later calls return the same object.
 */
package ie.solrono.client.manager;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ClientManager_
    extends ClientManager
{

    private Context context_;
    private Object rootFragment_;
    private static ClientManager_ instance_;

    private ClientManager_(Context context) {
        context_ = context;
    }

    private ClientManager_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static ClientManager_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(null);
            // The application context is kept instead of the caller's, since this instance is
            // reused by every later caller.
            instance_ = new ClientManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        }
        return instance_;
    }

    /**
     * Copies the stored context into the inherited field first, so that init() already sees a
     * non-null context.
     */
    private void init_() {
        context = context_;
        init();
    }

}
