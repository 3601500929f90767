/*
 * Pairs a phone contact with its organisation data and builds display strings from them. The name,
 * title and company getters accept either part being null and then return null, while getId needs
 * a non-null phoneContact. getTitleAndCompany and toString both join parts with the ", "
 * separator, placed only between parts that are present.
 */
package com.obsatro.business.commons.api;

/**
 * use this class for getting all phone contact data compressed to to a object
 * e.g. display the name of the driver and the function and the company
 */
public class PhoneContactAndData implements Identifiable {

    private static final String separator = ", ";
    private static final long serialVersionUID = 1L;
    public PhoneContact phoneContact;
    public PhoneContactData phoneContactData;

    public PhoneContactAndData(PhoneContact phoneContact, PhoneContactData phoneContactData) {
        this.phoneContact = phoneContact;
        this.phoneContactData = phoneContactData;
    }

    @Override
    public String getId() {
        // Requires phoneContact to be non-null; the other getters accept null parts.
        return phoneContact.id;
    }

    public String getName() {
        return phoneContact != null ? phoneContact.displayName : null;
    }

    public String getTitle() {
        return phoneContactData != null ? phoneContactData.title : null;
    }

    public String getCompany() {
        return phoneContactData != null ? phoneContactData.company : null;
    }

    /**
     * Only null parts are skipped here, not empty strings. Example: title "Driver", company
     * "Logistics" gives "Driver, Logistics"; title null gives "Logistics"; both null gives an
     * empty string, never null.
     */
    public String getTitleAndCompany() {
        String titleAndCompany = "";
        String title = getTitle();
        if (title != null) {
            titleAndCompany += title;
        }

        String company = getCompany();
        if (company != null) {
            if (titleAndCompany.length() > 0) {
                titleAndCompany += separator;
            }
            titleAndCompany += company;
        }
        return titleAndCompany;
    }

    @Override
    public String toString() {
        //three different scenarios
        //name only
        //name. function and company
        //function and company if name is not available
        StringBuilder str = new StringBuilder();
        // Unlike getTitleAndCompany, this also skips empty strings. Example: name "Dispatch",
        // title "", company "Logistics" gives "Dispatch, Logistics".
        if (phoneContact != null && phoneContact.displayName != null
                && !phoneContact.displayName.isEmpty()) {
            str.append(phoneContact.displayName);
        }
        if (phoneContactData != null) {
            if (phoneContactData.title != null && !phoneContactData.title.isEmpty()) {
                if (str.length() > 0) {
                    str.append(separator);
                }
                str.append(phoneContactData.title);
            }
            if (phoneContactData.company != null && !phoneContactData.company.isEmpty()) {
                if (str.length() > 0) {
                    str.append(separator);
                }
                str.append(phoneContactData.company);
            }
        }
        return str.toString();
    }
}
