/*
 * Application entry point that tracks whether the app is in the foreground, remembers the last
 * resumed activity and installs a crash handler. onCreate publishes the instance, registers
 * AppLifecycleObserver with the process lifecycle, sets the default uncaught-exception handler and
 * enables logging. The observer and onActivityResumed write mState, mRunningActivity and
 * mLastActiveActivity, which the getters and the crash handler read.
 */
package ie.solrono.driverintelligence;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDexApplication;

import ie.solrono.driverintelligencelogger.Logger;
import ie.solrono.driverintelligencelogger.LoggerFactory;

public class AllyApplication extends MultiDexApplication implements Application.ActivityLifecycleCallbacks {

    private static final String sServiceChannelId = "com.bosch.phyd.demo.ConnectionService1";
    private static final int sServiceActiveNotificationId = 1337;
    private static final int sConnectedToDeviceNotificationId = 9876;

    /**
     * Assigned in onCreate, so getInstance returns null before the application has been created.
     */
    private static AllyApplication sInstance = null;
    private static Logger logger = LoggerFactory.getLogger(AllyApplication.class);

    private Activity mLastActiveActivity;
    private Activity mRunningActivity;
    private AppState mState;

    public static AllyApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        logger.info("Starting onCreate");
        super.onCreate();

        sInstance = this;

        logger.info("Setting Life Cycle Observer");
        setLifeCycleObserver();
        logger.info("setting exception handler");
        setExceptionHandler();
        logger.info("Enabling Bugfender");
        LoggerFactory.enableBugfender(this, false, true, true);

        logger.info("Finished onCreate");

    }

    public boolean isInForeground() {
        // mState stays null until the first ON_START, so this returns false before the process has
        // ever reached the foreground.
        return mState == AppState.ACTIVE;
    }

    public Activity getRunningActivity() {
        return mRunningActivity;
    }

    public Activity getLastActiveActivity() {
        return mLastActiveActivity;
    }

    public void setLifeCycleObserver() {
        // ProcessLifecycleOwner reports the whole process, so ON_START fires when the first
        // activity starts and ON_STOP only after the last one stops, not once per activity.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new AppLifecycleObserver());
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Not cleared on pause or destroy, so it keeps pointing at the last resumed activity.
        mRunningActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    /**
     * getState gives a label for each constant, for example ACTIVE gives "Active".
     */
    public enum AppState {
        BACK_GROUND("Background"), ACTIVE("Active");

        private final String mState;

        AppState(String state) {
            mState = state;
        }

        public String getState() {
            return mState;
        }
    }

    public class AppLifecycleObserver implements LifecycleObserver {

        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        public void onAppMovedToForeGround() {
            mState = AppState.ACTIVE;
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        public void onAppMovedToBackground() {
            mState = AppState.BACK_GROUND;
            // Records the activity that was showing when the process left the foreground, for
            // getLastActiveActivity.
            mLastActiveActivity = mRunningActivity;
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
        public void onAppStarted() {
            // ON_CREATE arrives once per process, so this assignment runs a single time.
            mLastActiveActivity = mRunningActivity;
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        public void onDestroy() {

        }
    }

    // On an uncaught exception, restart the app at the splash screen and flag the crash
    private void setExceptionHandler() {

        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            logger.error("Critical error", new Exception(e));
            Intent intent = new Intent(AllyApplication.this, AllySplashScreen_.class);
            intent.putExtra("Crash", true);
            // CLEAR_TASK with NEW_TASK makes the splash screen the root of a fresh task, dropping
            // the stack left by the crash.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_NEW_TASK);
            Activity runningActivity = mRunningActivity;
             // finishAffinity closes this activity and those below it in its task, so they are not
             // restored over the splash screen.
             if(runningActivity != null){
                 runningActivity.finishAffinity();
            }

            // Started from the application context, which is why NEW_TASK is set above.
            startActivity(intent);
            // A crashed main thread cannot run the splash screen, so the splash starts in a new
            // process.
            android.os.Process.killProcess(android.os.Process.myPid());
        });
    }
}
