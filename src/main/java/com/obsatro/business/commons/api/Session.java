/*
 * Holds a session token with its object uid; the token is the identifier, and the nested enum
 * names both columns.
 */
package com.obsatro.business.commons.api;

public class Session implements Identifiable {

    private static final long serialVersionUID = 1L;

    public enum SessionField {
        sessiontoken, objectuid;
    }

    public String sessionToken;
    public String objectUid;

    @Override
    public String getId() {
        return sessionToken;
    }

    public String getObjectUid() {
        return objectUid;
    }
}
