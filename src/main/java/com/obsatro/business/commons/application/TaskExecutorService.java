package com.obsatro.business.commons.application;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.obsatro.business.commons.CommonConstants;
import com.obsatro.business.commons.service.GenericBinder;

import java.io.File;
import java.io.FileFilter;
import java.io.Serializable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

/**
 * Abstract TaskExecutorService taking care of creating 2 TaskExecutors, one for
 * serial execution and one for parallel execution. The numbers of cores will be used
 * to create the poolsize of the parallel executor
 */
public abstract class TaskExecutorService extends Service {
	private static final String LOG_TAG = TaskExecutorService.class.getName();
	private GenericBinder<TaskExecutorService> genericBinder = new GenericBinder<TaskExecutorService>( this );

	/**
	 * Every task started by onStartCommand runs on this executor, whatever its caller.
	 */
	public final TaskExecutor serialExecutor = new TaskExecutor( this, 1, 0L );
	/**
	 * Pool size comes from getNumCores(), evaluated once when the service object is constructed;
	 * it falls back to 2.
	 */
	public final TaskExecutor parallelExecutor = new TaskExecutor( this, getNumCores(), 5000L );

	/**
	 * Keyed by caller qualifier, so there is at most one provider per caller. Capacity 4, load
	 * factor 0.75 and concurrency level 1 suit a small map.
	 */
	private final ConcurrentHashMap< String, TaskHandlerProvider< OnTaskStatusUpdatedListener > > taskHandlerProviders = new ConcurrentHashMap<String, TaskHandlerProvider< OnTaskStatusUpdatedListener >>( 4, 0.75f, 1 );
	/**
	 * One shared instance turns the result or error of every intent-started task into a broadcast.
	 */
	private final IntentTaskStatusUpdateListener intentTaskStatusUpdateListener = new IntentTaskStatusUpdateListener();

	@Override
	public IBinder onBind( Intent intent ) 
	{
		return genericBinder;
	}

	/**
	 * creates an intent for a class deriving from 
	 * TaskExecutorService which executes the provided
	 * task
	 * @param applicationContext
	 * @param classDeriving can be an anonymous class
	 * @param task
	 * @param caller
	 * @param userQualifier
	 * @return intent
	 */	
	public static Intent createTaskIntent( Context      applicationContext,
			Class< ? extends TaskExecutorService > classDeriving, 
			Task< ? , ? > task,
			Task.Caller caller,
			String      userQualifier ) 
	{
		// Only the caller's class travels with the task. onStartCommand rebuilds the caller with
		// newInstance, so that class needs an accessible no-argument constructor.
		task.resultReceivingClass = caller.getClass();

		Intent intent = new Intent( applicationContext, classDeriving );
		// The caller qualifier is carried as the intent type.
		intent.setType( caller.getCallerQualifier() );
		intent.putExtra( CommonConstants.TASK, task );
		intent.putExtra( CommonConstants.USER_QUALIFIER, userQualifier );
		// Limits delivery to this application's package.
		intent.setPackage( applicationContext.getPackageName() );

		return intent;
	}

	@Override
	public int onStartCommand( Intent intent, int flags, int startId ) 
	{
		// A START_STICKY restart may deliver a null intent. Such intents, and intents without a
		// task, start nothing.
		if ( intent != null && intent.hasExtra( CommonConstants.TASK ) ) 
		{
			Task< ?, ? > task = ( Task< ?, ? > ) ( intent.getSerializableExtra( CommonConstants.TASK ) );

			Task.Caller caller;
			try 
			{
				// If the caller class has no accessible no-argument constructor, the task is
				// logged below and never run.
				caller = ( Task.Caller ) task.resultReceivingClass.newInstance();

				// Makes the check and the insert one step against other start commands. attach and
				// detach do not take this lock.
				synchronized ( taskHandlerProviders ) 
				{
					if ( taskHandlerProviders.containsKey( caller.getCallerQualifier() ) ) 
					{
						// Replaces any listener already mapped under this task class's simple
						// name.
						taskHandlerProviders.get( caller.getCallerQualifier() ).addTaskListener( (Class< ? extends Task< ?, ? > >) task.getClass(), intentTaskStatusUpdateListener );
					} 
					else
					{
						// This provider has no initial task, and its only mapping sends this task
						// class's outcome by broadcast.
						TaskHandlerProvider< OnTaskStatusUpdatedListener > provider = new TaskHandlerProvider<OnTaskStatusUpdatedListener>( caller, null,
								new TaskHandlerMapping( (Class< ? extends Task< ?, ? > >) task.getClass(), intentTaskStatusUpdateListener ) );
						taskHandlerProviders.put( caller.getCallerQualifier(), provider );
					}
				}
				serialExecutor.executeTask( task, caller, intent.getStringExtra( CommonConstants.USER_QUALIFIER ) );
			} 
			catch ( InstantiationException e ) 
			{
				Log.d( LOG_TAG, "Failed starting task " + task + " from Intent, cannot instaniate Caller class", e );
			} 
			catch ( IllegalAccessException e ) 
			{
				Log.d( LOG_TAG, "Failed starting task " + task + " from Intent, cannot instaniate Caller class", e );
			}
		}

		return START_STICKY;
	}

	/**
	 * Status updates are dropped; only the final result or error is broadcast.
	 */
	private class IntentTaskStatusUpdateListener implements OnTaskStatusUpdatedWithResultListener< Serializable > 
	{
		public void onStatusUpdated( ProgressState state, TaskStatus taskStatus ) 
		{
		}

		public void onResult( Serializable result, ProgressState state, TaskStatus taskStatus ) 
		{
			sendResultOrError( state, result, null );
		}

		public void onErrorOccured( Enum< ? > errorCode, ProgressState state, TaskStatus taskStatus ) 
		{
			sendResultOrError( state, null, errorCode );
		}
	};

	/**
	 * Sends the outcome as an explicit broadcast to resultReceivingClass within this package.
	 * SUCCESS is true exactly when errorCode is null; RESULT is then set, otherwise ERROR_CODE.
	 */
	private void sendResultOrError( ProgressState state, Serializable result, Enum< ? > errorCode ) 
	{
		Log.d( this.getClass().getName(), "Sending result to: " + state.task.resultReceivingClass.getName() );

		Intent intent = new Intent( this.getApplicationContext(), state.task.resultReceivingClass );
		intent.putExtra( CommonConstants.CALLING_CLASS, state.task.resultReceivingClass );
		intent.putExtra( CommonConstants.TASK_QUALIFIER, state.task.getTaskId().taskQualifier );
		intent.putExtra( CommonConstants.USER_QUALIFIER, state.task.getTaskId().userQualifier );
		intent.putExtra( CommonConstants.SUCCESS, errorCode == null );
		if ( errorCode != null ) {
			intent.putExtra( CommonConstants.ERROR_CODE, errorCode );
		} else {
			intent.putExtra( CommonConstants.RESULT, result );
		}  
		intent.setPackage( this.getPackageName() );

		this.sendBroadcast( intent );
	}


	/**
	 * Registers the given TaskHandlerProvider with the service and notifies
	 * all running tasks that their status update listener may have changed.
	 *
	 * @param taskHandlerProvider
	 */
	public void attachTaskHandlerProvider( TaskHandlerProvider< OnTaskStatusUpdatedListener > taskHandlerProvider ) 
	{
		Log.d( LOG_TAG, "(re-)attaching of TaskHandlerProviders for " + taskHandlerProvider.caller + " to the service..." );
		// Replaces any provider with the same caller qualifier, including one built in
		// onStartCommand, so its broadcast listeners no longer apply.
		taskHandlerProviders.put( taskHandlerProvider.caller.getCallerQualifier(), taskHandlerProvider );

		Log.d( LOG_TAG, "Notify OnTaskStatusUpdateListener change to all running tasks" );
		// Running tasks of both executors are told to look up their listener again, so they pick
		// up the new provider.
		notifyOnTaskStatusUpdateListenerChange( serialExecutor.getRunningTasks() );
		notifyOnTaskStatusUpdateListenerChange( parallelExecutor.getRunningTasks() );
	}

	private void notifyOnTaskStatusUpdateListenerChange( CopyOnWriteArrayList< Task<?, ?> > tasks )
	{
		for (Task<?,?> task : tasks ) {
			task.notifyOnTaskStatusUpdateListenerChange();
		}
	}

	/**
	 * Removes the TaskHandlerProvider registered for the given caller qualifier.
	 * It can be registered again by calling
	 * {@link #attachTaskHandlerProvider(TaskHandlerProvider)}.
	 *
	 * @param callerQualifier
	 */
	public void detachTaskHandlerProvider( String callerQualifier ) 
	{
		Log.d( LOG_TAG, "detaching of TaskHandlerProviders for " + callerQualifier + " from the service..." );
		// After removal, getOnTaskStatusUpdatedListener returns null for this caller's tasks until
		// a provider is attached again.
		taskHandlerProviders.remove( callerQualifier );
	}

	/**
	 * Returns null when no provider is attached for the task's caller, or when that provider has
	 * no listener for the task.
	 */
	OnTaskStatusUpdatedListener getOnTaskStatusUpdatedListener( Task.Id taskId ) 
	{
		TaskHandlerProvider< OnTaskStatusUpdatedListener > tempTaskHandler = taskHandlerProviders.get( taskId.callerQualifier );
		return tempTaskHandler != null ? tempTaskHandler.getTaskListenerFor( taskId ) : null;
	}

	/**
	 * Gets the number of cores available in this device, across all processors.
	 * Requires: Ability to peruse the filesystem at "/sys/devices/system/cpu"
	 * @return The number of cores, or 2 if failed to get result
	 */
	private static int getNumCores() 
	{
		// listFiles returns null if the directory cannot be read; the resulting
		// NullPointerException, like any other exception, yields 2.
		try 
		{
			//Get directory containing CPU info
			File dir = new File("/sys/devices/system/cpu/");
			//Filter to only list the devices we care about
			File[] files = dir.listFiles(new CpuFilter());
			//Return the number of cores (virtual CPU devices)
			return files.length;
		} 
		catch(Exception e) 
		{
			return 2;
		}
	}

	/**
	 * Class to show the device's actual cores in the foldeer /sys/devices/system/cpu
	 */
	private static class CpuFilter implements FileFilter 
	{
		@Override
		public boolean accept( File pathname ) 
		{
			//Check if filename is "cpu", followed by a single digit number
			if( Pattern.matches("cpu[0-9]", pathname.getName() ) ) 
			{
				return true;
			}        
			return false;
		}
	}
}
