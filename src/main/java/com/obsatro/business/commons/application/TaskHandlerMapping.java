/*
 * Pairs a listener with its task class's simple name, the key TaskHandlerProvider uses to look
 * that listener up.
 */
package com.obsatro.business.commons.application;

public class TaskHandlerMapping {
    public final String taskQualifier;
    public final Object taskListener;

    public TaskHandlerMapping( Class< ? extends Task< ?, ? >> taskClass, Object taskListener ) {
        this.taskQualifier = taskClass.getSimpleName();
        this.taskListener = taskListener;
    }
}
