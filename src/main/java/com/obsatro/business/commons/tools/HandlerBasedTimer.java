/*
 * Runs a task repeatedly on an Android Handler at a fixed interval by reposting one internal
 * Runnable after each tick. start and startImmediately differ only in the first delay, and stop
 * removes the pending post. A fair lock plus the mStopped flag keep these calls and the tick from
 * interleaving.
 */
package com.obsatro.business.commons.tools;

import android.os.Handler;
import android.util.Log;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class HandlerBasedTimer {

    public static final String TAG = HandlerBasedTimer.class.getSimpleName();

    private final Handler mHandler;
    private final Runnable mActualTask;
    private final long mRateInMs;

    private final Runnable mTimerTask = new TimerTask();

    private final Lock mLock = new ReentrantLock(true);
    /**
     * This starts true so the first start succeeds. A second start without stop throws
     * IllegalStateException.
     */
    private volatile boolean mStopped = true;

    public HandlerBasedTimer(Handler handler, Runnable task, long rateInMs) {
        mHandler = handler;
        mActualTask = task;
        mRateInMs = rateInMs;
    }

    public HandlerBasedTimer(Runnable task, long rateInMs) {
        this(new Handler(), task, rateInMs);
    }

    /**
     * The first call to the task will occur after mRateInMs
     */
    public void start() {
        start(mRateInMs);
    }

    public void startImmediately() {
        start(0);
    }

    private void start(long firstCallDelayInMs) {
        mLock.lock();
        try {
            if (mStopped) {
                mStopped = false;
            } else {
                throw new IllegalStateException("already started");
            }

            mHandler.postDelayed(mTimerTask, firstCallDelayInMs);
        } finally {
            mLock.unlock();
        }
    }

    public void stop() {
        Log.d(TAG, "stop");
        mLock.lock();
        try {
            mStopped = true;
            mHandler.removeCallbacks(mTimerTask);
        } finally {
            mLock.unlock();
        }
    }

    private class TimerTask implements Runnable {
        public void run() {
            mLock.lock();
            try {
                if (!mStopped) {
                    Log.d(TAG, "reschedule, next run in " + mRateInMs + "ms");
                    // The next tick is posted before the task runs, so the interval counts from
                    // tick start, and a task that throws still leaves the next run scheduled. The
                    // lock is held while the task runs, so stop called from another thread waits
                    // until the task finishes.
                    mHandler.postDelayed(this, mRateInMs);

                    Log.d(TAG, "running task");
                    mActualTask.run();
                }
            } finally {
                mLock.unlock();
            }
        }
    }
}
