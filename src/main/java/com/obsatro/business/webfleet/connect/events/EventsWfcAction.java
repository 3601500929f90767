/*
 * Fetches the events of one object within a time range through the AbstractWfcAction helpers. The
 * result rows are mapped by the event mapper into Event values, using the Event.EventField
 * columns.
 */
package com.obsatro.business.webfleet.connect.events;

import com.obsatro.business.commons.api.Event;
import com.obsatro.business.commons.api.EventMapper;
import com.obsatro.business.commons.api.WorkingTimeEntry;
import com.obsatro.business.commons.application.ErrorCodeException;
import com.obsatro.business.webfleet.connect.common.AbstractWfcAction;
import com.obsatro.business.webfleet.connect.common.WfcActionName;
import com.obsatro.business.webfleet.connect.common.WfcContext;

import java.util.LinkedHashMap;

/**
 * Collection of WFC actions handling requests related to events.
 *
 */
public class EventsWfcAction extends AbstractWfcAction {

    private final EventMapper eventMapper = new EventMapper();

    public EventsWfcAction(WfcContext wfcContext) {
        super(wfcContext);
    }

    /**
     * WFC command: showEventReportExtern
     *
     * @return mapped object
     */
    public LinkedHashMap<String, Event> showEvents(String objectUid, long fromInMillis, long toInMillis)
            throws ErrorCodeException {
        // The primitive longs box to the Long overload of fromAndToParam, so both bounds are
        // always non-null and the range is always sent. The objectuid key comes only from the
        // WorkingTimeEntryField constant's name.
        return actionWithResult(WfcActionName.showEventReportExtern, eventMapper, Event.EventField.class)
                .fromAndToParam(fromInMillis, toInMillis)
                .param(WorkingTimeEntry.WorkingTimeEntryField.objectuid, objectUid)
                .execute();
    }
}
