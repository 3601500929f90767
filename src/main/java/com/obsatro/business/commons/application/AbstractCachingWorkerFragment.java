/*
 * Fragment without its own view that caches one result per key and fills missing entries by
 * running a task per key on the service's parallel executor. Controllers registered with it ask
 * for results by key and are told to refresh whenever a result arrives or the fragment resumes. A
 * null value in the cache marks a key whose task is still pending; pausing cancels those tasks and
 * drops the pending keys.
 */
package com.obsatro.business.commons.application;

import android.os.Bundle;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AbstractCachingWorkerFragment<KEY, RESULT, PARENT_ACTIVITY extends AbstractActivity, SERVICE extends TaskExecutorService> extends
        AbstractFragment<PARENT_ACTIVITY, SERVICE> {

    private static final String LOG_TAG = AbstractCachingWorkerFragment.class.getName();

    private HashMap<KEY, RESULT> cache = new HashMap<KEY, RESULT>();

    private CopyOnWriteArrayList<CachingWorkerFragmentController<KEY, RESULT>> cachingWorkerFragmentControllers = new CopyOnWriteArrayList<>();

    private Class<? extends Task<?, ?>> taskClass;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // getTask(null) is called only to learn the task class, so getTask must accept a null key;
        // the class is used to route results and cancel tasks.
        taskClass = (Class<? extends Task<?, ?>>) getTask(null).getClass();
        super.onCreate(savedInstanceState);
    }

    protected abstract Task<KeyResultMapping<KEY, RESULT>, SERVICE> getTask(KEY key);

    /**
     * Example: the first call for key A stores A mapped to null, starts the task and returns null;
     * until the result arrives later calls also return null, then the stored value.
     */
    private RESULT getResult(KEY key) {
        RESULT result = null;
        synchronized (cache) {
            if (!cache.containsKey(key)) {
                cache.put(key, null);
                this.service.parallelExecutor.executeTask(getTask(key), this);
            } else {
                result = cache.get(key);
            }
        }
        return result;
    }

    /**
     * After this every key is fetched anew on its next request.
     */
    private void clearCache() {
        service.parallelExecutor.cancelAllTasks(Task.Id.newIdPattern(this, taskClass));
        cache.clear();
    }

    public void addCachingWorkerFragmentController(CachingWorkerFragmentController<KEY, RESULT> cachingWorkerFragmentController) {
        // Gives the controller its back-reference; its getResult and clearCache need this before
        // use.
        cachingWorkerFragmentController.setWorkerFragment(this);
        this.cachingWorkerFragmentControllers.add(cachingWorkerFragmentController);
    }

    public void removeCachingWorkerFragmentController(CachingWorkerFragmentController<KEY, RESULT> cachingWorkerFragmentController) {
        this.cachingWorkerFragmentControllers.remove(cachingWorkerFragmentController);
    }

    @Override
    public TaskHandlerProvider<OnTaskStatusUpdatedListener> onServiceReady() {
        return new TaskHandlerProvider<>(this, null, new TaskHandlerMapping(taskClass, new CacheTaskResultHandler()));
    }

    @Override
    public void onPause() {
        service.parallelExecutor.cancelAllTasks(Task.Id.newIdPattern(this, taskClass));
        synchronized (cache) {
            // Removing pending placeholders lets those keys start a fresh task after resume, since
            // their tasks were just cancelled.
            Iterator<Map.Entry<KEY, RESULT>> iterator = cache.entrySet().iterator();
            while (iterator.hasNext()) {
                if (iterator.next().getValue() == null) {
                    iterator.remove();
                }
            }
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // Controllers re-query after resume, which restarts tasks for keys dropped in onPause.
        notifyDataChanged();
        super.onResume();
    }

    private void notifyDataChanged() {
        for (CachingWorkerFragmentController<KEY, RESULT> controller : cachingWorkerFragmentControllers) {
            controller.notifyDataChanged();
        }
    }

    @Override
    public int getViewResId() {
        // we have no ui in cachingWorkerFragment itself but controllers has
        return 0;
    }

    private class CacheTaskResultHandler implements OnTaskStatusUpdatedWithResultListener<KeyResultMapping<KEY, RESULT>> {

        @Override
        public void onStatusUpdated(ProgressState state, TaskStatus status) {
            // nothing to do
        }

        @Override
        public void onErrorOccured(Enum<?> errorCode, ProgressState state, TaskStatus status) {
            Log.d(LOG_TAG, "error during during execution of task for cache");
        }

        @Override
        public void onResult(KeyResultMapping<KEY, RESULT> result, ProgressState state, TaskStatus status) {
            synchronized (cache) {
                // Results for keys no longer in the cache, e.g. after clearCache, are discarded.
                if (cache.containsKey(result.key)) {
                    cache.put(result.key, result.result);
                }
            }
            // Listeners are notified outside the lock; the copy-on-write list lets controllers be
            // added or removed while it iterates.
            notifyDataChanged();
        }
    }

    /**
     * Pairs a result with its key so the handler knows which cache entry to fill.
     */
    public static class KeyResultMapping<MKEY, MRESULT> {

        private final MKEY key;
        private final MRESULT result;

        public KeyResultMapping(MKEY key, MRESULT result) {
            this.key = key;
            this.result = result;
        }
    }

    public static abstract class CachingWorkerFragmentController<MKEY, MRESULT> {
        private AbstractCachingWorkerFragment<MKEY, MRESULT, ?, ?> workerFragment;

        public CachingWorkerFragmentController() {

        }

        public MRESULT getResult(MKEY key) {
            return workerFragment.getResult(key);
        }

        public void clearCache() {
            workerFragment.clearCache();
        }

        private void setWorkerFragment(AbstractCachingWorkerFragment<MKEY, MRESULT, ?, ?> workerFragment) {
            this.workerFragment = workerFragment;
        }

        public abstract void notifyDataChanged();
    }
}
