/*
 * Stand-in for the Google Play services GCM task service (play-services-gcm is not served by
 * Maven Central). Only the base that birbit's GcmJobSchedulerService extends; it is never bound,
 * since the job queue schedules through the platform JobScheduler.
 */
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class GcmTaskService extends Service {

    public abstract int onRunTask(TaskParams params);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
