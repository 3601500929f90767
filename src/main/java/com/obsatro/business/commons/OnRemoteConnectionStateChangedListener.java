package com.obsatro.business.commons;

/**
 * Interface definition for the state of the remote connection.
 * 
 * @param <REMOTE_ADDRESS>
 *            type of the remote address
 */
public interface OnRemoteConnectionStateChangedListener<REMOTE_ADDRESS> {
    /**
     * Called when the connection to a remote location has just been established and the connection is available.
     * 
     * @param remoteAddress .
     */
    void onConnectionAvailable(REMOTE_ADDRESS remoteAddress);

    /**
     * Called when the remote address is being connected to.
     * 
     * @param remoteAddress .
     */
    void onConnecting(REMOTE_ADDRESS remoteAddress);

    /**
     * Called when a connection has been closed. Note that the connection may have been lost for some reason other than forced by the application.
     * 
     * @param remoteAddress .
     * @param forcedByApplication
     *            {@code true} if the disconnect was forced by the application
     */
    void onDisconnected(REMOTE_ADDRESS remoteAddress, boolean forcedByApplication);
}
