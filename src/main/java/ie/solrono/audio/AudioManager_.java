/*
 * Lazily creates one shared AudioManager instance bound to the application context and runs its
 * text-to-speech setup once. The first getInstance_ call builds it with the OnViewChangedNotifier
 * cleared, then restores the previous notifier; later calls return the same object.
 */
package ie.solrono.audio;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AudioManager_
    extends AudioManager
{

    private Context context_;
    private Object rootFragment_;
    private static AudioManager_ instance_;

    private AudioManager_(Context context) {
        context_ = context;
    }

    private AudioManager_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static AudioManager_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(null);
            // The application context is stored rather than the caller's, because the single
            // instance outlives whichever component asked for it first.
            instance_ = new AudioManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        }
        return instance_;
    }

    /**
     * The inherited context field must be set before initTTS runs, since initTTS is called
     * immediately after and reads it.
     */
    private void init_() {
        context = context_;
        initTTS();
    }

}
