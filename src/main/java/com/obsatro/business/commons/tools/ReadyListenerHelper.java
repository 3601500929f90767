package com.obsatro.business.commons.tools;

import android.os.Handler;

/**
 * Helper class to unify the implementation of components which should notify listeners when they are ready (and not ready anymore). Generic listeners can be
 * added by calling {@link #addListener(Object)} as the listener interface type is supplied by the {@link ReadyListenerHelper}.
 */
public abstract class ReadyListenerHelper<T> extends ListenerSetHelper<T> {

    /**
     * Written only inside synchronized methods; isReady() reads it without the lock.
     */
    private boolean isReady = false;

    public ReadyListenerHelper() {
    }

    public ReadyListenerHelper(Handler posterHandler) {
        super(posterHandler);
    }

    /**
     * Whether or not it is currently true that the ready listener must be posted. To, e.g., immediately call a listener when it has been added when it is
     * currently true that the ready listener must be posted.
     */
    public boolean isReady() {
        return isReady;
    }

    /**
     * Synchronized {@link ListenerSetHelper#addListener(Object)}. If {@link #isReady()}, the one listener is immediately called
     * {@link #callOnReady(Object)}.
     */
    @Override
    public synchronized void addListener(T listener) {
        // Runs under the same lock as setReady. A listener added while ready gets one callOnReady
        // here before it joins the set. After that it is called only on later state changes.
        if (isReady) {
            callOnReady(listener);
        }
        super.addListener(listener);
    }

    /**
     * Posts the change of ready state to all ready listeners. Does nothing if the provided ready state is equal to this class' inner state.
     * 
     * @param isReady
     *            the new ready state.
     */
    public synchronized void setReady(boolean isReady) {
        // Only the false-to-true and true-to-false changes notify. Setting the same state again
        // does nothing, so listeners never get two ready calls in a row from here.
        boolean localWasReady = this.isReady;
        this.isReady = isReady;
        if (!localWasReady && isReady) {
            notifyListeners(new BaseNotification<T>() {

                @Override
                public void notifyObserver(T listener) {
                    callOnReady(listener);
                }
            });
        } else if (localWasReady && !isReady) {
            notifyListeners(new BaseNotification<T>() {

                @Override
                public void notifyObserver(T listener) {
                    callOnNotReady(listener);
                }
            });
        }
    }

    /** Called when ready */
    protected abstract void callOnReady(T listener);

    /** Called when not ready anymore; only when ready before. */
    protected abstract void callOnNotReady(T listener);
}
