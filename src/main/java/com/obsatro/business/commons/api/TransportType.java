/*
 * Enumerates the two transport kinds, each tied to a numeric code that is also exposed as its
 * string identifier.
 */
package com.obsatro.business.commons.api;

public enum TransportType implements Identifiable {

    PROPERTY_TRANSPORT(1), PASSENGER_TRANSPORT(2);

    private int type;

    private TransportType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public static TransportType getTransportType(int type) {
        // Checks each constant's code in turn; any other code, such as 3, returns null rather than
        // throwing.
        if (PROPERTY_TRANSPORT.type == type) {
            return PROPERTY_TRANSPORT;
        } else if (PASSENGER_TRANSPORT.type == type) {
            return PASSENGER_TRANSPORT;
        }
        return null;
    }

    @Override
    public String getId() {
        return String.valueOf(type);
    }
}
