/*
 * An immutable pair of a typed message id and a value. The id's type parameter fixes the type of
 * value that goes with it. Instances come only from of, which rejects a null id but accepts a null
 * value.
 */
package com.obsatro.business.ubi.core.internal;

import com.obsatro.business.commons.api.DongleSession;

import org.apache.commons.lang.Validate;

/**
 * Internal message which can be processed by internal message handlers.
 * 
 * @param <T> - type of the message value.
 */
public final class InternalMessage<T> {

    public static final MessageId<DongleSession> WFM_CONNECTED = new MessageId<DongleSession>("WFM_CONNECTED");
    
    public final MessageId<T> id;
    public final T value;

    private InternalMessage(MessageId<T> id, T value) {
        this.id = id;
        this.value = value;
    }
    
    public static <T> InternalMessage<T> of(MessageId<T> id, T value) {
        Validate.notNull(id);
        return new InternalMessage<T>(id, value);
    }

    /**
     * The constructor is private, so ids can only be declared inside InternalMessage. No equals
     * override exists, so two ids match only when they are the same instance.
     */
    public static final class MessageId<T> {
        private final String msgId;
        
        private MessageId(String msgId) {
            Validate.notNull(msgId);
            this.msgId = msgId;
        }
        
        @Override
        public String toString() {
            return msgId;
        }
    }
}
