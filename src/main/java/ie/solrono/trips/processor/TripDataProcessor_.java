/*
 * Builds a TripDataProcessor wired to the vibrator service and to the GPS, weather, job and audio
 * singletons, then runs the parent init. Unlike those managers, each getInstance_ call returns a
 * new object. start() moves the parent's start onto a background task.
 */
package ie.solrono.trips.processor;

import android.content.Context;
import android.os.Vibrator;

import ie.solrono.audio.AudioManager_;
import ie.solrono.gps.manager.GpsManager_;
import ie.solrono.trips.job.JobManagerProvider_;
import ie.solrono.weather.WeatherManager_;

import org.androidannotations.api.BackgroundExecutor;

public final class TripDataProcessor_
    extends TripDataProcessor
{

    private Context context_;
    private Object rootFragment_;

    private TripDataProcessor_(Context context) {
        context_ = context;
        init_();
    }

    private TripDataProcessor_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static TripDataProcessor_ getInstance_(Context context) {
        return new TripDataProcessor_(context);
    }

    public static TripDataProcessor_ getInstance_(Context context, Object rootFragment) {
        return new TripDataProcessor_(context, rootFragment);
    }

    /**
     * Dependencies are assigned before the context field and init(), so the parent's init can use
     * all of them.
     */
    private void init_() {
        vibrator = ((Vibrator) context_.getSystemService(Context.VIBRATOR_SERVICE));
        gpsManager = GpsManager_.getInstance_(context_);
        weatherManager = WeatherManager_.getInstance_(context_);
        jobManagerProvider = JobManagerProvider_.getInstance_(context_);
        audioManager = AudioManager_.getInstance_(context_);
        context = context_;
        init();
    }

    /**
     * Points the object at a new context and repeats the whole wiring, including another init()
     * call.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void start() {
        // The parent start runs on a background task with no delay instead of on the caller's
        // thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("TRIP_DATA_PROCESSOR_THREAD", 0L, "") {


            @Override
            public void execute() {
                try {
                    TripDataProcessor_.super.start();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
