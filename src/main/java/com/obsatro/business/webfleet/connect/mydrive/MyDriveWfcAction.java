/*
 * Wraps two queries for one object. showUbiDemoKpis requests a fixed set of KPI names at a day or
 * month level, and getContractInfo fetches contract info. Each call builds a request through
 * actionWithResult with its own mapper and field enum, adds parameters and executes it. The
 * mappers are created once per instance and shared across calls.
 */
package com.obsatro.business.webfleet.connect.mydrive;

import com.obsatro.business.commons.api.UbiContractInfo;
import com.obsatro.business.commons.api.UbiContractInfo.UbiContractInfoField;
import com.obsatro.business.commons.api.UbiContractInfoMapper;
import com.obsatro.business.commons.api.UbiDemoKpi;
import com.obsatro.business.commons.api.UbiDemoKpi.UbiDemoKpiField;
import com.obsatro.business.commons.api.UbiDemoKpiMapper;
import com.obsatro.business.commons.application.ErrorCodeException;
import com.obsatro.business.webfleet.connect.common.AbstractWfcAction;
import com.obsatro.business.webfleet.connect.common.WfcActionName;
import com.obsatro.business.webfleet.connect.common.WfcContext;

import java.util.LinkedHashMap;

public class MyDriveWfcAction extends AbstractWfcAction {

  /**
   * Six KPI names joined by commas and sent as a single kpinames value. The second literal begins
   * with a comma, so the join reads "...cornering_right,profile_accel_speedup...".
   */
  private static final String UBI_DEMO_KPI_SELECTION =
    "obdstats,profile_drivingtime_by_time,profile_accel_cornering_left,profile_accel_cornering_right" +
      ",profile_accel_speedup,profile_accel_brake";

  private final UbiDemoKpiMapper ubiDemoKpiMapper = new UbiDemoKpiMapper();
  private final UbiContractInfoMapper ubiContractInfoMapper = new UbiContractInfoMapper();

  public MyDriveWfcAction(WfcContext wfcContext) {
    super(wfcContext);
  }

  public LinkedHashMap<String, UbiDemoKpi> showUbiDemoKpis(
      String wfcObjectUid,
      KpiLevel kpiLevel,
      Integer year,
      Integer month,
      Integer day
  ) throws ErrorCodeException {
    // kpiLevel is dereferenced for its id while the parameter chain is built, so a null level
    // throws NullPointerException before execute runs. For example, DAY sends "day". Year, month
    // and day are passed on as given.
    return actionWithResult(
        WfcActionName.getKPIs,
        ubiDemoKpiMapper,
        UbiDemoKpiField.class)
        .param(UbiDemoKpiField.kpinames, UBI_DEMO_KPI_SELECTION)
        .param(UbiDemoKpiField.objectuid, wfcObjectUid)
        .param(UbiDemoKpiField.level, kpiLevel.id)
        .param(UbiDemoKpiField.year, year)
        .param(UbiDemoKpiField.month, month)
        .param(UbiDemoKpiField.day, day)
        .execute();
  }

  public LinkedHashMap<String, UbiContractInfo> getContractInfo(String wfcObjectUid) throws ErrorCodeException {
    return actionWithResult(
        WfcActionName.getContractInfo,
        ubiContractInfoMapper, UbiContractInfoField.class
    ).param(UbiContractInfoField.objectuid, wfcObjectUid)
        .execute();
  }

  /**
   * Granularity of the KPI query. id holds the lower-case string sent as the level parameter, so
   * MONTH sends "month".
   */
  public enum KpiLevel {
    DAY("day"),
    MONTH("month");

    public final String id;

    KpiLevel(String id) {
      this.id = id;
    }
  }
}
