/*
 * Holds the string keys under which a task's identity, caller, outcome, error code and result
 * travel in Intent extras.
 */
package com.obsatro.business.commons;

/**
 * Intent extra keys shared by the sender of task results (TaskExecutorService) and their
 * receivers (AbstractAppWidgetProvider).
 */
public final class CommonConstants {
    /**
     * Each value is the package name followed by the constant's name, so both sides must use these
     * constants to find the same extra.
     */
    public static final String TASK = "com.obsatro.business.commons.TASK";
    public static final String USER_QUALIFIER = "com.obsatro.business.commons.USER_QUALIFIER";
    public static final String CALLING_CLASS = "com.obsatro.business.commons.CALLING_CLASS";
    public static final String TASK_QUALIFIER = "com.obsatro.business.commons.TASK_QUALIFIER";
    public static final String SUCCESS = "com.obsatro.business.commons.SUCCESS";
    public static final String ERROR_CODE = "com.obsatro.business.commons.ERROR_CODE";
    public static final String RESULT = "com.obsatro.business.commons.RESULT";

    /**
     * Only constants live here, so no instance is needed.
     */
    private CommonConstants() {
    }
}
