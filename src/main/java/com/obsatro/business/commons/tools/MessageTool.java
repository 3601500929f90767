/*
 * Builds android.os.Message objects from a message id and a payload, either a ready Bundle or
 * key/value pairs written one by one into the message's data Bundle. Each overload starts from a
 * pooled message and sets what to the id.
 */
package com.obsatro.business.commons.tools;

import android.os.Bundle;
import android.os.Message;

import com.obsatro.business.commons.api.KeyParcelablePair;
import com.obsatro.business.commons.api.KeySerializablePair;

import java.io.Serializable;

public class MessageTool {

    public Message create(final int messageId, final Bundle data) {
        // obtain reuses a recycled Message from the global pool when one is free; the target is
        // null until a Handler sends it.
        Message message = Message.obtain(null, 0, 0, 0);
        message.what = messageId;
        message.setData(data);
        return message;
    }

    @SuppressWarnings ("boxing")
    public Message create(final int messageId, final Serializable[]... data) {
        Message message = Message.obtain(null, 0, 0, 0);
        message.what = messageId;
        String key;
        for (Serializable[] pair : data) {
            // Each inner array is read as key then value: element 0 becomes the key through
            // toString and element 1 the value, so arrays shorter than two throw.
            key = pair[0].toString();
            message.getData().putSerializable(key, pair[1]);
        }
        return message;
    }

    public Message create(final int messageId, final KeySerializablePair... data) {
        Message message = Message.obtain(null, 0, 0, 0);
        message.what = messageId;
        for (KeySerializablePair pair : data) {
            message.getData().putSerializable(pair.key, pair.value);
        }
        return message;
    }

    public Message create(final int messageId, final KeyParcelablePair... data) {
        Message message = Message.obtain(null, 0, 0, 0);
        message.what = messageId;
        for (KeyParcelablePair pair : data) {
            message.getData().putParcelable(pair.key, pair.value);
        }
        return message;
    }
}
