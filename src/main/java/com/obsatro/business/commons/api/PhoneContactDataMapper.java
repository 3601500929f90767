/*
 * Reads the organisation title and company of the cursor's current row into a new
 * PhoneContactData.
 */
package com.obsatro.business.commons.api;

import android.database.Cursor;
import android.provider.ContactsContract;

public class PhoneContactDataMapper {

    public PhoneContactData mapPhoneContactData(Cursor cursor) {
        PhoneContactData phoneContactData = new PhoneContactData();
        // The cursor must include the Organization TITLE and COMPANY columns; getColumnIndex
        // returns -1 for a column that is absent.
        phoneContactData.title = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Organization.TITLE));
        phoneContactData.company = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Organization.COMPANY));

        return phoneContactData;
    }
}
