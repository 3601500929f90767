/*
 * Holds one logbook trip of a tracked object: start and end time, odometer, position and address,
 * driver, speeds, fuel and CO2, plus the purpose, contact, comment and mode a user can edit.
 * LogbookEntryMapper fills the public fields from the columns named in LogbookEntryField, and
 * getId exposes the trip id. updateFrom copies only the editable and confirmation fields from
 * another entry. isConfirmed treats any modification timestamp as confirmation.
 * getEndAddressContact builds a comma-joined end address label once and caches it.
 */
package com.obsatro.business.commons.api;

import com.obsatro.business.commons.tools.StringUtils;

public class LogbookEntry implements Identifiable {

    /**
     * Column names of a trip row; LogbookEntryMapper reads each constant, and toString prints four
     * of the names as labels.
     */
    static public enum LogbookEntryField implements CompleteActionColumnSet {
        tripid,
        objectno,
        objectname,
        logflag,
        start_time,
        start_time_in_ms,
        start_odometer,
        start_postext,
        end_time,
        end_time_in_ms,
        end_day_time_in_ms,
        end_odometer,
        end_postext,
        distance,
        logpurpose,
        logcontact,
        logcomment,
        modifiedon,
        modifiedon_in_ms,
        modifiedby,
        driverno,
        drivername,
        start_addrno,
        end_addrno,
        objectuid,
        start_latitude,
        start_longitude,
        end_latitude,
        end_longitude,
        avg_speed,
        max_speed,
        fuel_usage,
        co2,
        end_addrname1,
        end_addrname2,
        end_addrname3,
        end_addrcontact;
    }

    private static final long serialVersionUID = 1L;
    public Integer co2;
    public String driverName;
    public String driverNo;
    public String endAddressNo;
    public Long endDayTimeInMs;
    public Long endOdometer;
    public GeoPoint endPos;
    public String endPositionText;
    public String endTime;
    public Long endTimeInMs;
    public Double fuelUsage;
    public Integer averageSpeed;
    public Integer maxSpeed;
    public String objectName;
    public String objectNo;
    public String objectUid;
    /**
     * The six fields copied by updateFrom are volatile, so each single write is seen by other
     * threads, but the six writes do not happen as one atomic step.
     */
    public volatile String modifiedBy;
    public volatile Long modifiedOnInMs;
    public volatile String contact;
    public volatile String comment;
    public volatile String purpose;
    public volatile LogbookMode logbookMode;
    public String startAddressNo;
    public Long startOdometer;
    public GeoPoint startPos;
    public String startPositionText;
    public String startTime;
    public Long startTimeInMs;
    public String tripId;
    public Long distance;
    public String modifiedOn;
    //address
    public String endAddressName1;
    public String endAddressName2;
    public String endAddressName3;
    public String endAddressContactName;
    /**
     * Cache for getEndAddressContact; null means not yet computed, and an empty string means
     * computed with no parts.
     */
    private String addressContact;

    @Override
    public String getId() {
        return tripId;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();

        sb.append(LogbookEntryField.tripid.name()).append(" = ").append(tripId).append("\n\t")
                .append(LogbookEntryField.objectuid.name()).append(" = ").append(objectUid).append("\n")
                .append(LogbookEntryField.start_time.name()).append(" = ").append(startTime).append("\n")
                .append(LogbookEntryField.start_time_in_ms.name()).append(" = ").append(startTimeInMs).append("\n");

        return sb.toString();
    }

    /**
     * Confirmed means only that a modification timestamp exists; its value is not checked.
     */
    public boolean isConfirmed() {
        return modifiedOnInMs != null;
    }

    /**
     * Copies the user-editable fields and the confirmation stamp from other, leaving trip data
     * such as times and positions untouched; other must not be null.
     */
    public void updateFrom(LogbookEntry other) {
        contact = other.contact;
        purpose = other.purpose;
        modifiedBy = other.modifiedBy;
        modifiedOnInMs = other.modifiedOnInMs;
        logbookMode = other.logbookMode;
        comment = other.comment;
    }

    /**
     * Joins those of the three end address names and the contact name that have text, separated by
     * ", ", and caches the result, so later changes to those fields do not alter it. Example:
     * name1 "Depot", name2 and name3 null, contact "Gate" gives "Depot, Gate"; with no parts it
     * caches "" and returns null.
     */
    public String getEndAddressContact() {
        if (addressContact == null) {
            StringBuilder adrContact = new StringBuilder();
            if (StringUtils.hasText(endAddressName1)) {
                adrContact.append(", " + endAddressName1);
            }
            if (StringUtils.hasText(endAddressName2)) {
                adrContact.append(", " + endAddressName2);
            }
            if (StringUtils.hasText(endAddressName3)) {
                adrContact.append(", " + endAddressName3);
            }
            if (StringUtils.hasText(endAddressContactName)) {
                adrContact.append(", " + endAddressContactName);
            }
            if (adrContact.length() > 0) {
                // Each part was appended with a leading ", ", so dropping the first two characters
                // removes only the first separator.
                addressContact = adrContact.substring(2);
            } else {
                addressContact = "";
            }
        }
        return addressContact.length() == 0 ? null : addressContact;
    }
}
