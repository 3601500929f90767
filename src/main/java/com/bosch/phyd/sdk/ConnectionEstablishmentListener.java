package com.bosch.phyd.sdk;

/**
 * Interface definition for a callback to be invoked when a connection attempt is done.
 *
 */
public interface ConnectionEstablishmentListener {
    /**
     * Called when the connection was established successfully.
     *
     * @param connection The established connection.
     */
    void onConnectionEstablished(Connection connection);

    /**
     * Called when the connection attempt has failed.
     *
     * @param connectionError Error provides info about failure reason.
     */
    void onConnectionFailed(ConnectionError connectionError);

}
