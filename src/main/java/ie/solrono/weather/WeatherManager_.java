/*
 * Keeps one lazily built WeatherManager bound to the application context. It is given the client
 * and audio manager singletons before the parent init runs.
 */
package ie.solrono.weather;

import android.content.Context;

import ie.solrono.audio.AudioManager_;
import ie.solrono.client.manager.ClientManager_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WeatherManager_
    extends WeatherManager
{

    private Context context_;
    private Object rootFragment_;
    private static WeatherManager_ instance_;

    private WeatherManager_(Context context) {
        context_ = context;
    }

    private WeatherManager_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static WeatherManager_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // instance_ is set before init_ runs, so a nested getInstance_ during set-up returns
            // this same object instead of building another.
            instance_ = new WeatherManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        // Both collaborators and the context are filled in before init(), so init can use them.
        clientManager = ClientManager_.getInstance_(context_);
        audio = AudioManager_.getInstance_(context_);
        context = context_;
        init();
    }

}
