/*
 * Holds the inputs of one report request, all fixed at construction.
 * ReportingWfcAction.createReport sends reportName, format, objectUid and driverNo as parameters,
 * and from and to as the time window.
 */
package com.obsatro.business.webfleet.connect.reporting;

public class CreateReport {

  public final String reportName;
  public final String format;
  public final String objectUid;
  public final String driverNo;
  public final long from;
  public final long to;

  public CreateReport(String reportName, String format, String objectUid, String driverNo, long from, long to) {

    this.reportName = reportName;
    this.format = format;
    this.objectUid = objectUid;
    this.driverNo = driverNo;
    this.from = from;
    this.to = to;
  }

  public enum CreateReportField {
    reportname, format, objectuid, driverno
  }
}
