/*
 * Simulates a timer loop for code run on one thread. scheduleRunnable records an Execution whose
 * due time is now plus the delay, and runLoop sleeps in 10 ms steps, running each execution whose
 * due time has passed. One-shot executions are dropped after they run, repeatable ones are
 * rescheduled, and invalidate removes one early.
 */
package com.bosch.phyd.sdk;

import java.util.ArrayList;
import java.util.Date;

class TestLooper
{

    static TestLooper sInstance;

    private static long RUN_LOOP_TIME = 10;

    private ArrayList<Execution> executions = new ArrayList<>();


    static TestLooper getInstance()
    {

        if (sInstance == null) {
            sInstance = new TestLooper();
        }

        return sInstance;
    }

    /**
     * Makes i / RUN_LOOP_TIME passes using integer division, but never fewer than one. For
     * example, runLoop(25) makes two passes and runLoop(5) makes one.
     */
    void runLoop(long i)
    {

        // Calculates the duration.
        long duration = (long) Math.max(1, i / RUN_LOOP_TIME);

        // Runs loop.
        for (int x = 0 ; x < duration ; x++) {

            try {
                Thread.currentThread().sleep(RUN_LOOP_TIME);
            }
            catch (Exception ignored) {

            }

            // Runs executions whose time stamp has passed.
            if (!executions.isEmpty()) {

                long currentTimestamp = new Date().getTime();

                // Walking from the end keeps indexes valid when remove(y) shifts later entries,
                // and executions added during a run are not reached in this pass.
                for (int y = executions.size() - 1 ; y >= 0 ; y--) {

                    Execution execution = executions.get(y);

                    if (execution.targetTimeStamp < currentTimestamp) {

                        execution.runnable.run(execution);

                        // Removes the execution if not repeatable mode.
                        if (execution.isRepeatable) {
                            // The next due time counts from this check, not from the old due time.
                            execution.targetTimeStamp = currentTimestamp + execution.delay;
                        } else {
                            executions.remove(y);
                        }
                    }
                }
            }
        }
    }

    Execution scheduleRunnable(TestLooper.Runnable runnable, long delay) {
        return scheduleRunnable(runnable, delay, false);
    }

    Execution scheduleRunnable(TestLooper.Runnable runnable, long delay, boolean isRepeatable)
    {
        Execution execution = new Execution();

        execution.runnable = runnable;
        execution.delay = delay;
        execution.isRepeatable = isRepeatable;
        execution.targetTimeStamp = new Date().getTime() + delay;

        executions.add(execution);

        return execution;
    }

    private TestLooper()
    {

    }

    interface Runnable
    {

        void run(Execution execution);
    }

    class Execution
    {

        private TestLooper.Runnable runnable;
        private long delay;
        private long targetTimeStamp;
        private boolean isRepeatable;

        void invalidate() {
            sInstance.executions.remove(this);
        }
    }
}
