/*
 * Holds contract details for one object as strings: uid, number, begin and end dates, tariff name,
 * and obu type, serial number and app version; the object number is the identifier.
 */
package com.obsatro.business.commons.api;

public class UbiContractInfo implements Identifiable {

    private static final long serialVersionUID = 5214897907544926366L;

    public enum UbiContractInfoField {
        objectuid, objectno, begin_date, end_date, tariff_name, obu_type, obu_serialno, obu_appversion;
    }

    public String objectUid;
    public String objectNo;
    public String beginDate;
    public String endDate;
    public String tariffName;
    public String obuType;
    public String obuSerialNo;
    public String obuAppVersion;

    @Override
    public String getId() {
        return objectNo;
    }
}
