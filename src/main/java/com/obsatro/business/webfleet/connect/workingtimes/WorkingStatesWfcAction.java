/*
 * Exposes four remote actions about driver working times. Each method starts a call chain from the
 * inherited action or actionWithResult with a WfcActionName, adds parameters keyed by field enum
 * constants, and ends with execute(). The calls that return results also pass a mapper and the
 * field enum class of the result type, and they return a LinkedHashMap keyed by String. None of
 * the methods catches ErrorCodeException, so it reaches the caller as thrown.
 */
package com.obsatro.business.webfleet.connect.workingtimes;

import com.obsatro.business.commons.api.RemainingDrivingTimeEU;
import com.obsatro.business.commons.api.RemainingDrivingTimeEUMapper;
import com.obsatro.business.commons.api.RemainingDrivingTimeUS;
import com.obsatro.business.commons.api.RemainingDrivingTimeUSMapper;
import com.obsatro.business.commons.api.WorkingTimeEntry;
import com.obsatro.business.commons.api.WorkingTimeEntryMapper;
import com.obsatro.business.commons.application.ErrorCodeException;
import com.obsatro.business.webfleet.connect.common.AbstractWfcAction;
import com.obsatro.business.webfleet.connect.common.WfcActionName;
import com.obsatro.business.webfleet.connect.common.WfcContext;

import java.util.LinkedHashMap;

public class WorkingStatesWfcAction extends AbstractWfcAction {

    /**
     * Each mapper is created once per action object and reused by every call of the matching
     * method.
     */
    private final WorkingTimeEntryMapper workingTimeEntryMapper = new WorkingTimeEntryMapper();

    private final RemainingDrivingTimeUSMapper remainingDrivingTimeUSMapper = new RemainingDrivingTimeUSMapper();

    private final RemainingDrivingTimeEUMapper remainingDrivingTimeEUMapper = new RemainingDrivingTimeEUMapper();

    /**
     * The context is only passed on to the superclass.
     */
    public WorkingStatesWfcAction(WfcContext wfcContext) {
        super(wfcContext);
    }

    /**
     * Both time bounds are boxed with Long.valueOf before fromAndToParam. The three identifiers
     * are added after them, keyed by WorkingTimeEntryField constants. This method checks none of
     * the identifiers for null.
     */
    public LinkedHashMap<String, WorkingTimeEntry> showWorkingTimes(String driverUid, String driverNo, String objectUid, long startTime, long endTime) throws ErrorCodeException {
        return actionWithResult(
                WfcActionName.showWorkingTimes,
                workingTimeEntryMapper,
                WorkingTimeEntry.WorkingTimeEntryField.class)
                .fromAndToParam(Long.valueOf(startTime), Long.valueOf(endTime))
                .param(WorkingTimeEntry.WorkingTimeEntryField.driveruid, driverUid)
                .param(WorkingTimeEntry.WorkingTimeEntryField.driverno, driverNo)
                .param(WorkingTimeEntry.WorkingTimeEntryField.objectuid, objectUid)
                .execute();
    }

    /**
     * Returns nothing, because the chain starts from action() rather than actionWithResult, so no
     * mapper is involved. Role and state go in as enum objects, and eventTime goes through
     * dateParam rather than param.
     */
    public void updateWorkState(UpdateWorkState updateWorkState) throws ErrorCodeException {
        action(
                WfcActionName.updateWorkState)
                .param(UpdateWorkState.UpdateWorkStateField.driverno, updateWorkState.driverNo)
                .param(UpdateWorkState.UpdateWorkStateField.driveruid, updateWorkState.driverUId)
                .param(UpdateWorkState.UpdateWorkStateField.driverrole, updateWorkState.driverRole)
                .dateParam(UpdateWorkState.UpdateWorkStateField.eventtime, updateWorkState.eventTime)
                .param(UpdateWorkState.UpdateWorkStateField.workstate, updateWorkState.workState)
                .execute();
    }

    /**
     * If transportType or ruleSetting is null, this throws NullPointerException before execute()
     * is reached, because getType() and getRule() are evaluated while the chain is being built.
     */
    public LinkedHashMap<String, RemainingDrivingTimeUS> getRemainingDrivingTimesUS(GetRemainingDrivingTimesUS getRemainingDrivingTimesUS) throws ErrorCodeException {
        return actionWithResult(
                WfcActionName.getRemainingDrivingTimesUS,
                remainingDrivingTimeUSMapper,
                RemainingDrivingTimeUS.RemainingDrivingTimeUSField.class)
                .param(GetRemainingDrivingTimesUS.GetRemainingDrivingTimesUSField.driveruid, getRemainingDrivingTimesUS.driverUId)
                .param(GetRemainingDrivingTimesUS.GetRemainingDrivingTimesUSField.driverno, getRemainingDrivingTimesUS.driverNo)
                .param(GetRemainingDrivingTimesUS.GetRemainingDrivingTimesUSField.carriertype, getRemainingDrivingTimesUS.transportType.getType())
                .param(GetRemainingDrivingTimesUS.GetRemainingDrivingTimesUSField.workschedule, getRemainingDrivingTimesUS.ruleSetting.getRule())
                .execute();
    }

    /**
     * Unlike the US variant, all four request fields are passed through unconverted, keyed by
     * GetRemainingDrivingTimesEUField constants.
     */
    public LinkedHashMap<String, RemainingDrivingTimeEU> getRemainingDrivingTimesEU(GetRemainingDrivingTimesEU getRemainingDrivingTimesEU) throws ErrorCodeException {
        return actionWithResult(
                WfcActionName.getRemainingDrivingTimesEU,
                remainingDrivingTimeEUMapper,
                RemainingDrivingTimeEU.RemainingDrivingTimeEUField.class)
                .param(GetRemainingDrivingTimesEU.GetRemainingDrivingTimesEUField.driveruid, getRemainingDrivingTimesEU.driverUId)
                .param(GetRemainingDrivingTimesEU.GetRemainingDrivingTimesEUField.driverno, getRemainingDrivingTimesEU.driverNo)
                .param(GetRemainingDrivingTimesEU.GetRemainingDrivingTimesEUField.drivergroupname, getRemainingDrivingTimesEU.driverGroupName)
                .param(GetRemainingDrivingTimesEU.GetRemainingDrivingTimesEUField.drivergroupuid, getRemainingDrivingTimesEU.driverGroupUid)              
                .execute();
    }

}
