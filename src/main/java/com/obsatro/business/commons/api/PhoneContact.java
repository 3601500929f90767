/*
 * Minimal phone contact, an id and a display name filled by PhoneContactMapper from the device
 * contacts; getId returns the contact id.
 */
package com.obsatro.business.commons.api;

public class PhoneContact implements Identifiable {

    private static final long serialVersionUID = 1L;

    static public enum PhoneContactField {
        id,
        displayName
    }

    public String displayName;
    public String id;

    @Override
    public String getId() {
        return id;
    }
}
