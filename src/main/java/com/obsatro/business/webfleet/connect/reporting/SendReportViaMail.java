/*
 * Holds the inputs of one mailed report request, all fixed at construction. The five-argument
 * constructor leaves out the driver and stores null for driverNo. The six-argument one takes
 * driverNo between objectUid and reportName.
 */
package com.obsatro.business.webfleet.connect.reporting;

public class SendReportViaMail {


  public final String objectUid;
  public final String driverNo;
  public final String reportName;
  public final long from;
  public final long to;
  public final String email;

  public SendReportViaMail(String objectUid, String reportName, long from, long to, String email) {

    this.objectUid = objectUid;
    this.driverNo = null;
    this.reportName = reportName;
    this.from = from;
    this.to = to;
    this.email = email;
  }

  public SendReportViaMail(String objectUid, String driverNo, String reportName, long from, long to, String email) {

    this.objectUid = objectUid;
    this.driverNo = driverNo;
    this.reportName = reportName;
    this.from = from;
    this.to = to;
    this.email = email;
  }

  /**
   * Keys used by sendReportViaMail; from and to are sent through fromAndToParam instead.
   */
  public enum SendReportViaMailField {

    email,
    reportname,
    objectuid,
    driverno
  }
}
