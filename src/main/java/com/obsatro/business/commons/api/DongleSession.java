package com.obsatro.business.commons.api;

/**
 * The dongle session.
 */

public class DongleSession implements Identifiable {

    /**
     * Serial version UID.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Specific session token
     */
    public String sessionToken;

    /**
     * Corresponding confirmation activation key
     */
    public String cak;



    /**
     * Field names of table keys
     */
    public enum DongleSessionField {
        /**
         * DongleSessionMapper reads the columns by these constants, so renaming one changes which
         * column is read.
         */
        sessiontoken,
        cak;
    }

    @Override
    public String getId() {
        return this.sessionToken;
    }
}
