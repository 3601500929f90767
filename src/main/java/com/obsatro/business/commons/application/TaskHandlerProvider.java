package com.obsatro.business.commons.application;

import android.util.Log;

import java.util.HashMap;

/**
 * Class that can be used to store current task handler and adding task handlers on demand
 *
 */
public class TaskHandlerProvider< LISTENER >
{
	private static final String LOG_TAG = TaskHandlerProvider.class.getName();

	/**
	 * Keyed by the task class's simple name; a later entry for the same name replaces the earlier
	 * one.
	 */
	private final HashMap< String, LISTENER > taskHandlerMap = new HashMap< String, LISTENER >();
	final Task.Caller caller;

	public final Task< ?, ? > initialTask;

	/**
	 * Constructor
	 *
	 * @param caller
	 * @param initialTask
	 * @param taskHandlerMappings listeners keyed by the simple name of their task class
	 */
	public TaskHandlerProvider( Task.Caller caller, Task< ?, ? > initialTask, TaskHandlerMapping... taskHandlerMappings )
	{
		this.caller = caller;
		this.initialTask = initialTask;

		for ( TaskHandlerMapping mapping : taskHandlerMappings )
		{
			// Null mappings are skipped. The cast is unchecked, so a listener of the wrong type
			// fails only where it is used.
			if ( mapping != null )
			{
				taskHandlerMap.put( mapping.taskQualifier, (LISTENER) mapping.taskListener );
			}
		}
	}

	public void addTaskListener( Class< ? extends Task< ?, ? > > taskClass, LISTENER taskListener )
	{
		taskHandlerMap.put( taskClass.getSimpleName(), taskListener );
	}

	public LISTENER getTaskListenerFor(final Task.Id taskId)
	{
		LISTENER listener = null;
		// A task from a different caller gets null, even when its task name is mapped.
		if ( caller.getCallerQualifier().equals( taskId.callerQualifier ) )
		{
			listener = taskHandlerMap.get( taskId.taskQualifier );
		}
		if ( listener == null )
		{
			Log.w( LOG_TAG, "taskListener not found for " + taskId + ", reattaching of task handler may fail!" );
		}
		else
		{
			Log.d( LOG_TAG, "taskListener '" + listener.getClass().getName() +"' found for '" + taskId +"'" );
		}
		return listener;
	}

	public Task.Caller getCaller()
	{
		return caller;
	}

}
