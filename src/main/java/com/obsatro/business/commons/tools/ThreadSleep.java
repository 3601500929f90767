/*
 * Sleeps for the given milliseconds plus 0 to 19 ms of random jitter. Negative values skip the
 * sleep, and an interrupt restores the thread's interrupt flag.
 */
package com.obsatro.business.commons.tools;

import java.util.Random;

public class ThreadSleep {

    public static void silent(final long millisToSleep) {
        if (millisToSleep >= 0) {
            try {
                Thread.sleep(millisToSleep + new Random().nextInt(20));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
