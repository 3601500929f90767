package com.obsatro.business.ubi.commons.api;

import com.obsatro.business.commons.api.IntIdentifiable;

/**
 * State of the link to the dongle or to the server, reported by {@link ServiceClientCallback#onConnectionStatusUpdate}.
 */
public enum ConnectionStatus implements IntIdentifiable {
    CONNECTING(0),
    CONNECTED(1),
    CONNECTING_FAILED(2),
    CONNECTION_CLOSED(3),
    CONNECTING_FINALLY_FAILED(4);

    ConnectionStatus (final int id) {
        this.id = id;
    }

    @Override
    public int getId () {
        return this.id;
    }

    /**
     * Stored id, not the ordinal.
     */
    public final int id;
}
