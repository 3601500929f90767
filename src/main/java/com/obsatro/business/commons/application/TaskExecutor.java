/*
 * Runs Tasks on a ThreadPoolExecutor. executeTask gives each task the service and an id built from
 * the caller and user qualifiers before queuing it. beforeExecute and afterExecute keep
 * runningTasks and the task's executor reference current for the length of each run. Cancelling
 * only marks a task CANCELLED_RUNNING. A queued task is still dequeued later, and Task.execute
 * then stops at its first check and reports FINISHED. Matching treats null parts of an id pattern
 * as wildcards.
 */
package com.obsatro.business.commons.application;

import android.util.Log;

import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Provides the possibility to start asynchronous calls to {@link Task}s.
 * 
 * @see Task
 */
public class TaskExecutor extends ThreadPoolExecutor {

	private static final String LOG_TAG = TaskExecutor.class.getName();

	private final CopyOnWriteArrayList<Task<?, ?>> runningTasks = new CopyOnWriteArrayList<Task<?, ?>>();
	private final LinkedBlockingQueue<Runnable> taskQueue;
	private final TaskExecutorService service;

	/**
	 * Instantiates a task executor with an unbound {@link LinkedBlockingQueue}.
	 * 
	 * @param maxDedicatedThreads maximum pool size
	 * @param keepAliveTime keep alive time in milliseconds
	 */
	public TaskExecutor(TaskExecutorService service, int maxDedicatedThreads, long keepAliveTime) {
		// Core size 1 with an unbounded queue means the queue never fills, so ThreadPoolExecutor
		// never starts threads beyond the first.
		super(1, maxDedicatedThreads, keepAliveTime, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
		this.service = service;
        taskQueue = (LinkedBlockingQueue<Runnable>) getQueue();
	}

	@Override
	protected void beforeExecute(Thread thread, Runnable runnable) {
		// Every submitted runnable must be a Task, or this cast throws ClassCastException.
		Task<?, ?> taskRunnable = ((Task<?, ?>) runnable);
		// Task.execute uses this reference to cancel the caller's queued tasks after an abnormal
		// finish.
		taskRunnable.setTaskExecutor(this);
		runningTasks.add(taskRunnable);
	}

	@Override
	protected void afterExecute(Runnable runnable, Throwable throwable) {
		// afterExecute also runs when the task throws, so the list does not keep finished tasks.
		runningTasks.remove(runnable);
		((Task<?, ?>) runnable).setTaskExecutor(null);
	}

	CopyOnWriteArrayList<Task<?, ?>> getRunningTasks() {
		return this.runningTasks;
	}

	public synchronized boolean isIdling() {
		return this.runningTasks.isEmpty() && this.taskQueue.isEmpty();
	}

	public void executeTask(Task<?, ?> task, Task.Caller taskCaller, String userQualifier) {
		task.setService(service);
		// For example, caller "A", class MyTask and user qualifier "u" give the id "A.MyTask.u".
		task.generateAndSetId(taskCaller, userQualifier);
		Log.i(LOG_TAG, "executing serial task '" + task.getId() + "'...");
		// Locking taskQueue keeps a submission from interleaving with the cancel loops below.
		synchronized (taskQueue) {
			this.execute(task);
		}
	}

	public void executeTask(Task<?, ?> task, Task.Caller taskCaller) {
		// A random UUID makes each id unique, so equality-based cancels hit a single task.
		executeTask(task, taskCaller, UUID.randomUUID().toString());
	}

	public void cancelEnqueuedTasks(Task.Id matchingId) {
		Log.i(LOG_TAG, "Cancelling all enqueued tasks equaling the id pattern: '" + matchingId + "'...");
		synchronized (taskQueue) {
			for (Runnable runnable : taskQueue) {
				Task<?, ?> task = (Task<?, ?>) runnable;
				// A pattern made from a caller qualifier alone matches every queued task of that
				// caller.
				if (task.getTaskId().matches(matchingId)) {
					task.cancel();
				}
			}
		}
	}

    public void cancelEnqueuedTask(Task.Id taskId) {
        Log.i(LOG_TAG, "Cancelling the enqueued task with id: '" + taskId + "'...");
        synchronized (taskQueue) {
            for (Runnable runnable : taskQueue) {
                Task<?, ?> task = (Task<?, ?>) runnable;
                // Id.equals compares the toString forms; the loop stops at the first match.
                if (task.getTaskId().equals(taskId)) {
                    task.cancel();
                    break;
                }
            }
        }
    }

    public void cancelActiveTasks(Task.Id taskId) {
		Log.i(LOG_TAG, "Cancelling active tasks with id: '" + taskId + "'...");
		// Iterating a CopyOnWriteArrayList walks a snapshot; the lock on the list only guards
		// against other blocks that lock it too.
		synchronized (this.runningTasks) {
			for (Task<?, ?> task : this.runningTasks) {
				if (task.getTaskId().equals(taskId)) {
					task.cancel();
				}
			}
		}
	}
	
	/**
	 * Queued tasks are cancelled first, then running ones that match the same pattern.
	 */
	public void cancelAllTasks(Task.Id matchingId) {
		this.cancelEnqueuedTasks(matchingId);
		synchronized (this.runningTasks) {
			for (Task<?, ?> task : this.runningTasks) {
				if (task.getTaskId().matches(matchingId)) {
					task.cancel();
				}
			}
		}
	}

}
