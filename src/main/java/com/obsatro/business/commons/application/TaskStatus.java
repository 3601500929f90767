package com.obsatro.business.commons.application;

/**
 * running covers RUNNING and the two *_RUNNING states; finished covers CANCELLED, COMPLETED and
 * FINISHED. No status sets both, and INITIALIZED sets neither.
 */
public enum TaskStatus {
    /** Task has been queued but not started. */
    INITIALIZED( false, false ),
    /** Task progress has started. Hasn't finished and/or been cancelled. */
    RUNNING( true, false ),
    /**
     * Task in running status but should be skipped.
     */
    SKIPPED_RUNNING( true, false ),
    /**
     * Task is in running status but has been cancelled. No result will be
     * communicated back.
     */
    CANCELLED_RUNNING( true, false ),
    /** Task was cancelled, the task will  not report any results. */
    CANCELLED( false, true ),
    /** Task is finished but updating other tasks */
    COMPLETED( false, true ),
    /** Task finished running and will unqueue from user queue. */
    FINISHED( false, true );

    public final boolean running, finished;

    private TaskStatus( boolean running, boolean finished ) {
        this.running = running;
        this.finished = finished;
    }
}
