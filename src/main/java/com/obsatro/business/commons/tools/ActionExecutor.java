package com.obsatro.business.commons.tools;

import android.os.Handler;

import java.util.LinkedList;
import java.util.List;

/**
 * An utility to run executes an action later on a component. When {@link #resume(Object)} is called, the executor sets
 * the component. All pending executions of actions will be execute directly, afterwards these actions are removed from
 * the pending list. Each follow up action is also execute directly and not added to the pending list. When {@link
 * #pause()} is called the current component will be removed. All pending actions and all new actions are executed but
 * after the component is set again. So this kind of executor could be used to delay actions until a component is ready.
 *
 * @param <COMPONENT> the type of the component the actions are executed on
 */
public class ActionExecutor<COMPONENT> {

    private final Handler handler;
    private volatile COMPONENT component;
    private List<Action> pendingActions;

    public static <COMPONENT> ActionExecutor<COMPONENT> createResumedExecutor(final COMPONENT component) {
        // The no-argument Handler binds to the calling thread's Looper, so this must be called on
        // a thread that has one.
        return createResumedExecutorWithHandler(component, new Handler());
    }

    public static <COMPONENT> ActionExecutor<COMPONENT> createResumedExecutorWithHandler(final COMPONENT component,
            final Handler handler) {
        // Resumed before it is returned, so actions passed in right away run without being queued.
        ActionExecutor<COMPONENT> executorImpl = new ActionExecutor<COMPONENT>(handler);
        executorImpl.resume(component);
        return executorImpl;
    }

    public ActionExecutor(final Handler handler1) {
        this.pendingActions = new LinkedList<Action>();
        this.handler = handler1;
    }

    public ActionExecutor() {
        this(new Handler());
    }

    /**
     * When this method is called all pending actions are executed, afterwards the action list is cleared.
     *
     * @param components the component which will be gave for all pending execution and all follow up executions
     */
    public synchronized final void resume(final COMPONENT components) {
        this.component = components;
        executePendingActions();
    }

    private void executePendingActions() {
        // Pending actions run in the order they were queued. If resume is called off the handler
        // thread, each one is posted again rather than run here. The list is cleared before the
        // loop, so an action that finds the component paused again is queued anew.
        List<Action> actions = new LinkedList<Action>(pendingActions);
        pendingActions.clear();
        for (Action action1 : actions) {
            executeAction(action1);
        }
    }

    public synchronized final void pause() {
        this.component = null;
    }

    @SuppressWarnings("unchecked")
    public void executeAction(final Action<COMPONENT> action) {
        // Actions always run on the handler's Looper thread. From any other thread they are posted
        // and run later, after the call returns.
        if (Thread.currentThread().equals(handler.getLooper().getThread())) {
            executeActionInternally(action);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    executeActionInternally(action);
                }
            });
        }
    }

    /**
     * Synchronized with resume and pause, so the readiness check and the queueing cannot
     * interleave with a change of component.
     */
    private synchronized void executeActionInternally(final Action<COMPONENT> action) {
        if (isComponentReady()) {
            action.doAction(component);
        } else {
            // Kept until the next resume. Nothing here discards queued actions.
            pendingActions.add(action);
        }
    }

    private boolean isComponentReady() {
        return component != null;
    }

    public interface Action<COMPONENT> {
        void doAction(COMPONENT component);
    }
}
