/*
 * Reads the id and display name of the cursor's current row into a new PhoneContact.
 */
package com.obsatro.business.commons.api;

import android.database.Cursor;
import android.provider.ContactsContract;

public class PhoneContactMapper {

    public PhoneContact mapPhoneContact(Cursor cursor) {
        PhoneContact phoneContact = new PhoneContact();
        // Column names come from ContactsContract.PhoneLookup, so the cursor is expected to come
        // from a phone lookup query that carries these columns.
        phoneContact.id = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup._ID));
        phoneContact.displayName = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
        return phoneContact;
    }
}
