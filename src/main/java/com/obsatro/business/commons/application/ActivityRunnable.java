/*
 * Runnable that carries an activity set through setActivityRunnable and runs the subclass's
 * process, logging any Exception at debug level rather than letting it propagate.
 */
package com.obsatro.business.commons.application;

import android.util.Log;

public abstract class ActivityRunnable<ACTIVITY> implements Runnable {

    private ACTIVITY activity;

    public void setActivityRunnable(ACTIVITY activity) {
        this.activity = activity;
    }

    public ACTIVITY getActivity() {
        return activity;
    }

    @Override
    public void run() {
        try {
            process();
        } catch (Exception e) {
            Log.d(this.getClass().getName(), "ActivityRunnable execution failed!", e);
        }
    }

    protected abstract void process();

}
