package telvetra.ie.devices;

import android.content.Context;

import ie.solrono.audio.AudioManager_;
import ie.solrono.client.manager.ClientManager_;
import ie.solrono.gps.manager.GpsManager_;
import ie.solrono.trips.job.JobManagerProvider_;

import org.androidannotations.api.builder.ServiceIntentBuilder;

/**
 * Start and stop this class through intent(). It fills the injected fields of DeviceService from
 * the shared bean instances before the service is created.
 */
public final class DeviceService_
    extends DeviceService
{

    @Override
    public void onCreate() {
        init_();
        super.onCreate();
    }

    private void init_() {
        gpsManager = GpsManager_.getInstance_(this);
        deviceFactory = DeviceFactory_.getInstance_(this);
        audioManager = AudioManager_.getInstance_(this);
        clientManager = ClientManager_.getInstance_(this);
        jobManagerProvider = JobManagerProvider_.getInstance_(this);
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static class IntentBuilder_ extends ServiceIntentBuilder<IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, DeviceService_.class);
        }

    }

}
