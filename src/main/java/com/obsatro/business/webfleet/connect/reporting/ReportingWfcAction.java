/*
 * Groups three reporting calls on the inherited action builder. getReportList returns mapped
 * report names for a type, and sendReportViaMail triggers a mailed report without reading a
 * result. createReport fetches a report as raw bytes through the file-result path. Each method
 * builds and executes its own request; the only state kept is the report name mapper, which is
 * reused across calls.
 */
package com.obsatro.business.webfleet.connect.reporting;

import com.obsatro.business.commons.api.ReportName;
import com.obsatro.business.commons.api.ReportName.ReportNameField;
import com.obsatro.business.commons.api.ReportNameMapper;
import com.obsatro.business.commons.api.ReportType;
import com.obsatro.business.commons.api.ReportType.ReportTypeField;
import com.obsatro.business.commons.application.ErrorCodeException;
import com.obsatro.business.webfleet.connect.common.AbstractWfcAction;
import com.obsatro.business.webfleet.connect.common.WfcActionName;
import com.obsatro.business.webfleet.connect.common.WfcContext;
import com.obsatro.business.webfleet.connect.reporting.CreateReport.CreateReportField;
import com.obsatro.business.webfleet.connect.reporting.SendReportViaMail.SendReportViaMailField;

import java.util.LinkedHashMap;

public class ReportingWfcAction extends AbstractWfcAction {

  private final ReportNameMapper reportNameMapper = new ReportNameMapper();

  public ReportingWfcAction(WfcContext wfcContext) {
    super(wfcContext);
  }

  /**
   * The type is sent as its enum constant name through name(), so a null reportType throws
   * NullPointerException when that argument is evaluated.
   */
  public LinkedHashMap<String, ReportName> getReportList(ReportType reportType) throws ErrorCodeException {
    return actionWithResult(
      WfcActionName.getReportList,
      reportNameMapper,
      ReportNameField.class
    ).param(ReportTypeField.reporttype, reportType.name())
      .execute();
  }

  public void sendReportViaMail(SendReportViaMail data) throws ErrorCodeException {
    action(WfcActionName.sendReportViaMail)
      .param(SendReportViaMailField.objectuid, data.objectUid)
      .param(SendReportViaMailField.driverno, data.driverNo)
      .param(SendReportViaMailField.email, data.email)
      .param(SendReportViaMailField.reportname, data.reportName)
      .fromAndToParam(data.from, data.to)
      .execute();
  }

  /**
   * Uses actionWithResultFile rather than actionWithResult, so no mapper is involved and the reply
   * comes back as a byte array in the requested format.
   */
  public byte[] createReport(CreateReport createReport) throws ErrorCodeException {
    return
      actionWithResultFile(WfcActionName.createReport)
        .param(CreateReportField.objectuid, createReport.objectUid)
        .param(CreateReportField.driverno, createReport.driverNo)
        .param(CreateReportField.format, createReport.format)
        .param(CreateReportField.reportname, createReport.reportName)
        .fromAndToParam(createReport.from, createReport.to)
        .execute();
  }

}
