/*
 * Wraps one report name so that names sort and print as plain text.
 */
package com.obsatro.business.commons.api;

public class ReportName extends VirtualIdentifiableEntity implements Comparable<ReportName> {

    private static final long serialVersionUID = 1L;

    public enum ReportNameField implements CompleteActionColumnSet {
        reportname;
    }

    public String reportName;

    public ReportName(String reportName) {
        this.reportName = reportName;
    }

    @Override
    public int compareTo(ReportName other) {
        // Uses case-sensitive String order; a null name on either side throws
        // NullPointerException.
        return reportName.compareTo(other.reportName);
    }

    @Override
    public String toString() {
        return reportName;
    }
}
