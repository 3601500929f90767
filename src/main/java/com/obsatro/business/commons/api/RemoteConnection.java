/*
 * Abstracts a connection to a remote device of any type: open, close, read bytes into a caller
 * buffer, write with flush, and set or get a state-change listener.
 */
package com.obsatro.business.commons.api;

import com.obsatro.business.commons.OnRemoteConnectionStateChangedListener;

import java.io.IOException;

public interface RemoteConnection<REMOTE_DEVICE> {

    void connect();

    void disconnect(boolean onError);

    REMOTE_DEVICE getRemoteDevice();

    int read(byte[] buffer) throws IOException;

    void writeAndFlush(byte[] buffer) throws IOException;

    void setOnRemoteConnectionStateChangedListener(OnRemoteConnectionStateChangedListener<REMOTE_DEVICE> listener);
    
    OnRemoteConnectionStateChangedListener<REMOTE_DEVICE> getOnRemoteConnectionStateChangedListener();

}
