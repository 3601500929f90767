package com.obsatro.business.commons.application;

import android.util.Log;

import com.obsatro.business.commons.api.Identifiable;

/**
 * Defines an atomic business process task.
 * <p>
 * Usage:<br>
 * 1) implement a new {@link Task}<br>
 * 2) create an instance of it and pass it to an executor of the service:<br>
 * <code>
 * SERVICE.serialExecutor.executeTask(new MyTask(), caller);<br>
 * </code><br>
 * 
 * @see TaskExecutor
 * @see OnTaskStatusUpdatedListener
 *
 * @param <RESULT> the result and/or working object
 * @param <SERVICE> the app service this task is meant for
 */
public abstract class Task<RESULT, SERVICE extends TaskExecutorService> implements Runnable, Identifiable {

	/**
	 * Thrown when a skip request is found; if it leaves process(), execute ends the task without
	 * reporting an error.
	 */
	protected static class SkippedTaskStepException extends RuntimeException {
		private static final long serialVersionUID = 1L;
	}

	/**
	 * Thrown at every check after cancel; execute ends the task without reporting an error.
	 */
	protected static class CancelledTaskException extends RuntimeException {
		private static final long serialVersionUID = 1L;
	}

    private static final String LOG_TAG = Task.class.getName();

    /**
     * A lightweight device for task id and pattern matching.
     */
	public static class Id implements Identifiable {

		public final String callerQualifier;
		public final String taskQualifier;
		public final String userQualifier;

		/**
		 * A null caller or class leaves that qualifier null, and patterns treat null as a
		 * wildcard. taskQualifier is the simple class name, so same-named classes in different
		 * packages share it.
		 */
		private Id(Caller caller, Class<? extends Task<?, ?>> taskClass, String userQualifier) {
			this.callerQualifier = (caller != null ? caller.getCallerQualifier() : null);
			this.taskQualifier = (taskClass != null ? taskClass.getSimpleName() : null);
			this.userQualifier = userQualifier;
		}

		private Id(String callerQualifier, String taskQualifier, String userQualifier) {
			this.callerQualifier = callerQualifier;
			this.taskQualifier = taskQualifier;
			this.userQualifier = userQualifier;
		}

		@Override
		public String getId() {
			return toString();
		}
		
      /**
       * Joins the three parts with dots and renders null as "null"; caller "Main", MyTask and user
       * "7" give "Main.MyTask.7".
       */
      @Override
      public String toString() {
          StringBuilder idBuilder = new StringBuilder();
          idBuilder.append(callerQualifier).append(".").append(taskQualifier).append(".")
                  .append(userQualifier);
          return idBuilder.toString();
      }

		/**
		 * Two ids are equal when their string forms match.
		 */
		@Override
		public boolean equals(Object otherId) {
			return this.toString().equals(otherId.toString());
		}

		/**
		 * A null field in the pattern matches anything, so newIdPattern((String) null) matches
		 * every task.
		 */
		public boolean matches(Id idPattern) {
			return (
					(idPattern.callerQualifier == null || idPattern.callerQualifier.equals(this.callerQualifier))
					&&
					(idPattern.taskQualifier == null || idPattern.taskQualifier.equals(this.taskQualifier))
					&& 
					(idPattern.userQualifier == null || idPattern.userQualifier.equals(this.userQualifier))
			);			
		}

		public static Id newIdPattern(Caller caller, Class<? extends Task<?, ?>> taskClass) {
			return new Id(caller, taskClass, null);
		}

		static Id newIdPattern(String callerQualifier, String taskQualifier) {
			return new Id(callerQualifier, taskQualifier, null);
		}

		static Id newIdPattern(String callerQualifier) {
			return new Id(callerQualifier, null, null);
		}

	}
	
	public static interface Caller {
		String getCallerQualifier();
	}
	
	private static final long serialVersionUID = 1L;

	private Id id;
	private final ProgressState progressState = new ProgressState(this);
	private volatile TaskStatus taskStatus = TaskStatus.INITIALIZED;
	
    RESULT result = null;
    Class<?> resultReceivingClass;
    protected SERVICE service;
    private TaskExecutor taskExecutor;

	/**
	 * Contains the business logic and working object creation of this task.
	 * 
	 * @return the working object
	 * @throws Exception to be reported to the status update listener
	 */
	protected abstract RESULT process() throws Exception;
	
	/**
	 * TaskExecutor calls this before enqueueing, so listener lookup and cancel matching have an
	 * id.
	 */
	void generateAndSetId(Caller caller, String userQualifier) { // only package
		this.id = new Id(caller, (Class<? extends Task<?, ?>>) this.getClass(), userQualifier);
	}

	/**
	 * Sets the given service and processes this task.
	 * 
	 * @param service a reference to {@link TaskExecutorService} passed to this task
	 * @return the result of the processed task.
	 */
	public RESULT process(TaskExecutorService service) throws Exception {
		setService(service);
		return process();
	}

	public Id getTaskId() {
		return id;
	}

	@Override
	public String getId() {
		return id.toString();
	}

	@Override
	public void run() {
		this.execute();
	}

	/**
	 * Processes this task and fires the status updates.<br>
	 * Errors are reported to the status update listener; after an error all
	 * enqueued tasks of the same caller are cancelled.
	 * 
	 * @return the result of the processed task
	 * @see TaskStatus
	 */
	public RESULT execute() {
		Log.i(getClass().getName(), "start executing task...");
		boolean abnormalFinish = false;
		try {
			// Stops a task that was cancelled or skipped while still queued, before process()
			// runs.
			this.checkRunnning();
			// result is stored before COMPLETED fires, so the listener and the return value see
			// the same object.
			fireOnTaskStatusUpdatedListener(this.result = process(), TaskStatus.COMPLETED);
		} catch (CancelledTaskException e) {
			Log.i(getClass().getName(), "task was cancelled by user");
		} catch (SkippedTaskStepException e) {
			Log.i(getClass().getName(), "task was skipped by user, no skippable task steps available...");
		} catch (ErrorCodeException e) {
			fireOnErrorOccuredListener(e, e.errorCode);
			abnormalFinish = true;
		} catch (Exception e) {
			fireOnErrorOccuredListener(e, OnErrorOccuredListener.CommonErrorCode.GENERAL_APP_ERROR);
			abnormalFinish = true;
		} finally {
			// FINISHED always follows, also after COMPLETED, cancel, skip or error.
			fireOnTaskStatusUpdatedListener(null, TaskStatus.FINISHED);
		}
		if (abnormalFinish) {
			Log.w(LOG_TAG, "cancelling all tasks started by caller '" + id.callerQualifier + "' after a task was terminated abnormally");
			// The pattern keeps only the caller qualifier, so every queued task of that caller is
			// cancelled.
			taskExecutor.cancelEnqueuedTasks(Id.newIdPattern(id.callerQualifier));
		}
		Log.i(getClass().getName(), "finished executing task");
		return this.result;
	}

	private void fireOnTaskStatusUpdatedListener(RESULT result, TaskStatus taskStatus) {
		// The status is recorded even when no listener exists. Only COMPLETED passes the result,
		// and only to OnTaskStatusUpdatedWithResultListener. RUNNING never replaces a pending
		// cancel, which the next check then raises.
		synchronized (this) {
			if (taskStatus != TaskStatus.RUNNING || this.taskStatus != TaskStatus.CANCELLED_RUNNING) {
				this.taskStatus = taskStatus;
			}
		}
		Log.i(getClass().getName(), "task status updated: " + taskStatus + ", firing status update listener...");
		OnTaskStatusUpdatedListener statusUpdateListener = this.getOnTaskStatusUpdatedListener();
		if (statusUpdateListener == null) {
			Log.w(getClass().getName(), "STATUS UPDATE LISTENER IS NULL -> NOT FIRED! Current task status : " + this.taskStatus);
		} else if (taskStatus == TaskStatus.COMPLETED && statusUpdateListener instanceof OnTaskStatusUpdatedWithResultListener<?>) {
			((OnTaskStatusUpdatedWithResultListener<RESULT>) statusUpdateListener).onResult(result, progressState, this.taskStatus);
			Log.i(getClass().getName(), "finished firing status update listener with result");
		} else {
			statusUpdateListener.onStatusUpdated(progressState, this.taskStatus);
			Log.i(getClass().getName(), "finished firing status update listener without result");
		}
	}

	/**
	 * Logs the error and passes the error code to the status update listener.
	 * @param e the exception that caused this error
	 * @param errorCode the error code
	 */
	private void fireOnErrorOccuredListener(Exception e, Enum<?> errorCode) {
		// Errors do not change the status; the listener gets the status the task had when it
		// failed.
		logError(e, errorCode, e.getMessage());
		OnTaskStatusUpdatedListener statusUpdateListener = this.getOnTaskStatusUpdatedListener();
		if (statusUpdateListener != null) {
			statusUpdateListener.onErrorOccured(errorCode, progressState, this.taskStatus);
		}
	}

	public ProgressState getProgressState() {
		return this.progressState;
	}

	public TaskStatus getTaskStatus() {
		return taskStatus;
	}

	protected void checkRunnning() {
		// A skip request is consumed by resetting to RUNNING, so it throws once; a cancel stays
		// set and throws at every later check.
		if (taskStatus == TaskStatus.SKIPPED_RUNNING) {
			taskStatus = TaskStatus.RUNNING;
			throw new SkippedTaskStepException();
		} else if(taskStatus == TaskStatus.CANCELLED_RUNNING) {
			throw new CancelledTaskException();
		}
	}

    /**
     * Checks for a pending cancel or skip request and fires a running status update.
     */
    void updateRunning() {
    	// Reached through ProgressState.update from inside process(), so cancel and skip requests
    	// surface there as exceptions.
    	checkRunnning();
        fireOnTaskStatusUpdatedListener(null, TaskStatus.RUNNING);
    }

    /**
     * Cancels this task even when currently running.
     */
    public void cancel() {
    	// Only marks the status and notifies the listener; the running code stops at its next
    	// checkRunnning. A queued task is still dequeued and stops at its first check.
    	fireOnTaskStatusUpdatedListener(null, TaskStatus.CANCELLED_RUNNING);
    }

    /**
     * Requests skipping the current task step.
     */
    public void skipTaskStep() {
    	// SKIPPED_RUNNING is consumed at the next check.
    	fireOnTaskStatusUpdatedListener(null, TaskStatus.SKIPPED_RUNNING);
    }

    void notifyOnTaskStatusUpdateListenerChange() {
    	// Re-sends the current status and any stored result to whatever listener is now registered
    	// for this id.
    	fireOnTaskStatusUpdatedListener(this.result, this.taskStatus);
    }

    private OnTaskStatusUpdatedListener getOnTaskStatusUpdatedListener() {
    	// Without an id no lookup happens, so a task never given to an executor fires to no
    	// listener.
    	return id == null ? null : service.getOnTaskStatusUpdatedListener(id);
    }

    void setTaskExecutor(TaskExecutor taskExecutor) {
    	this.taskExecutor = taskExecutor;
    }
    
    void setService(TaskExecutorService service) {
    	this.service = (SERVICE) service;
    }
    
    private void logError(Exception e, Enum<?> errorCode, String msg) {
        Log.e(getClass().getName(), "error occured: error code = '" +  ((errorCode == null) 
        		? "null" : errorCode.toString()) + "', msg = '" + msg + "'", e);
    }

}
