package com.obsatro.telematics.commons.worker;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import androidx.appcompat.app.AppCompatActivity;

import com.obsatro.business.commons.tools.StringUtils;
import com.obsatro.telematics.commons.ErrorCodeRuntimeException;
import com.obsatro.telematics.commons.analytics.AnalyticsTracker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * <p>
 * This class abstracts a background task for a certain component. It being used inside the
 * {@link com.obsatro.telematics.commons.worker.WorkerFragment} class, which manages the
 * queue of all the tasks executing, handles the task
 * execution, and saves/restores tasks state for quick transferring to different UI sessions.
 * Therefore, in general, it is recommended to use this class whenever there is a need to execute
 * time intense work (i.e. network communication with a server) on a separate thread, and rather
 * schedule tasks lists inside the {@link com.obsatro.telematics.commons.worker.WorkerFragment} class
 * than use regular {@link AsyncTask AsyncTasks}.
 * </p>
 *
 * @param <RESULT>     the type of the task.
 * @param <CONTROLLER> The activity from which the task was scheduled for execution. It's used to
 *                     populate the return result or error during the
 *                     {@link #onPostExecute(Object) onPostExecute} or
 *                     {@link #onProgressUpdate(Object[]) onProgressUpdate} methods, after the
 *                     task's executed in the {@link #process() process} method.
 */
@SuppressLint("StaticFieldLeak") // the WorkerFragment cancels and drops its tasks when it gets destroyed
public abstract class Task<RESULT, CONTROLLER extends AppCompatActivity>
        extends AsyncTask<Void, RESULT, RESULT> {

    private static final Logger Log = Logger.getLogger(Task.class);

    /**
     * Set only in onPostExecute, so progress updates never unregister the task from the fragment.
     */
    private boolean canTaskBeRemoved;

    /**
     * Written on the worker thread in doInBackground and read on the main thread in
     * onProgressUpdate. AsyncTask orders doInBackground before onPostExecute, which makes the
     * value visible there.
     */
    private ErrorCodeRuntimeException errorCodeRuntimeException;

    private final String name;

    private WorkerFragment workerFragment;

    /**
     * Used to keep memory in case a result is returned to this {@code Worker} while it's
     * paused.
     */
    private List<RESULT> resultList = new ArrayList<>();

    /**
     * Volatile because doInBackground writes it on the worker thread while pause and resume change
     * it on the main thread.
     */
    private volatile TaskState taskState = TaskState.INITIALIZED;

    /**
     * The callback is forwarded through the activity back to the fragment. The activity
     * passes the {@code TaskCallback} to the fragment when an instance of this class
     * is instantiated, and the fragment handles destroy/reconstruct to prevent leaks of
     * activity references.
     */
    private TaskCallback<RESULT, CONTROLLER> taskCallback;

    private final AnalyticsTracker analyticsTracker;

    private OnPublishProgressListener<RESULT> onPublishProgressListener;

    /**
     * Returns a unique name for this task, based on the class's name. It's used to
     * determine if two tasks are of the same type by checking if their names are equal.
     *
     * @return A unique name for this task, based on it's class.
     */
    protected String determineName() {
        // Anonymous classes have an empty simple name, so their superclass name is used instead.
        // Two anonymous tasks with the same superclass therefore share a name and count as
        // duplicates in WorkerFragment.execute.
        String name = getClass().getSimpleName();
        if (StringUtils.hasNoText(name)) {
            name = getClass().getSuperclass().getSimpleName();
            if (StringUtils.hasNoText(name)) {
                name = "AnonymousTask";
            }
        }
        return name;
    }

    /**
     * Creates the task with the following default name: the simple name of the class.
     * Use {@link #Task(TaskCallback, String)} (TaskCallback)}
     * if using anonymous classes, otherwise a generic name is picked, which should convey
     * no useful semantic meaning.
     *
     * @param callback The callback to a controller (activity) which is triggered when the
     *                 task returns a result or an error.
     */
    public Task(final TaskCallback<RESULT, CONTROLLER> callback) {
        this(callback, (AnalyticsTracker) null);
    }

    /**
     * Creates the task with the following default name: simple name of the class.
     * Use {@link #Task(TaskCallback, String, AnalyticsTracker)} (TaskCallback)}
     * if using anonymous classes, otherwise a generic name is picked, which should convey
     * no useful semantic meaning.
     *
     * @param callback         The callback to a controller (activity) which is triggered when the
     *                         task returns a result or an error.
     * @param analyticsTracker In case the framework uses analytics, this instance is used, otherwise
     *                         {@code null} should be provided.
     */
    public Task(final TaskCallback<RESULT, CONTROLLER> callback,
                final AnalyticsTracker analyticsTracker) {
        this.taskCallback = callback;
        // determineName() is overridable and runs inside the constructor, so an override sees
        // subclass fields before they are initialised.
        name = determineName();
        this.analyticsTracker = analyticsTracker;
    }

    /** Creates the task with the given name without using analytics. */
    public Task(final TaskCallback<RESULT, CONTROLLER> callback, final String name) {
        this(callback, name, null);
    }

    /** Creates the task with the given name. */
    public Task(final TaskCallback<RESULT, CONTROLLER> taskCallback, final String name,
                final AnalyticsTracker analyticsTracker) {
        this.taskCallback = taskCallback;
        // The name must not be null when the task goes to WorkerFragment.execute, which calls
        // equals on it.
        this.name = name;
        this.analyticsTracker = analyticsTracker;
    }

    public void setOnPublishProgressListener(final OnPublishProgressListener<RESULT> onPublishProgressListener) {
        this.onPublishProgressListener = onPublishProgressListener;
    }

    /** @return Unique identifier for the task, which is used to determine duplicates. */
    public String getName() {
        return name;
    }

    /**
     * Injected to the task so the task can notify the backing fragment
     * if a task's finished or the execution state.
     */
    void setWorkerFragment(final WorkerFragment workerFragment) {
        this.workerFragment = workerFragment;
    }

    @Override
    protected RESULT doInBackground(Void... params) {
        RESULT result = null;
        // A task cancelled before it starts returns null here without ever becoming the fragment's
        // current task.
        if (isCancelled()) {
            return result;
        }
        // The state is set before registering, so an onPause arriving from this point on defers
        // delivery.
        taskState = TaskState.EXECUTING;
        try {
            // The fragment tracks only one current task, and onPause and onResume act on whichever
            // task set it last.
            workerFragment.setCurrentTask(this);
            Log.info("Scheduled task '" + getName() + "' for execution...");
            final long startTime = System.currentTimeMillis();
            if (analyticsTracker != null) {
                analyticsTracker.record(AnalyticsTracker.Category.Task,
                        AnalyticsTracker.Action.Started, getName());
            }
            result = process();
            if (analyticsTracker != null) {
                // Only successful runs record a duration. Failures are recorded without one.
                final long duration = System.currentTimeMillis() - startTime;
                analyticsTracker.record(AnalyticsTracker.Category.Task,
                        AnalyticsTracker.Action.Finished, getName(), duration);
            }
            Log.info("Executed task '" + getName() + "'.");
        } catch (Exception e) {
            // Pack the exception with an error code however we can.
            errorCodeRuntimeException = handleException(e);
            // The result stays null here. The stored exception is delivered later on the main
            // thread by onProgressUpdate.
            if (analyticsTracker != null) {
                analyticsTracker.record(AnalyticsTracker.Category.Task,
                        AnalyticsTracker.Action.Failed, name + " [" +
                                errorCodeRuntimeException.getErrorCode().name() + ", " +
                                e.getClass().getSimpleName() + "]");
            }
        }
        return result;
    }

    private ErrorCodeRuntimeException handleException(final Exception e) {
        final ErrorCodeRuntimeException errorCodeRuntimeException =
                ErrorCodeRuntimeException.getErrorCodeExceptionFrom(e);
        // INTERRUPTED is logged as a warning only, because onProgressUpdate later suppresses
        // delivery for that code.
        if (ErrorCodeRuntimeException.ErrorCode.INTERRUPTED == errorCodeRuntimeException.getErrorCode()) {
            Log.warn("Task '" + name + "' was interrupted. Not publishing any result or error "
                    + "to the callback.");
        } else {
            Log.error("'" + errorCodeRuntimeException + "' was thrown while "
                    + "executing task '" + name + "'.", e);
        }
        return errorCodeRuntimeException;
    }

    /**
     * Executes the task (see AsyncTask documentation), and it can be called only once
     * per an instance of this class. Additionally, this method should not be used to start execution of
     * the task, instead the {@link #process() ()} should be executed
     * in the {@link com.obsatro.telematics.commons.worker.WorkerFragment} by calling one of its
     * <i>execute</i> methods.
     */
    public void execute() {
        // AsyncTask allows execute once per instance, and a second call throws
        // IllegalStateException. Plain execute runs tasks one at a time on AsyncTask's shared
        // serial executor.
        super.execute(new Void[]{null});
    }

    public void publishProgress(RESULT progress) {
        // The listener runs synchronously on the calling thread, normally the worker thread,
        // before the main-thread update is posted.
        if (onPublishProgressListener != null) {
            onPublishProgressListener.onPublishProgress(progress);
        }
        super.publishProgress(progress);
    }

    @Override
    protected void onPostExecute(final RESULT result) {
        // The final result goes through the same delivery path as progress. A null result still
        // arrives at onResult as one null element.
        canTaskBeRemoved = true;
        onProgressUpdate(result);
    }

    @Override
    protected void onProgressUpdate(final RESULT... result) {
        // AsyncTask skips onPostExecute after cancellation, but already posted progress updates
        // can still arrive here.
        if (isCancelled()) {
            Log.warn("'" + name + "' was cancelled, not returning any result.");
        } else if (errorCodeRuntimeException == null) {
            Log.info("Returning '" + (result == null ? "w/o result" : Arrays.toString(result)) + "' to result "
                    + "callback after executing task '" + name + "'.");
            onResultIntern(result);
        } else if (ErrorCodeRuntimeException.ErrorCode.INTERRUPTED != errorCodeRuntimeException.getErrorCode()) {
            Log.info("Returning '" + errorCodeRuntimeException + "' to callback "
                    + "after executing task '" + name + "'.");
            onFailureIntern(errorCodeRuntimeException);
        }
    }

    /**
     * Implementation function for the task to associate with the backing activity the result
     * of a successful run. If the task is paused then the result is saved for later transferring
     * when the activity resumes.
     */
    private void onResultIntern(final RESULT... result) {
        Log.info("In onResultIntern(), task state = '" + taskState + "', result = '"
                + Arrays.toString(result) + "'");
        // Results accumulate, so several values returned during one pause are delivered in arrival
        // order on resume.
        resultList.addAll(Arrays.asList(result));
        // The first value returned while deferred marks the task as returned, so that resume knows
        // something is pending.
        if (taskState == TaskState.EXECUTING_DEFER_RESULT
                || taskState == TaskState.RETURNED_FROM_EXECUTION) {
            taskState = TaskState.RETURNED_FROM_EXECUTION;
        } else {
            fireResultListener();
        }
    }

    /**
     * Implementation function for the task to associate with the backing activity the error
     * of a failed run. If the task is paused then the error is saved for later transferring
     * when the target activity resumes.
     */
    private void onFailureIntern(final ErrorCodeRuntimeException errorCodeRuntimeException) {
        Log.info("In onFailureIntern(), task state = '" + taskState + "', error = '"
                + errorCodeRuntimeException + "'");
        if (taskState == TaskState.EXECUTING_DEFER_RESULT) {
            this.errorCodeRuntimeException = errorCodeRuntimeException;
            taskState = TaskState.RETURNED_FROM_EXECUTION;
        } else {
            fireFailureListener(errorCodeRuntimeException);
        }
    }

    /**
     * Defer result until activity resumes.
     * Called when the worker fragment calls pause() - defer the result of the process() function
     * until the activity resumes.
     */
    void deferResultAfterPause() {
        Log.debug("Deferring task result...");
        taskState = TaskState.EXECUTING_DEFER_RESULT;
    }

    /**
     * Fire the deferred result upon activity/fragment resume.
     * Called when the worker fragment calls resume() to pass the result after the pause.
     */
    void fireResultAfterResume() {
        Log.info("In fireDeferredResult(), task state = '" + taskState + "'.");
        // Something is fired only if a result or error came back while paused.
        if (taskState == TaskState.RETURNED_FROM_EXECUTION) {
            if (errorCodeRuntimeException == null) {
                Log.debug("In fireDeferredResult(), firing onResult(..).");
                fireResultListener();
            } else {
                Log.debug("In fireDeferredResult(), firing onFailure(..).");
                fireFailureListener(errorCodeRuntimeException);
            }
        }
        // Revert to regular state
        if (taskState == TaskState.EXECUTING_DEFER_RESULT
                || taskState == TaskState.RETURNED_FROM_EXECUTION) {
            // After the resume, the task reverts to normal immediate delivery.
            taskState = TaskState.EXECUTING;
        }
    }

    /**
     * Fires onFailure(..) of the managing {@code WorkerFragment} instance fragment for a certain
     * backing activity. After fired once, removes itself from the fragments task list.
     * Goes through the fragment as the fragment can get killed by the system without anything
     * being destroyed.
     */
    @SuppressWarnings("unchecked")
    private void fireFailureListener(final ErrorCodeRuntimeException errorCodeRuntimeException) {
        // Without an attached activity the error is dropped, but the task is still removed from
        // the fragment.
        if (taskCallback != null && workerFragment.getActivity() != null) {
            taskCallback.onFailure(errorCodeRuntimeException, (CONTROLLER) workerFragment.getActivity());
        }
        workerFragment.removeTask(this);
    }

    /**
     * Fires onResult(..) of the managing {@code WorkerFragment} instance fragment for a certain
     * backing activity. After fired once, removes itself from the fragments tasks list. Goes
     * through the fragment as the fragment can get killed by the system without anything
     * being destroyed.
     */
    @SuppressWarnings("unchecked")
    private void fireResultListener() {
        final Iterator<RESULT> resultIterator = resultList.iterator();
        while (resultIterator.hasNext()) {
            if (taskCallback != null && workerFragment.getActivity() != null) {
                taskCallback.onResult(resultIterator.next(), (CONTROLLER) workerFragment.getActivity());
                // A delivered result is removed so a later resume does not deliver it again.
                resultIterator.remove();
            } else {
                break;
            }
        }
        // Remove the task from the fragment's task list only once its execution has finished;
        // progress updates keep it registered.
        if (canTaskBeRemoved) {
            workerFragment.removeTask(this);
        }
    }

    /**
     * Checks if the task's cancelled and throws an {@link ErrorCodeRuntimeException} with the
     * INTERRUPTED error code if it is.
     * It should be called only within methods executing in the worker thread.
     */
    public void checkRunning() {
        // cancel(true) only interrupts the worker thread, so process() must call this at its own
        // checkpoints to stop early.
        if (isCancelled()) {
            throw new ErrorCodeRuntimeException(ErrorCodeRuntimeException.ErrorCode.INTERRUPTED);
        }
    }

    /**
     * Implement this method in order to provide the actual implementation for the task to execute.
     * It will be called asynchronously by the {@link com.obsatro.telematics.commons.worker.WorkerFragment}
     * when the task is scheduled for execution.
     *
     * @return The task result.
     */
    public abstract RESULT process() throws Exception;

    /**
     * Transitions go INITIALIZED to EXECUTING in doInBackground, EXECUTING to
     * EXECUTING_DEFER_RESULT on pause and back on resume, and EXECUTING_DEFER_RESULT to
     * RETURNED_FROM_EXECUTION when a result or error arrives while paused.
     */
    public enum TaskState {
        INITIALIZED, EXECUTING, EXECUTING_DEFER_RESULT, RETURNED_FROM_EXECUTION
    }

    /**
     * Called when new task progress is published.
     */
    public interface OnPublishProgressListener<RESULT> {

        /**
         * Called when new task progress is published.
         *
         * @param latestProgress the published progress.
         */
        void onPublishProgress(RESULT latestProgress);
    }
}
