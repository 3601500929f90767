package com.obsatro.telematics.commons.worker;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * This fragment class is used for managing scheduled {@link com.obsatro.telematics.commons.worker.Task}.
 * <p>
 * This class maintains a list of tasks that have been scheduled for execution. A task
 * is removed from the list once its result or error has been delivered, or when it gets cancelled.
 * <p>
 * The worker responsibilities:
 * <ul>
 * <li>Create an instance of this class and add is as a fragment, using a FragmentManager,
 * and a unique fragment tag, to each of the activities using this class.</li>
 * <li>Manage the tasks: schedule, execute, stop (in case activity destruction), and
 * then resume on activity recreation.</li>
 * <li>Manage the task state and result saving/restoring, and firing {@link TaskCallback} the task in case
 * the task execution finishes while the activity pauses or is recreated.</li>
 * </ul>
 * <p>
 * In {@link #onResume()} and {@link #onPause()} the fragment checks if the current task result
 * should be deferred or forwarded to the backing activity.
 */
public class WorkerFragment extends Fragment {

    private static final Logger Log = Logger.getLogger(WorkerFragment.class);

    private static final String FRAGMENT_TAG = "workerFragment";

    /**
     * All access is synchronized on the fragment, except getTasks, which hands out the live list.
     */
    private final List<Task> tasks = new ArrayList<>();

    /**
     * Volatile because the worker thread sets it through the unsynchronized setCurrentTask while
     * the main thread reads it.
     */
    private volatile Task currentTask;

    /**
     * Looks up the worker fragment in the given fragment manager.
     *
     * @return a found instance of the worker fragment if exists, otherwise creates a new one.
     */
    public static WorkerFragment create(final FragmentManager fragmentManager) {
        Log.debug("Searching for existing instance of the worker fragment...");
        // The fixed tag means one worker fragment per FragmentManager, and the retained instance
        // is found again after activity recreation.
        WorkerFragment workerFragment =
                (WorkerFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG);
        if (workerFragment == null) {
            Log.info("Creating the worker fragment...");
            workerFragment = new WorkerFragment();
            // commit() is asynchronous, so the new fragment can be found by tag only once the
            // transaction has run.
            fragmentManager.beginTransaction().add(workerFragment, FRAGMENT_TAG).commit();
            Log.debug("Created new worker fragment instance.");
        } else {
            Log.debug("Returning pre-existing instance of the worker fragment.");
        }
        return workerFragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.debug("onCreate() [ref = '" + this + "]'" + getActivityForLog());
        // A retained fragment survives configuration changes, so its tasks and currentTask outlive
        // the activity. Callbacks reach the new activity through getActivity().
        setRetainInstance(true);
    }

    @Override
    public synchronized void onResume() {
        super.onResume();
        Log.debug("onResume() [ref = '" + this + "]'" + getActivityForLog());
        // A local copy is used because the worker thread can replace or clear currentTask
        // meanwhile.
        final Task task = currentTask;
        if (task != null) {
            Log.debug("Task is running, checking if result/error was returned in the meantime...");
            try {
                task.fireResultAfterResume();
            } catch (final Exception e) {
                Log.error("Unexpected error occurred while firing result/error.", e);
                // A callback that throws gets its task cancelled and dropped, so it is not fired
                // again on the next resume.
                task.cancel(true);
                tasks.remove(task);
            }
        }
    }

    /**
     * Executes the task and never rejects the task even if it's a duplicate.
     * All the duplicated tasks will be enqueued and later executed.
     */
    @SuppressWarnings("unchecked")
    public synchronized void executeEvenIfEnqueued(final Task newTask) {
        Log.debug("execute() [ref = '" + this + "]'" + getActivityForLog());
        newTask.setWorkerFragment(this);
        // The task is added before starting, so removeTask from its callbacks always finds it in
        // the list.
        tasks.add(newTask);
        newTask.execute();
    }

    /**
     * Safe way for tasks to communicate with the worker thread where the UI is located.
     * If a task with the same name is already enqueued then the newly scheduled
     * task is skipped.
     * <p>
     * !!!Use it with care, due to removing the scheduled task if it's already enqueued,
     * which could get important to the execution flow.!!!
     */
    @SuppressWarnings("unchecked")
    public synchronized void execute(final Task newTask) {
        Log.debug("execute() [ref = '" + this + "]'" + getActivityForLog());
        for (final Task task : tasks) {
            // Duplicates are matched by name against every task still in the list, whether running
            // or waiting.
            if (newTask.getName().equals(task.getName())) {
                Log.info("Task [ref = '" + newTask + "', name = '" + newTask.getName() + "'] was already " +
                        "enqueued, skipping execution!");
                return;
            }
        }
        newTask.setWorkerFragment(this);
        tasks.add(newTask);
        newTask.execute();
    }

    synchronized void removeTask(final Task task) {
        tasks.remove(task);
        currentTask = null;
    }

    /**
     * Called from the worker thread without the lock, so it relies on the field being volatile.
     */
    void setCurrentTask(final Task currentTask) {
        this.currentTask = currentTask;
    }

    /** Cancels all of the scheduled tasks. */
    public synchronized void cancelAllTasks() {
        final Iterator<Task> iterator = tasks.iterator();
        while (iterator.hasNext()) {
            final Task task = iterator.next();
            task.cancel(true);
            // Removing through the iterator avoids a ConcurrentModificationException while
            // clearing the list.
            iterator.remove();
        }
    }

    public List<Task> getTasks() {
        // This returns the live list, not a copy, and it is modified under the fragment's lock.
        return tasks;
    }

    public Task getCurrentTask() {
        return currentTask;
    }

    @Override
    public void onPause() {
        Log.debug("onPause() [ref = '" + this + "]'" + getActivityForLog());
        super.onPause();
        final Task task = currentTask;
        if (task != null) {
            // From now on results are held back until onResume fires them.
            task.deferResultAfterPause();
        }
    }

    @Override
    public void onDestroy() {
        Log.debug("onDestroy() [ref = '" + this + "]'" + getActivityForLog());
        // A retained fragment is destroyed only when its host really finishes, not on a
        // configuration change, so tasks are cancelled only then.
        cancelAllTasks();
        super.onDestroy();
    }

    private String getActivityForLog() {
        return getActivity() == null ? ", not yet attached to activity"
                : ", hosted by activity '" + getActivity().getClass().getSimpleName() + "'";
    }
}
