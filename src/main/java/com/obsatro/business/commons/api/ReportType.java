/*
 * Lists the two report kinds, with the reporttype column key nested.
 */
package com.obsatro.business.commons.api;

public enum ReportType {

    logbook, hos;
    
    public enum ReportTypeField {
        reporttype;
    }
}
