package com.obsatro.business.commons.application;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Creates threads named by a prefix and a running number, e.g. {@code CORE-QUEUE-1}.
 */
public class DefaultThreadFactory implements ThreadFactory {

    private final String namePrefix;

    private final AtomicInteger threadNumber = new AtomicInteger(1);

    public DefaultThreadFactory(final String namePrefix) {
        this.namePrefix = namePrefix;
    }

    @Override
    public Thread newThread(final Runnable runnable) {
        return new Thread(runnable, namePrefix + threadNumber.getAndIncrement());
    }
}
