/*
 * Counts outstanding waits atomically and tells a listener when the count reaches zero or leaves
 * zero again.
 */
package com.obsatro.business.commons.tools;

import java.util.concurrent.atomic.AtomicInteger;

/** Simple to use wait counter which calls pre-defined hook-methods when finished/restarted. */
@SuppressWarnings ({ "AtomicFieldUpdaterIssues", "PMD.AvoidUsingVolatile" })
public class MultipleWaitHelper {

    public interface WaitListener {

        void onWaitFinished();

        void onWaitRestarted();
    }

    private WaitListener  waitListener;
    @SuppressWarnings ("PMD.AvoidUsingVolatile")
    private AtomicInteger currentWaitCount;

    public MultipleWaitHelper(WaitListener waitListener, int initialWaitCount) {
        this.waitListener = waitListener;
        currentWaitCount = new AtomicInteger(initialWaitCount);
    }

    public void countDown() {
        // Fires only on the step to exactly 0: with initialWaitCount 2, the second countDown
        // notifies, and a further countDown to -1 does not.
        if (currentWaitCount.decrementAndGet() == 0) {
            waitListener.onWaitFinished();
        }
    }

    public void countUp() {
        // Fires only on the step from 0 to 1.
        if (currentWaitCount.incrementAndGet() == 1) {
            waitListener.onWaitRestarted();
        }
    }
}
