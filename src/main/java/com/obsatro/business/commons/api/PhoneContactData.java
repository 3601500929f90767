/*
 * Organisation title and company of a phone contact, filled by PhoneContactDataMapper and combined
 * with PhoneContact in PhoneContactAndData.
 */
package com.obsatro.business.commons.api;

import java.io.Serializable;

public class PhoneContactData implements Serializable {

    private static final long serialVersionUID = 1L;

    static public enum PhoneContactField {
        title,
        company
    }

    public String title;
    public String company;
}
