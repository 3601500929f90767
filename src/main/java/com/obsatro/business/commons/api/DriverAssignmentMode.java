package com.obsatro.business.commons.api;

/**
 * Possible driver assignment modes, as fetched from the Driver list.
 */
public enum DriverAssignmentMode implements Identifiable {
    /**
     * The ids are the values stored in the manualassignment column; UNKNOWN is the mapper's
     * fallback.
     */
    UNKNOWN("-1"),
    AUTOMATIC("0"),
    MANUAL("1");

    private String id;

    private DriverAssignmentMode(String id) {
        this.id = id;
    }

    @Override
    public String getId() {
        return id;
    }
}
