/*
 * Keeps a set of listeners and delivers a BaseNotification to each one, either directly on the
 * caller's thread or posted to a Handler given at construction. The copy-on-write set lets
 * listeners be added or removed while a notification loop is iterating, without
 * concurrent-modification errors. A listener added twice is stored once.
 */
package com.obsatro.business.commons.tools;

import android.os.Handler;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class ListenerSetHelper<LISTENER> {

    protected final Set<LISTENER> listeners = new CopyOnWriteArraySet<LISTENER>();
    private final Handler callbackHandler;

    public void addListener(LISTENER listener) {
        listeners.add(listener);
    }

    public void removeListener(LISTENER listener) {
        listeners.remove(listener);
    }

    @SuppressWarnings("unused")
    public static abstract class BaseNotification<LISTENER> {

        public abstract void notifyObserver(LISTENER observer);

    }

    private class NotifyListenersRunnable implements Runnable {

        private final Set<LISTENER> listenersToNotify;
        private final BaseNotification<LISTENER> notification;

        public NotifyListenersRunnable(Set<LISTENER> listenersToNotify,
                                       BaseNotification<LISTENER> notification) {
            this.listenersToNotify = listenersToNotify;
            this.notification = notification;
        }

        public void run() {
            notifyOnCorrectHandler(listenersToNotify, notification);
        }

    }

    public ListenerSetHelper(Handler callbackHandler) {
        this.callbackHandler = callbackHandler;
    }

    public ListenerSetHelper() {
        this(null);
    }

    /**
     * With a handler, a listener removed before the post runs is still notified, and one added
     * after the post is not. Without a handler, notification is synchronous and iterates over the
     * live set.
     */
    public final void notifyListeners(BaseNotification<LISTENER> notification) {
        if (callbackHandler != null) {
            // posted listeners get a snapshot of the current set
            callbackHandler.post(new NotifyListenersRunnable(new HashSet<LISTENER>(listeners), notification));
        } else {
            notifyOnCorrectHandler(listeners, notification);
        }
    }

    private void notifyOnCorrectHandler(Set<LISTENER> listenersToNotify, BaseNotification<LISTENER> notification) {
        for (LISTENER listener : listenersToNotify) {
            notification.notifyObserver(listener);
        }
    }

    public void clear() {
        listeners.clear();
    }

}
